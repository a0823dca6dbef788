/*
 * Turns the overworld's time value into a 1-based day number and a tick within that day. It also
 * decides whether trials are open, which happens either through a stored unlock flag or once day 2
 * begins.
 */
package dev.seam.trials;

import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

public final class SeamWorldPhase {
    public static final int DAY_LENGTH_TICKS = 24000;
    public static final long FIRST_TRIAL_DAY = 2L;

    private SeamWorldPhase() {}

    public static long minecraftDay(class_3218 world) {
        // floorDiv plus one makes ticks 0–23999 day 1 and tick 24000 day 2.
        return Math.floorDiv(world.method_8532(), DAY_LENGTH_TICKS) + 1L;
    }

    public static int tickOfDay(class_3218 world) {
        return Math.floorMod(world.method_8532(), DAY_LENGTH_TICKS);
    }

    public static class_3218 overworld(MinecraftServer server) {
        return server.method_3847(class_1937.field_25179);
    }

    public static boolean trialsUnlocked(class_3218 overworld, TrialProgressStorage storage) {
        return storage.trialsUnlocked() || minecraftDay(overworld) >= FIRST_TRIAL_DAY;
    }

    public static boolean isPrologue(class_3218 overworld, TrialProgressStorage storage) {
        // Prologue means day 1 with no stored unlock.
        return !trialsUnlocked(overworld, storage)
            && minecraftDay(overworld) < FIRST_TRIAL_DAY;
    }
}
