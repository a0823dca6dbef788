// Stand-in for Fabric API's PlayerBlockBreakEvents: not the library's code.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public final class PlayerBlockBreakEvents {
    /** False from any listener stops the break. */
    public static final Event<Before> BEFORE = Event.create(listeners -> (world, player, pos, state, blockEntity) -> {
        for (Before l : listeners) {
            if (!l.beforeBlockBreak(world, player, pos, state, blockEntity)) {
                return false;
            }
        }
        return true;
    });
    public static final Event<After> AFTER = Event.create(listeners -> (world, player, pos, state, blockEntity) -> {
        for (After l : listeners) {
            l.afterBlockBreak(world, player, pos, state, blockEntity);
        }
    });

    @FunctionalInterface
    public interface Before {
        boolean beforeBlockBreak(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, class_2586 blockEntity);
    }

    @FunctionalInterface
    public interface After {
        void afterBlockBreak(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, class_2586 blockEntity);
    }
}
