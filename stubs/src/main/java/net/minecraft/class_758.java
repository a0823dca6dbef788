// Stand-in for Minecraft's BackgroundRenderer (class_758): not the game's code.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

/** Sets the sky's clear colour and the fog for a frame. */
public class class_758 {
    public static void method_3210(class_4184 camera, float tickDelta, class_638 world, int viewDistance, float skyDarkness) {
        class_243 sky = world.method_23777(camera.method_19331().method_19538(), tickDelta);
        RenderSystem.clearColor((float) sky.field_1352, (float) sky.field_1351, (float) sky.field_1350, 0.0f);
    }

    public static void method_3211(class_4184 camera, class_4596 fogType, float viewDistance, boolean thickFog, float tickDelta) {
        RenderSystem.setShaderFogStart(fogType == class_4596.field_20945 ? 0.0f : viewDistance * 0.75f);
        RenderSystem.setShaderFogEnd(viewDistance);
    }

    /** Stand-in for BackgroundRenderer.FogType (class_4596). */
    public enum class_4596 {
        field_20945,
        field_20946
    }
}
