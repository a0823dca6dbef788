/*
 * Draws black bars along the top and bottom of the HUD that slide in while active is set and slide
 * out after it is cleared. barProgress moves by ANIM_SPEED on each onHudRender call, so a full
 * slide takes 20 calls and follows the render rate, not time.
 */
package dev.seam.parallax;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_310;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public class CinematicBarsRenderer implements HudRenderCallback {

    private static boolean active = false;
    private static float barProgress = 0.0f; // 0.0 to 1.0

    private static final float BAR_HEIGHT_RATIO = 0.12f; // 12% high black bars
    private static final float ANIM_SPEED = 0.05f;

    public static void setActive(boolean state) {
        active = state;
    }

    public static boolean isActive() {
        return active;
    }

    @Override
    public void onHudRender(class_332 context, float tickDelta) {
        if (active && barProgress < 1.0f) {
            barProgress = Math.min(1.0f, barProgress + ANIM_SPEED);
        } else if (!active && barProgress > 0.0f) {
            barProgress = Math.max(0.0f, barProgress - ANIM_SPEED);
        }

        // Nothing is drawn once the bars are fully retracted.
        if (barProgress <= 0.0f) return;

        class_310 client = class_310.method_1551();
        int width = client.method_22683().method_4486();
        int height = client.method_22683().method_4502();

        // At height 480 and progress 0.5: (int)(480 * 0.12 * 0.5) = 28 pixels per bar.
        int barHeight = (int)(height * BAR_HEIGHT_RATIO * barProgress);

        // Draw top and bottom bars
        context.method_25294(0, 0, width, barHeight, 0xFF000000);
        context.method_25294(0, height - barHeight, width, height, 0xFF000000);
    }
}
