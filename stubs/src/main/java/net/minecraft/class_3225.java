// Stand-in for Minecraft's ServerPlayerInteractionManager (class_3225): not the game's code.
package net.minecraft;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;

/** The player's game mode and what the player does to the world: use a block, break it, use the held item. */
public class class_3225 {
    private class_1934 gameMode = class_1934.field_9215;

    public class_1934 method_14257() {
        return gameMode;
    }

    void setGameMode(class_1934 mode) {
        this.gameMode = mode;
    }

    /** A right-click on a block's face: the use event first; when it passes, a held block item is placed on that face. */
    public class_1269 interactBlock(class_3222 player, class_1268 hand, class_3965 hitResult) {
        class_1937 world = player.method_37908();
        class_1269 result = UseBlockCallback.EVENT.invoker().interact(player, world, hand, hitResult);
        class_1799 stack = player.method_5998(hand);
        class_2338 placed = hitResult.method_17777().method_10093(hitResult.method_17780());
        if (result != class_1269.field_5811 || !(stack.method_7909() instanceof class_1747 item) || !world.method_8320(placed).method_26215()) {
            return result;
        }
        world.method_8652(placed, item.method_7711().method_9564(), 3);
        stack.method_7934(1);
        return class_1269.field_5812;
    }

    /** The player breaks the block, unless a listener before the break stops it. */
    public boolean tryBreakBlock(class_3222 player, class_2338 pos) {
        class_1937 world = player.method_37908();
        class_2680 state = world.method_8320(pos);
        class_2586 blockEntity = world.method_8321(pos);
        if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, player, pos, state, blockEntity)) {
            return false;
        }
        world.method_22352(pos, false);
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(world, player, pos, state, blockEntity);
        return true;
    }

    /** A right-click with the held item. */
    public class_1269 interactItem(class_3222 player, class_1268 hand) {
        return UseItemCallback.EVENT.invoker().interact(player, player.method_37908(), hand).getResult();
    }
}
