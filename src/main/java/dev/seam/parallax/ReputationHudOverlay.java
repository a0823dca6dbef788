/*
 * Keeps reputation state in static fields that callers set through updatePressure,
 * updateReputation or updateStatus. It draws that state as a small panel at the bottom right of
 * the HUD, and as a hover square with a tooltip that other code draws by calling
 * renderInventoryIndicator. Nothing is drawn until the first update sets active. The HUD panel
 * eases a displayed pressure toward the target on each frame and tints its border through
 * pressureColor: red below -35, green above 35, grey in between. register hooks the HUD callback.
 */
package dev.seam.parallax;

import dev.seam.core.SeamLang;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;

/**
 * Компактный HUD-индикатор репутации.
 * Три строки статуса: директор, марионетка, мир; цвет рамки отражает давление.
 */
@Environment(EnvType.CLIENT)
public class ReputationHudOverlay implements HudRenderCallback {

    /**
     * The value shown on the panel. It moves toward targetPressure step by step in onHudRender
     * instead of jumping.
     */
    private static float displayedPressure = 0f;
    private static int targetPressure = 0;
    private static String directorStatus = SeamLang.get("reputation.director.neutral");
    private static String puppetStatus = SeamLang.get("reputation.puppet.neutral");
    private static String worldStatus = SeamLang.get("reputation.world.unstable");
    /**
     * False until any update call. Nothing here sets it back to false, so once set the panel stays
     * enabled.
     */
    private static boolean active = false;
    /**
     * Phase of the border pulse, advanced by tickDelta in onHudRender.
     */
    private static float pulseTimer = 0f;

    private static final int PANEL_WIDTH = 122;
    private static final int PANEL_HEIGHT = 42;
    private static final int MARGIN_RIGHT = 14;
    private static final int MARGIN_BOTTOM = 54;

    public static void updatePressure(int value) {
        // Only the target changes here; the three status lines keep their last values.
        targetPressure = value;
        active = true;
    }

    public static void updateReputation(int value) {
        // Same effect as updatePressure.
        updatePressure(value);
    }

    public static void updateStatus(String director, String puppet, String world, int pressure) {
        // Null or blank arguments keep the previous text, so a caller can change one line alone.
        // Pressure, unlike the text, is always replaced.
        directorStatus = director != null && !director.isBlank() ? SeamLang.localize(director) : directorStatus;
        puppetStatus = puppet != null && !puppet.isBlank() ? SeamLang.localize(puppet) : puppetStatus;
        worldStatus = world != null && !world.isBlank() ? SeamLang.localize(world) : worldStatus;
        targetPressure = pressure;
        active = true;
    }

    public static void register() {
        HudRenderCallback.EVENT.register(new ReputationHudOverlay());
    }

    @Override
    public void onHudRender(class_332 context, float tickDelta) {
        if (!active) return;

        class_310 client = class_310.method_1551();
        // Skips drawing when there is no player or when the options flag field_1842 is set.
        if (client.field_1724 == null || client.field_1690.field_1842) return;

        // Не рисуем поверх кинематографических полос и выбора реплик.
        if (CinematicBarsRenderer.isActive() || DialogueChoicesOverlay.isVisible()) {
            return;
        }

        int screenW = client.method_22683().method_4486();
        int screenH = client.method_22683().method_4502();

        // Плавное приближение к целевому давлению
        float diff = targetPressure - displayedPressure;
        // Moves 5% of the remaining gap per frame and snaps to the target once the gap is under
        // 0.1. Going from 0 toward 40 it shows 2.0, then 3.9, and so on, so the speed follows
        // frame rate rather than ticks.
        displayedPressure += diff * 0.05f;
        if (Math.abs(diff) < 0.1f) displayedPressure = targetPressure;

        pulseTimer += tickDelta * 0.05f;
        // pulse swings between 0.7 and 1.0 as the sine runs.
        float pulse = (float) (Math.sin(pulseTimer) * 0.15f + 0.85f);

        // Anchored to the bottom right: on a 480×270 scaled screen the panel's top-left corner is
        // (344, 174).
        int x = screenW - MARGIN_RIGHT - PANEL_WIDTH;
        int y = screenH - MARGIN_BOTTOM - PANEL_HEIGHT;

        class_4587 matrices = context.method_51448();
        // Pushed here and popped after drawing, so the matrix stack is left balanced.
        matrices.method_22903();

        int panelAccent = pressureColor(displayedPressure, pulse);

        // A translucent black body, then four 1-px border lines in the pressure colour.
        context.method_25294(x, y, x + PANEL_WIDTH, y + PANEL_HEIGHT, 0x99000000);
        context.method_25294(x, y, x + PANEL_WIDTH, y + 1, panelAccent);
        context.method_25294(x, y + PANEL_HEIGHT - 1, x + PANEL_WIDTH, y + PANEL_HEIGHT, panelAccent);
        context.method_25294(x, y, x + 1, y + PANEL_HEIGHT, panelAccent);
        context.method_25294(x + PANEL_WIDTH - 1, y, x + PANEL_WIDTH, y + PANEL_HEIGHT, panelAccent);

        // Three rows 12 px apart. Each is trimmed to 110 px so that, after the 6-px inset, it
        // stays inside the 122-px panel.
        context.method_51433(client.field_1772, "◈ " + trim(client, directorStatus, PANEL_WIDTH - 12), x + 6, y + 6, 0xFFB8B8B8, true);
        context.method_51433(client.field_1772, trim(client, puppetStatus, PANEL_WIDTH - 12), x + 6, y + 18, 0xFFC8A0A0, true);
        context.method_51433(client.field_1772, trim(client, worldStatus, PANEL_WIDTH - 12), x + 6, y + 30, 0xFF8F8F8F, true);

        matrices.method_22909();
    }

    public static void renderInventoryIndicator(class_332 context, int mouseX, int mouseY) {
        if (!active) return;
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;

        int x = 9;
        int y = 21;
        int size = 18;
        // Uses targetPressure instead of the eased value, so the square's colour changes at once.
        // The pulse is fixed at 0.92.
        int color = pressureColor(targetPressure, 0.92f);

        context.method_25294(x, y, x + size, y + size, 0xCC050505);
        context.method_25294(x, y, x + size, y + 1, color);
        context.method_25294(x, y + size - 1, x + size, y + size, color);
        context.method_25294(x, y, x + 1, y + size, color);
        context.method_25294(x + size - 1, y, x + size, y + size, color);
        context.method_25300(client.field_1772, "Ψ", x + size / 2, y + 5, 0xFFE6E6E6);

        // The bounds are inclusive, so the hover area is 19 px on each side for an 18-px square.
        if (mouseX >= x && mouseX <= x + size && mouseY >= y && mouseY <= y + size) {
            // The tooltip mixes translation-key lines with the raw status strings, each status
            // prefixed with a §8 formatting code. The empty literal adds a blank separator row.
            context.method_51434(
                    client.field_1772,
                    List.of(
                            class_2561.method_43471("seam.reputation.title"),
                            class_2561.method_43470("§8" + directorStatus),
                            class_2561.method_43470("§8" + puppetStatus),
                            class_2561.method_43470("§8" + worldStatus),
                            class_2561.method_43470(""),
                            class_2561.method_43471("seam.reputation.how_up"),
                            class_2561.method_43471("seam.reputation.tip.good_trials"),
                            class_2561.method_43471("seam.reputation.tip.honest"),
                            class_2561.method_43471("seam.reputation.tip.refuse"),
                            class_2561.method_43471("seam.reputation.tip.integrity")
                    ),
                    mouseX,
                    mouseY
            );
        }
    }

    /**
     * Alpha is 0xAA in all three cases. Below -35, red is 150 + 80 × pulse (206 at pulse 0.7, 230
     * at 1.0), with faint green and blue. Above 35, green is 120 + 70 × pulse (169 to 190), over a
     * fixed red of 0x28 and blue of 0x50. Exactly ±35 counts as neutral grey.
     */
    private static int pressureColor(float pressure, float pulse) {
        if (pressure < -35f) {
            int r = (int)(150 + 80 * pulse);
            return 0xAA000000 | (Math.min(255, r) << 16) | 0x1800 | 0x18;
        } else if (pressure > 35f) {
            int g = (int)(120 + 70 * pulse);
            return 0xAA280000 | (Math.min(255, g) << 8) | 0x50;
        } else {
            return 0xAA666666;
        }
    }

    /**
     * Returns the text unchanged if it fits. Otherwise it removes one trailing character at a
     * time, measuring again each time, until the text plus "..." fits. If no prefix fits, the
     * result is "..." alone, even when that is wider than maxWidth.
     */
    private String trim(class_310 client, String text, int maxWidth) {
        if (client.field_1772.method_1727(text) <= maxWidth) return text;
        String ellipsis = "...";
        String current = text;
        while (!current.isEmpty() && client.field_1772.method_1727(current + ellipsis) > maxWidth) {
            current = current.substring(0, current.length() - 1);
        }
        return current + ellipsis;
    }
}
