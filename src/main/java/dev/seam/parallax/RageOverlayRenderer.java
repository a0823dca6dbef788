/*
 * Draws a randomized full-screen rage effect on the HUD on each frame where the parallax renderer
 * reports rage as active, except in trial worlds. The layers are drawn in a fixed order, so later
 * ones sit on top: red wash, flash, stripes, a black block, glitch text, centre text and vignette.
 * Every layer re-rolls its values from one shared Random on every call, so the picture changes
 * from frame to frame. The rage intensity read from ParallaxRenderer scales the alpha values,
 * chances and counts.
 */
package dev.seam.parallax;

import dev.seam.core.SeamClient;
import dev.seam.core.SeamLang;
import dev.seam.trials.TrialWorldGuard;

import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Агрессивный HUD-оверлей для RageMode: красная заливка, глитч-полосы, блоки и глитч-текст.
 */
@Environment(EnvType.CLIENT)
public class RageOverlayRenderer implements HudRenderCallback {

    /**
     * One static generator that every layer draws from, so the values change on every render call.
     */
    private static final Random rng = new Random();

    // Глитч-тексты — агрессивные
    private static final String[] GLITCH_TEXTS = {
            "§4§l§kAAAAA§r §4СБОЙ§r §4§l§kAAAAA",
            "§c§l0xDEAD",
            "§4KILL",
            "§c§l§kXXX§r §4БОЛЬ§r §c§l§kXXX",
            "§4§l█▓░ ERR ░▓█",
            "§c§oне могу остановиться",
            "§4§lПОМОГИ",
            "§4§l§kAAAAAAAAAAAA",
            "§c§oprocess fault",
            "§4§lСМАЗАТЬ",
            "§4ERR:0x00",
            "§c§l░░░░░░░░",
            "§4§lЯ НЕ КОНТРОЛИРУЮ ЭТО",
            "§4NULL",
            "§c§lSEAM.exe"
    };

    @Override
    public void onHudRender(class_332 context, float tickDelta) {
        ParallaxRenderer parallax = SeamClient.getParallaxRenderer();
        if (parallax == null) return;
        if (!parallax.isRageActive()) return;

        class_310 client = class_310.method_1551();
        if (client == null) return;
        // В мирах испытаний полноэкранный оверлей RageMode отключён.
        if (TrialWorldGuard.isTrialWorld(client.field_1687)) {
            return;
        }
        int screenW = client.method_22683().method_4486();
        int screenH = client.method_22683().method_4502();
        float intensity = parallax.getRageIntensity();

        // === 1) КРАСНАЯ ЗАЛИВКА ЭКРАНА ===
        int redBase = (int)(intensity * 140 + rng.nextInt(40));
        // Alpha is intensity × 140 plus 0 to 39 of noise, so at intensity 1.0 it runs from 140 to
        // 179. The cap keeps it within one byte before it is shifted into the top byte.
        redBase = Math.min(redBase, 255);
        // The alpha goes in the top byte, over a fixed dark red RGB of 0x800000.
        int redColor = (redBase << 24) | 0x800000;
        context.method_25294(0, 0, screenW, screenH, redColor);

        // === 2) ВСПЫШКА — яркая красная ===
        if (rng.nextFloat() < 0.15f * intensity) {
            // The flash fires with chance 0.15 × intensity per frame (15% at intensity 1.0) and
            // uses an alpha from 80 to 159.
            int flashAlpha = (80 + rng.nextInt(80));
            int flashColor = (flashAlpha << 24) | 0xFF0000;
            context.method_25294(0, 0, screenW, screenH, flashColor);
        }

        // === 3) ГОРИЗОНТАЛЬНЫЕ ГЛИТЧ-ПОЛОСЫ — красные ===
        int stripeCount = 3 + rng.nextInt((int)(5 * intensity) + 1);
        // At intensity 1.0 stripeCount runs from 3 to 8. Each stripe is 1 to 3 px tall at a random
        // row and is either bright red or near-black red.
        for (int i = 0; i < stripeCount; i++) {
            int y = rng.nextInt(screenH);
            int h = 1 + rng.nextInt(3);
            int a = 60 + rng.nextInt(100);
            int c = rng.nextBoolean() ? 0xFF0000 : 0x330000;
            context.method_25294(0, y, screenW, y + h, (a << 24) | c);
        }

        // === 4) СЛУЧАЙНЫЕ ЧЁРНЫЕ БЛОКИ ===
        if (rng.nextFloat() < 0.3f * intensity) {
            // At most one black block per frame, with chance 0.3 × intensity. It is 20 to 79 px
            // wide and 5 to 24 px tall and may run past the screen edge.
            int bx = rng.nextInt(screenW);
            int by = rng.nextInt(screenH);
            int bw = 20 + rng.nextInt(60);
            int bh = 5 + rng.nextInt(20);
            int blockColor = 0xCC000000;
            context.method_25294(bx, by, bx + bw, by + bh, blockColor);
        }

        // === 5) ГЛИТЧ-ТЕКСТ — агрессивные фразы ===
        int textCount = 2 + rng.nextInt(Math.max(1, (int)(4 * intensity)));
        // Math.max(1, …) keeps the nextInt bound positive. At intensity 0.2, (int)(0.8) is 0, so
        // exactly 2 lines are drawn; at 1.0 the count is 2 to 5.
        for (int i = 0; i < textCount; i++) {
            String text = SeamLang.localize(GLITCH_TEXTS[rng.nextInt(GLITCH_TEXTS.length)]);
            // Subtracting 50 and 10 keeps start points away from the right and bottom edges. The
            // max(1, …) keeps nextInt valid on windows so small that the difference is zero or
            // negative.
            int tx = rng.nextInt(Math.max(1, screenW - 50));
            int ty = rng.nextInt(Math.max(1, screenH - 10));
            context.method_25303(client.field_1772, text, tx, ty, 0xFFFF0000);
        }

        // === 6) БОЛЬШОЙ ЦЕНТРАЛЬНЫЙ ТЕКСТ — иногда ===
        if (rng.nextFloat() < 0.4f * intensity) {
            // Shown with chance 0.4 × intensity. The array is rebuilt on each call that reaches
            // this point.
            String[] centerTexts = {
                    "§4§lСБОЙ",
                    "§4§lНЕ УХОДИ",
                    "§c§lERROR",
                    "§4§l§kAAAA§r §4§lБОЛЬ§r §4§l§kAAAA",
                    "§4§l█ RAGE █"
            };
            String centerText = SeamLang.localize(centerTexts[rng.nextInt(centerTexts.length)]);
            int textW = client.field_1772.method_1727(centerText);
            // The text is centred from its measured width, then jittered by -10 to +10 px on each
            // axis. The vertical centre is raised 10 px first.
            int cx = (screenW - textW) / 2 + rng.nextInt(21) - 10;
            int cy = screenH / 2 - 10 + rng.nextInt(21) - 10;
            context.method_25303(client.field_1772, centerText, cx, cy, 0xFFFF0000);
        }

        // === 7) ВИНЬЕТКА — красная ===
        int vignAlpha = (int)(intensity * 100);
        // Edge alpha is intensity × 100, so 100 at 1.0. The gradient's other end, 0x00200000, has
        // zero alpha, so the top and bottom bands fade out over 30 px toward the middle.
        int vignColor = (vignAlpha << 24) | 0x200000;
        int edgeW = 30;
        context.method_25296(0, 0, screenW, edgeW, vignColor, 0x00200000);
        context.method_25296(0, screenH - edgeW, screenW, screenH, 0x00200000, vignColor);
        // The side edges are solid strips half the band width (15 px) wide, in the same colour.
        context.method_25294(0, 0, edgeW / 2, screenH, vignColor);
        context.method_25294(screenW - edgeW / 2, 0, screenW, screenH, vignColor);
    }
}
