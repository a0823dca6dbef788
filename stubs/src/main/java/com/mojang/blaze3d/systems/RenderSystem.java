// Stand-in for Minecraft's RenderSystem: not the game's code.
package com.mojang.blaze3d.systems;

/** The render state; with no renderer it only keeps the values it is given. */
public final class RenderSystem {
    private static final float[] CLEAR_COLOR = new float[4];
    private static float fogStart;
    private static float fogEnd;
    private static boolean blend;

    public static void clearColor(float red, float green, float blue, float alpha) {
        CLEAR_COLOR[0] = red;
        CLEAR_COLOR[1] = green;
        CLEAR_COLOR[2] = blue;
        CLEAR_COLOR[3] = alpha;
    }

    public static float[] getClearColor() {
        return CLEAR_COLOR.clone();
    }

    public static void setShaderFogStart(float value) {
        fogStart = value;
    }

    public static void setShaderFogEnd(float value) {
        fogEnd = value;
    }

    public static float getShaderFogEnd() {
        return fogEnd;
    }

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }
}
