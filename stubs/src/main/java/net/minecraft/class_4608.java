// Stand-in for Minecraft's OverlayTexture (class_4608): not the game's code.
package net.minecraft;

public class class_4608 {
    /** The packed overlay coordinates for no hurt flash and no white flash. */
    public static final int field_21444 = 10 << 16;
}
