/*
 * Counts exit attempts per player UUID and picks one of three penalties from the running count.
 * apply is the single entry point: it raises the count, then tests divisibility by 5 before
 * divisibility by 3, so attempt 15 takes the fifth-attempt branch. Every other attempt falls
 * through to removeHalfValuables plus damage. biteWorld and removeHalfValuables are private
 * helpers called only from apply, and each branch sends the player one message built through
 * SeamLang.
 */
package dev.seam.events;

import dev.seam.core.SeamLang;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Escalating punishment for repeated exit attempts:
 * every fifth attempt kills the player, every third destroys blocks around them,
 * otherwise half of their valuables are taken and they are hurt.
 */
public final class BetrayalPunisher {
    /**
     * Attempt counts keyed by player UUID. The map is private and nothing here clears it, so a
     * player's count keeps climbing for as long as the map lives.
     */
    private static final Map<UUID, Integer> ATTEMPTS = new HashMap<>();
    /**
     * Immutable set of item types that the two loops in removeHalfValuables count and reduce.
     */
    private static final Set<class_1792> VALUABLES = Set.of(
        class_1802.field_8477, class_1802.field_8603, class_1802.field_8687, class_1802.field_8733,
        class_1802.field_22020, class_1802.field_22021, class_1802.field_22019, class_1802.field_8695,
        class_1802.field_8494, class_1802.field_8620, class_1802.field_8773, class_1802.field_8367,
        class_1802.field_8463
    );

    private BetrayalPunisher() {}

    public static void apply(class_3222 player) {
        // merge stores 1 on the first attempt and adds 1 after that, returning the new count.
        // Counts 1 and 2 take valuables, 3 takes the world branch, 4 takes valuables, 5 takes the
        // first branch and 6 the world branch again.
        int attempt = ATTEMPTS.merge(player.method_5667(), 1, Integer::sum);

        if (attempt % 5 == 0) {
            player.method_5768();
            player.method_7353(class_2561.method_43470(SeamLang.localizeForPlayer(player, "§4[SEAM] Цена выхода: тело.")), false);
            return;
        }

        if (attempt % 3 == 0) {
            biteWorld(player);
            player.method_7353(class_2561.method_43470(SeamLang.localizeForPlayer(player, "§4[SEAM] Цена выхода: место вокруг тебя.")), false);
            return;
        }

        int removed = removeHalfValuables(player);
        // Damage is a quarter of the value from method_6032, floored at 1.0, so 20 gives 5.0 and 2
        // gives 1.0.
        player.method_5643(player.method_48923().method_48831(), Math.max(1.0F, player.method_6032() * 0.25F));
        player.method_7353(class_2561.method_43470(SeamLang.localizeForPlayer(player, "§4[SEAM] Цена выхода: ресурсы из инвентаря. Снято предметов: §f") + removed), false);
    }

    private static int removeHalfValuables(class_3222 player) {
        int total = 0;
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            if (VALUABLES.contains(stack.method_7909())) total += stack.method_7947();
        }

        // Integer division rounds down: 7 valuables give 3 to remove, and a single valuable gives
        // 0, so the second loop ends at once.
        int toRemove = total / 2;
        int removed = 0;
        // Slots are drained in index order until toRemove is reached, so earlier slots lose items
        // first and the last stack touched may be only partly reduced.
        for (int i = 0; i < player.method_31548().method_5439() && removed < toRemove; i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            if (!VALUABLES.contains(stack.method_7909())) continue;
            int take = Math.min(stack.method_7947(), toRemove - removed);
            stack.method_7934(take);
            removed += take;
        }
        player.method_31548().method_5431();
        return removed;
    }

    private static void biteWorld(class_3222 player) {
        class_3218 world = player.method_51469();
        class_2338 center = player.method_24515();
        int radius = 7;

        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                for (int y = -2; y <= 3; y++) {
                    // Each position in the 15 by 15 by 6 box survives this roll with probability
                    // 0.38, since any roll above 0.38 skips it.
                    if (player.method_6051().method_43057() > 0.38F) continue;
                    class_2338 pos = center.method_10069(x, y, z);
                    // Comparing against radius * radius keeps only positions within 7 blocks of
                    // the centre, so the box corners are spared.
                    if (pos.method_10262(center) > radius * radius || world.method_8320(pos).method_26215()) continue;
                    // Skip unbreakable blocks
                    if (world.method_8320(pos).method_26214(world, pos) < 0.0F) continue;
                    world.method_22352(pos, false);
                }
            }
        }
        world.method_8396(null, center, class_3417.field_15236, class_3419.field_15251, 1.25F, 0.55F);
    }
}
