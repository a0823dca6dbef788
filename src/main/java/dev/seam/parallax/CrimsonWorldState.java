/*
 * Holds one public static flag that client code reads and writes directly, with no
 * synchronization.
 */
package dev.seam.parallax;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client-side crimson world flag.
 */
@Environment(EnvType.CLIENT)
public class CrimsonWorldState {
    public static boolean isCrimsonActive = false;
}
