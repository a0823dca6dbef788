/*
 * Holds one static on/off flag for client code to set and read; the private constructor means it
 * is only used through its static methods.
 */
package dev.seam.parallax;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Tiny client-only flag for the Seam "final moment".
 */
@Environment(EnvType.CLIENT)
public final class FinalCutsceneState {
    private static boolean active = false;

    private FinalCutsceneState() {
    }

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean value) {
        active = value;
    }
}
