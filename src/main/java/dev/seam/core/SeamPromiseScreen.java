/*
 * Shows a full-screen promise prompt whose draw method advances revealTimer on every call. The
 * timer first types out two lines. From 300 it ramps an intensity from 0 to 1 over 200 counts,
 * which drives a red background, noise, stripes, and text shake and growth. From 1100 it switches
 * to flicker, scattered text and sounds. The tick override only reads revealTimer to jitter the
 * button and pick its label and sounds, so it depends on the draw method advancing it. Clicking
 * the button sets the static hasPromised flag and passes nextScreen to class_525.method_31130.
 */
package dev.seam.core;

import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_525;

/**
 * Экран обещания.
 *
 * ЭСКАЛАЦИЯ:
 * - Фон из чёрного переходит в тёмно-красный, в финале мерцает чёрным и красным
 * - Текст становится красным, дрожит, увеличивается
 * - Появляются цветной шум и полосы искажения
 * - Поверх экрана выводятся случайные пугающие строки
 * - Кнопка доступна сразу, при эскалации дрожит и показывает пугающий текст
 */
@Environment(EnvType.CLIENT)
public class SeamPromiseScreen extends class_437 {

    private final class_437 nextScreen;
    /**
     * Static, so it is shared by all instances and outlives this screen. Only the button sets it,
     * and only resetPromise clears it.
     */
    private static boolean hasPromised = false;
    /**
     * Counts draw calls, not ticks, and every phase threshold below is in these units.
     */
    private int revealTimer = 0;
    /**
     * Advanced together with revealTimer, but read only by the pre-final flash and the red dots
     * drawn before escalation.
     */
    private int glitchTimer = 0;

    // Фазы эскалации
    private static final int ESCALATION_START = 300;   // фон начинает краснеть
    private static final int FINAL_HORROR_START = 1100; // максимальный хоррор

    // Кнопка
    private class_4185 promiseButton;
    /**
     * Unjittered button origin set in method_25426. Each tick adds a fresh offset to it, so the
     * shake never drifts.
     */
    private int buttonBaseX;
    private int buttonBaseY;

    public SeamPromiseScreen(class_437 nextScreen) {
        super(class_2561.method_43470(""));
        this.nextScreen = nextScreen;
    }

    public static boolean hasPlayerPromised() {
        return hasPromised;
    }

    public static void resetPromise() {
        hasPromised = false;
    }

    @Override
    protected void method_25426() {
        int centerX = this.field_22789 / 2;

        // Keeps at least 20 px free on each side of narrow windows, e.g. width 200 gives a
        // 160-wide button.
        int buttonWidth = Math.min(220, this.field_22789 - 40);
        buttonBaseX = centerX - buttonWidth / 2;
        buttonBaseY = this.field_22790 - 42;

        // Кнопка доступна сразу
        promiseButton = this.method_37063(
                class_4185.method_46430(
                        class_2561.method_43470(SeamLang.get("promise.button")),
                        button -> {
                            hasPromised = true;
                            class_310 client = class_310.method_1551();
                            class_525.method_31130(client, nextScreen); // Открываем экран создания мира
                        }
                )
                .method_46434(buttonBaseX, buttonBaseY, buttonWidth, 20)
                .method_46431()
        );
    }

    @Override
    public void method_25393() {
        super.method_25393();
        if (revealTimer >= ESCALATION_START && promiseButton != null) {
            // Чем сильнее эскалация — тем сильнее тряска кнопки
            float intensity = Math.min(1.0f, (revealTimer - ESCALATION_START) / 200.0f);
            // From 1100 the factor jumps to 2. The x offset is nextInt(7)-3, i.e. -3..3, times
            // 3*intensity, so it reaches ±9 px at 1.0 and ±18 at 2.0. The y offset reaches ±4 and
            // ±8.
            if (revealTimer >= FINAL_HORROR_START) intensity = 2.0f;

            int jx = (int) ((ThreadLocalRandom.current().nextInt(7) - 3) * intensity * 3);
            int jy = (int) ((ThreadLocalRandom.current().nextInt(5) - 2) * intensity * 2);
            promiseButton.method_46421(buttonBaseX + jx);
            promiseButton.method_46419(buttonBaseY + jy);

            // Текст кнопки тоже пугает
            if (revealTimer % 30 < 15) {
                // Switches every 15 counts: revealTimer 300..314 shows horror1, and 315..329 shows
                // horror4.
                promiseButton.method_25355(class_2561.method_43470(SeamLang.get("promise.small.horror1")));
            } else {
                promiseButton.method_25355(class_2561.method_43470(SeamLang.get("promise.small.horror4")));
            }
        }

        // Случайные звуки во время финального хоррора
        if (revealTimer >= FINAL_HORROR_START) {
            class_310 client = class_310.method_1551();
            if (client.method_1483() != null) {
                // These checks only pass on ticks where revealTimer happens to be a multiple of
                // 20, 90 or 130. The first sound gets a random second argument of 0.5 to 2.0, and
                // the other two get 0.5 to 1.5.
                if (revealTimer % 20 == 0) {
                    client.method_1483().method_4873(
                            class_1109.method_4757(
                                    class_3417.field_38068,
                                    ThreadLocalRandom.current().nextFloat() * 1.5f + 0.5f,
                                    1.0f
                            )
                    );
                }
                if (revealTimer % 90 == 0) {
                    client.method_1483().method_4873(
                            class_1109.method_4757(
                                    class_3417.field_14958,
                                    ThreadLocalRandom.current().nextFloat() + 0.5f,
                                    1.5f
                            )
                    );
                }
                if (revealTimer % 130 == 0) {
                    client.method_1483().method_4873(
                            class_1109.method_4757(
                                    class_3417.field_38075,
                                    ThreadLocalRandom.current().nextFloat() + 0.5f,
                                    1.0f
                            )
                    );
                }
            }
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Both timers advance here, once per draw, before any phase flag is derived from them.
        revealTimer++;
        glitchTimer++;

        boolean escalated = revealTimer >= ESCALATION_START;
        boolean finalHorror = revealTimer >= FINAL_HORROR_START;
        // Rises linearly over 200 counts: revealTimer 400 gives 0.5, and 500 and beyond give 1.0.
        // Before 300 it is 0.
        float intensity = escalated ? Math.min(1.0f, (revealTimer - ESCALATION_START) / 200.0f) : 0f;

        // Фон — мрачный, с красным оттенком
        int bgRed = escalated ? (int)(0x30 * intensity) : 0;
        // Before the final phase, the red channel is 0x30 scaled by intensity, e.g. 24 at 0.5
        // gives 0xFF180000. In the final phase, each draw picks black or dark red at random.
        if (finalHorror) {
            // Мерцающий чёрно-красный фон
            context.method_25294(0, 0, this.field_22789, this.field_22790,
                    ThreadLocalRandom.current().nextBoolean() ? 0xFF000000 : 0xFF4A0000);
        } else {
            context.method_25294(0, 0, this.field_22789, this.field_22790,
                    0xFF000000 | (bgRed << 16));
        }

        int centerX = this.field_22789 / 2;
        int centerY = this.field_22790 / 2;

        // Случайные пиксели (шум) — нарастает с интенсивностью
        if (escalated) {
            // In the final phase intensity is already 1, which gives 830 specks. Before it, the
            // count grows from 30 to 430, e.g. 230 at intensity 0.5.
            int noiseCount = (int)(30 + (finalHorror ? 800 : 400) * intensity);
            for (int i = 0; i < noiseCount; i++) {
                int nx = ThreadLocalRandom.current().nextInt(this.field_22789);
                int ny = ThreadLocalRandom.current().nextInt(this.field_22790);
                int nw = 1 + ThreadLocalRandom.current().nextInt(finalHorror ? 6 : 3);
                int nh = 1 + ThreadLocalRandom.current().nextInt(finalHorror ? 4 : 2);
                int noiseColor;
                // About 65% of specks are translucent red, with red 120..255 and green and blue
                // below 20. The rest are fainter greys from 140 to 255.
                if (ThreadLocalRandom.current().nextFloat() < 0.65f) {
                    int r = 120 + ThreadLocalRandom.current().nextInt(136);
                    noiseColor = 0x70000000 | (r << 16) | (ThreadLocalRandom.current().nextInt(0x14) << 8) | ThreadLocalRandom.current().nextInt(0x14);
                } else {
                    int b = 140 + ThreadLocalRandom.current().nextInt(116);
                    noiseColor = 0x50000000 | (b << 16) | (b << 8) | b;
                }
                context.method_25294(nx, ny, nx + nw, ny + nh, noiseColor);
            }

            // Горизонтальные полосы искажения
            if (ThreadLocalRandom.current().nextFloat() < 0.4f * intensity || finalHorror) {
                // At most one stripe per draw. Before the final phase its chance is 0.4 *
                // intensity; in the final phase a stripe is drawn every time.
                int lineY = ThreadLocalRandom.current().nextInt(this.field_22790);
                int lineH = 1 + ThreadLocalRandom.current().nextInt(finalHorror ? 8 : 4);
                int lineColor = ThreadLocalRandom.current().nextBoolean() ? 0x30FF0000 : 0x20FFFFFF;
                context.method_25294(0, lineY, this.field_22789, lineY + lineH, lineColor);
            }
        }

        // Эффект "помех" (glitch flash) — до финальной фазы
        if (!finalHorror && glitchTimer % 120 < 2) {
            // Fires on 2 of every 120 draws and is only a faint dark tint.
            context.method_25294(0, 0, this.field_22789, this.field_22790, 0x08100000);
        }

        // Виньетка — красная пульсирующая по краям
        if (revealTimer > 40 && !finalHorror) {
            // The sine makes alpha swing between 2 and 14, and escalation adds up to 20 more.
            // Border thickness grows from 3 to 8 px at full intensity.
            int pulseAlpha = (int)(8 + 6 * Math.sin(revealTimer * 0.03));
            if (escalated) pulseAlpha += (int)(20 * intensity);
            int edgeColor = (pulseAlpha << 24) | 0x400000;
            int edgeThickness = escalated ? (int)(3 + 5 * intensity) : 3;
            context.method_25294(0, 0, this.field_22789, edgeThickness, edgeColor);
            context.method_25294(0, this.field_22790 - edgeThickness, this.field_22789, this.field_22790, edgeColor);
            context.method_25294(0, 0, edgeThickness, this.field_22790, edgeColor);
            context.method_25294(this.field_22789 - edgeThickness, 0, this.field_22789, this.field_22790, edgeColor);
        }

        // Масштаб текста нарастает с интенсивностью
        float textScale = 1.0f + (escalated ? intensity * 0.6f : 0f);
        // Normal scale goes from 1.0 to 1.6. The final phase rerolls it on each draw to between
        // 1.8 and 2.2.
        if (finalHorror) {
            // Финал: текст КРИЧИТ — огромный
            textScale = 1.8f + ThreadLocalRandom.current().nextFloat() * 0.4f;
        }

        // This push is balanced by the pop after the extra strings, so scale and shake affect only
        // the centered text block.
        context.method_51448().method_22903();

        // Тряска текста при эскалации
        if (escalated) {
            float ox = (ThreadLocalRandom.current().nextFloat() - 0.5f) * intensity * (finalHorror ? 15 : 6);
            float oy = (ThreadLocalRandom.current().nextFloat() - 0.5f) * intensity * (finalHorror ? 10 : 3);
            // The translation comes before the scaling, so the shake is in screen pixels. It
            // reaches ±3 x and ±1.5 y at full intensity, and ±7.5 and ±5 in the final phase.
            context.method_51448().method_46416(ox, oy, 0);
        }

        context.method_51448().method_22905(textScale, textScale, 1.0f);

        // Text positions are in scaled space, so the screen center is divided by the scale. Width
        // 400 at scale 1.6 gives 125, which maps back to 200 once scaled.
        float invScale = 1.0f / textScale;
        int scaledCenterX = (int)(centerX * invScale);
        int scaledCenterY = (int)(centerY * invScale);

        // Строка 1
        if (revealTimer > 20) {
            String line1base = SeamLang.get("promise.line1");
            // §7 gray before escalation, then §c. Once intensity passes 0.5, i.e. after
            // revealTimer 400, it becomes §4§l.
            String colorCode = escalated ? (intensity > 0.5f ? "§4§l" : "§c") : "§7";
            String line1 = colorCode + line1base;
            // Width is measured on the full line, so the start x stays fixed while characters
            // appear.
            int w1 = this.field_22793.method_1727(line1);
            // Посимвольное появление строки вместе с цвет-кодом
            int maxChars = line1.length();
            // One character appears every two counts, and the count includes the two-character
            // color code. At revealTimer 30 the visible text is the code plus three letters.
            // Escalation shows the whole line at once.
            int chars1 = escalated ? maxChars : Math.min(maxChars, (revealTimer - 20) / 2);
            String visible1 = line1.substring(0, chars1);
            context.method_25303(this.field_22793, visible1,
                    scaledCenterX - w1 / 2, scaledCenterY - 20, 0xFFFFFF);
        }

        // Строка 2
        if (revealTimer > 60) {
            String line2base = SeamLang.get("promise.line2");
            String colorCode2 = escalated ? (intensity > 0.5f ? "§4§l" : "§c") : "§7";
            String line2 = colorCode2 + line2base;
            int w2 = this.field_22793.method_1727(line2);
            // Same typing rule as the first string, but it starts at 60 and sits on the center
            // row.
            int chars2 = escalated ? line2.length() : Math.min(line2.length(), (revealTimer - 60) / 2);
            String visible2 = line2.substring(0, chars2);
            context.method_25303(this.field_22793, visible2,
                    scaledCenterX - w2 / 2, scaledCenterY, 0xFFFFFF);
        }

        // Маленький текст
        if (revealTimer > 100) {
            String small;
            // Above intensity 0.4, i.e. after revealTimer 380, the five strings rotate every 25
            // counts. revealTimer 400 gives index 16 % 5 = 1, which is horror2.
            if (escalated && intensity > 0.4f) {
                String[] horrorSmall = {SeamLang.get("promise.small.horror1"), SeamLang.get("promise.small.horror2"), SeamLang.get("promise.small.horror3"), SeamLang.get("promise.small.horror4"), SeamLang.get("promise.small.horror5")};
                small = horrorSmall[(revealTimer / 25) % horrorSmall.length];
            } else {
                small = SeamLang.get("promise.small.please");
            }
            context.method_25303(this.field_22793, small,
                    scaledCenterX - this.field_22793.method_1727(small) / 2, scaledCenterY + 25, 0x555555);
        }

        // Дополнительные пугающие строки при высокой интенсивности
        if (escalated && intensity > 0.6f && !finalHorror) {
            // Shown from intensity 0.6 (after revealTimer 420) until the final phase. Each string
            // is drawn on its own with probability equal to intensity, 15 px apart, so the lines
            // flicker in and out.
            String[] extraLines = {
                SeamLang.get("promise.chaos1"),
                SeamLang.get("promise.chaos2"),
                SeamLang.get("promise.chaos3")
            };
            for (int i = 0; i < extraLines.length; i++) {
                if (ThreadLocalRandom.current().nextFloat() < intensity) {
                    int ew = this.field_22793.method_1727(extraLines[i]);
                    int ey = scaledCenterY + 50 + i * 15;
                    context.method_25303(this.field_22793, extraLines[i],
                            scaledCenterX - ew / 2, ey, 0xFF5555);
                }
            }
        }

        // Popped before the scattered text, so that text uses plain screen coordinates without
        // scale or shake.
        context.method_51448().method_22909();

        // Финальный хоррор — случайные тексты по всему экрану
        if (finalHorror) {
            String[] chaoticLines = {
                SeamLang.get("promise.final1"),
                SeamLang.get("promise.final2"),
                SeamLang.get("promise.final3"),
                SeamLang.get("promise.final4"),
                SeamLang.get("promise.final5"),
                SeamLang.get("promise.final6"),
                SeamLang.get("promise.final7"),
                SeamLang.get("promise.final8"),
                SeamLang.get("promise.final9")
            };
            // Несколько случайных текстов поверх всего
            for (int i = 0; i < 15; i++) {
                // Fifteen picks per draw, and repeats are allowed. Each goes at a random top-left
                // point, so the text can run past the screen edge.
                String chaosText = chaoticLines[ThreadLocalRandom.current().nextInt(chaoticLines.length)];
                int cx = ThreadLocalRandom.current().nextInt(this.field_22789);
                int cy = ThreadLocalRandom.current().nextInt(this.field_22790);
                int cColor = ThreadLocalRandom.current().nextBoolean() ? 0xFF0000 : 0xFFFFFF;
                context.method_25303(this.field_22793, chaosText, cx, cy, cColor);
            }
        }

        // Красный глитч вспышкой при эскалации
        if (escalated && !finalHorror && revealTimer % 50 < 4) {
            // Fires on 4 of every 50 counts. Alpha peaks at 0x25 at full intensity.
            int flashAlpha = (int)(0x25 * intensity);
            context.method_25294(0, 0, this.field_22789, this.field_22790,
                    (flashAlpha << 24) | 0xFF0000);
        }

        // Рандомные красные атомы (единичные пиксели)
        if (!escalated && glitchTimer % 90 < 1) {
            // Only before escalation: one translucent red pixel every 90 draws.
            int gx = ThreadLocalRandom.current().nextInt(this.field_22789);
            int gy = ThreadLocalRandom.current().nextInt(this.field_22790);
            context.method_25294(gx, gy, gx + 1, gy + 1, 0x44FF0000);
        }

        // Called last, so anything the base class draws appears over the effects.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25422() {
        // Always false here. The settings screen returns true from the same override and its
        // method_25419 reopens the parent, while method_25419 here is empty.
        return false;
    }

    @Override
    public void method_25419() {
    }
}
