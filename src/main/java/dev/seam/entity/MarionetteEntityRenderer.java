/*
 * Renders the marionette model at five times its size, then draws a translucent cone of light
 * around it. The cone is made of two layers of 24 quads each, running from a wide ring at the
 * bottom to a narrow ring at the top whose centre slowly sways. Each quad fades from fully
 * transparent at the bottom to a set alpha at the top. The outer layer is pale blue and the inner
 * layer is smaller and white.
 */
package dev.seam.entity;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5601;
import net.minecraft.class_5617;
import net.minecraft.class_927;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class MarionetteEntityRenderer extends class_927<MarionetteEntity, MarionetteEntityModel> {

    public static final class_5601 MODEL_LAYER = new class_5601(new class_2960("seam", "marionette"), "main");

    private static final class_2960 TEXTURE = new class_2960("seam", "textures/entity/marionette.png");
    private static final class_2960 BEAM_TEXTURE = new class_2960("minecraft", "textures/entity/beacon_beam.png");

    public MarionetteEntityRenderer(class_5617.class_5618 context) {
        // The model is baked from MODEL_LAYER, so that layer must be available from the context
        // before this renderer is built.
        super(context, new MarionetteEntityModel(context.method_32167(MODEL_LAYER)), 5.0f);
    }

    @Override
    public class_2960 method_3931(MarionetteEntity entity) {
        return TEXTURE;
    }

    @Override
    protected void method_4042(MarionetteEntity entity, class_4587 matrices, float tickDelta) {
        matrices.method_22905(5, 5, 5);
    }

    @Override
    public void method_4072(MarionetteEntity entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        super.method_4072(entity, yaw, tickDelta, matrices, vertexConsumers, light);

        // Pushed before the beam and popped after it, so the beam leaves the caller's matrix stack
        // as it found it.
        matrices.method_22903();
        class_4588 buffer = vertexConsumers.getBuffer(
            class_1921.method_23592(BEAM_TEXTURE, true)
        );
        Matrix4f matrix = matrices.method_23760().method_23761();
        Matrix3f normalMatrix = matrices.method_23760().method_23762();

        float time = entity.field_6012 + tickDelta;
        int segments = 24;
        float height = 60.0f;
        float bottomY = -2.0f;

        // Slowly sway the top position (organic feel)
        float swayX = (float) Math.sin(time * 0.03f) * 4.0f;
        // Time is field_6012 plus tickDelta, so the sway moves smoothly between whole ticks.
        // sin(time*0.03) repeats about every 209 units and cos(time*0.025) about every 251, so the
        // top's offset of up to 4 on each axis drifts instead of tracing a fixed circle. At time
        // 0, swayX is 0 and swayZ is 4.
        float swayZ = (float) Math.cos(time * 0.025f) * 4.0f;

        float topRadius = 2.5f;
        float bottomRadius = 20.0f;

        // Draw outer and inner beam (pale blue + white layers)
        for (int pass = 0; pass < 2; pass++) {
            // The inner pass scales both radii by 0.4, giving 1.0 at the top and 8.0 at the
            // bottom, inside the outer 2.5 and 20.
            float tR = pass == 0 ? topRadius : topRadius * 0.4f;
            float bR = pass == 0 ? bottomRadius : bottomRadius * 0.4f;
            int tRgbR = pass == 0 ? 120 : 255;
            int tRgbG = pass == 0 ? 160 : 255;
            int tRgbB = pass == 0 ? 255 : 255;
            int alpha = pass == 0 ? 100 : 160;

            for (int i = 0; i < segments; i++) {
                // Splits the circle into 24 steps of 15 degrees. For i = 0 on the outer pass, the
                // bottom edge runs from (20, 0) to about (19.32, 5.18).
                float angle1 = (float) (i * Math.PI * 2.0 / segments);
                float angle2 = (float) ((i + 1) * Math.PI * 2.0 / segments);

                // u goes from 0 to 1 once around the ring, so the texture wraps the cone exactly
                // once.
                float u1 = (float) i / segments;
                float u2 = (float) (i + 1) / segments;

                // Top positions
                float tx1 = swayX + (float) Math.cos(angle1) * tR;
                // Only the top ring is offset by the sway; the bottom ring stays centred on the
                // origin.
                float tz1 = swayZ + (float) Math.sin(angle1) * tR;
                float tx2 = swayX + (float) Math.cos(angle2) * tR;
                float tz2 = swayZ + (float) Math.sin(angle2) * tR;

                // Bottom positions
                float bx1 = (float) Math.cos(angle1) * bR;
                float bz1 = (float) Math.sin(angle1) * bR;
                float bx2 = (float) Math.cos(angle2) * bR;
                float bz2 = (float) Math.sin(angle2) * bR;

                // Quad from bottom (transparent) to top
                buffer.method_22918(matrix, bx1, bottomY, bz1).method_1336(tRgbR, tRgbG, tRgbB, 0)
                    .method_22913(u1, 1.0f).method_22922(class_4608.field_21444).method_22916(0xF000F0)
                    .method_23763(normalMatrix, 0, 1, 0).method_1344();

                // The vertices go bottom 1, bottom 2, top 2, top 1, tracing the quad's edge in
                // order. Bottom vertices have alpha 0 and v = 1, and top vertices have the pass
                // alpha and v = 0, so each strip fades out toward the ground. Every vertex uses
                // the fixed light 0xF000F0 and an upward normal, regardless of the light argument.
                buffer.method_22918(matrix, bx2, bottomY, bz2).method_1336(tRgbR, tRgbG, tRgbB, 0)
                    .method_22913(u2, 1.0f).method_22922(class_4608.field_21444).method_22916(0xF000F0)
                    .method_23763(normalMatrix, 0, 1, 0).method_1344();

                buffer.method_22918(matrix, tx2, height, tz2).method_1336(tRgbR, tRgbG, tRgbB, alpha)
                    .method_22913(u2, 0.0f).method_22922(class_4608.field_21444).method_22916(0xF000F0)
                    .method_23763(normalMatrix, 0, 1, 0).method_1344();

                buffer.method_22918(matrix, tx1, height, tz1).method_1336(tRgbR, tRgbG, tRgbB, alpha)
                    .method_22913(u1, 0.0f).method_22922(class_4608.field_21444).method_22916(0xF000F0)
                    .method_23763(normalMatrix, 0, 1, 0).method_1344();
            }
        }

        matrices.method_22909();
    }
}
