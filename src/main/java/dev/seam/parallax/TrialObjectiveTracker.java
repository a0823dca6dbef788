/*
 * Shows an objective panel in the top-right corner while the player is in a dimension whose
 * namespace is seam and whose path starts with pocket_, plus a timed banner notification in any
 * world. Callers feed it through setObjective, showNotification and clear. register hooks two
 * callbacks: a HUD callback that draws, and a tick callback that counts the banner down and wipes
 * objective state when the world is gone or the player is outside pocket dimensions. While the
 * player is inside pocket_seam, the highest progress reported is kept as an instability value,
 * which is exposed through seamInstabilityProgress.
 */
package dev.seam.parallax;

import dev.seam.core.SeamLang;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;

/**
 * HUD внутри карманных измерений: текущая задача и прогресс её выполнения, плюс всплывающие уведомления.
 */
@Environment(EnvType.CLIENT)
public class TrialObjectiveTracker implements HudRenderCallback {

    private static final int PANEL_WIDTH = 292;
    private static final int PANEL_MARGIN = 8;

    /**
     * Empty means no panel. When set, it holds localized text with the §k and §r codes removed.
     */
    private static String currentObjective = "";
    private static int currentProgress = 0;
    /**
     * Running maximum of the progress seen in pocket_seam. It only rises until the tick hook or
     * clear resets it.
     */
    private static int seamInstabilityProgress = 0;
    private static String notificationText = "";
    private static int notificationColor = 0;
    /**
     * Counts down once per client tick; the banner shows while it is above zero.
     */
    private static int notificationTicksLeft = 0;

    public static void register() {
        HudRenderCallback.EVENT.register(new TrialObjectiveTracker());
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Counts down before the world checks, so a banner still expires when there is no
            // world.
            if (notificationTicksLeft > 0) notificationTicksLeft--;
            // Without a world or a player, all objective state is reset; the notification text is
            // left to expire on its own.
            if (client.field_1687 == null || client.field_1724 == null) {
                currentObjective = "";
                currentProgress = 0;
                seamInstabilityProgress = 0;
                return;
            }
            // Being outside pocket dimensions wipes the objective, so one set from elsewhere is
            // cleared on the next tick.
            if (!isPocketDimension(client)) {
                currentObjective = "";
                currentProgress = 0;
                seamInstabilityProgress = 0;
                return;
            }
            // Other pocket dimensions keep the objective but reset the instability value.
            if (!isSeamDimension(client)) {
                seamInstabilityProgress = 0;
            }
        });
    }

    public static void setObjective(String objective, int progressPercent) {
        // Null or empty input hides the panel; the instability value is left as it is.
        if (objective == null || objective.isEmpty()) {
            currentObjective = "";
            currentProgress = 0;
            return;
        }
        currentObjective = stripFormattingNoise(SeamLang.localize(objective));
        // Clamped to 0 to 100, so 130 becomes 100 and -5 becomes 0.
        currentProgress = clamp(progressPercent, 0, 100);
        class_310 client = class_310.method_1551();
        // Only pocket_seam feeds the instability maximum: reporting 60 and then 40 leaves it at
        // 60.
        if (client != null && isSeamDimension(client)) {
            seamInstabilityProgress = Math.max(seamInstabilityProgress, currentProgress);
        }
    }

    public static void showNotification(String text, boolean good) {
        // Null becomes empty text, which onHudRender treats as no banner even while ticks remain.
        notificationText = text == null ? "" : SeamLang.localize(text);
        notificationColor = good ? 0xFF39D46B : 0xFFFF3333;
        // 80 ticks in total; the last 20 of them fade out in renderNotification.
        notificationTicksLeft = 80;
    }

    public static void clear() {
        currentObjective = "";
        currentProgress = 0;
        notificationText = "";
        notificationColor = 0;
        notificationTicksLeft = 0;
        seamInstabilityProgress = 0;
    }

    /**
     * Returns the running maximum, which is 0 outside pocket_seam once the tick hook has run.
     */
    public static int seamInstabilityProgress() {
        return seamInstabilityProgress;
    }

    @Override
    public void onHudRender(class_332 context, float tickDelta) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1687 == null) return;
        // Во время финального ролика HUD не рисуется.
        if (FinalCutsceneState.isActive()) return;

        int screenW = client.method_22683().method_4486();

        if (notificationTicksLeft > 0 && !notificationText.isEmpty()) {
            renderNotification(context, client, screenW);
        }

        // The dimension test is repeated here so an objective is not drawn outside pocket
        // dimensions in frames before the tick hook has cleared it.
        if (!currentObjective.isEmpty() && isPocketDimension(client)) {
            renderObjectivePanel(context, client, screenW);
        }
    }

    private static boolean isPocketDimension(class_310 client) {
        if (client.field_1687 == null) return false;
        class_2960 id = client.field_1687.method_27983().method_29177();
        // pocket_seam also passes this prefix test, so the seam dimension counts as a pocket
        // dimension too.
        return "seam".equals(id.method_12836()) && id.method_12832().startsWith("pocket_");
    }

    private static boolean isSeamDimension(class_310 client) {
        if (client.field_1687 == null) return false;
        class_2960 id = client.field_1687.method_27983().method_29177();
        return "seam".equals(id.method_12836()) && "pocket_seam".equals(id.method_12832());
    }

    private void renderNotification(class_332 context, class_310 client, int screenW) {
        // Fully opaque while more than 20 ticks are left, then linear. At 10 ticks alpha is 0.5,
        // giving a background alpha of 85 and a text alpha of 127.
        float alpha = notificationTicksLeft > 20 ? 1.0f : notificationTicksLeft / 20.0f;
        int alphaByte = (int)(170 * alpha) << 24;
        int textAlpha = (int)(255 * alpha) << 24;

        // A dark band from y 25 to 55, with a 2-px accent stripe along its bottom edge.
        context.method_25294(0, 25, screenW, 55, alphaByte | 0x101010);
        context.method_25294(0, 53, screenW, 55, (notificationColor & 0xFFFFFF) | ((int)(130 * alpha) << 24));

        class_4587 matrices = context.method_51448();
        matrices.method_22903();
        // Translating to the centre before scaling by 1.6 lets x = -width/2 centre the text in
        // scaled space.
        matrices.method_46416(screenW / 2.0f, 34.0f, 0.0f);
        matrices.method_22905(1.6f, 1.6f, 1.0f);
        int width = client.field_1772.method_1727(notificationText);
        context.method_25303(client.field_1772, notificationText, -width / 2, 0, (notificationColor & 0xFFFFFF) | textAlpha);
        matrices.method_22909();
    }

    private void renderObjectivePanel(class_332 context, class_310 client, int screenW) {
        class_327 text = client.field_1772;
        // The width is 292 on wide screens and shrinks to screenW - 16, but not below 160. At
        // screenW 250 it is 234 and x is 8; below 176 the width stays 160 while x is pinned to 8.
        int width = Math.min(PANEL_WIDTH, Math.max(160, screenW - PANEL_MARGIN * 2));
        int x = Math.max(PANEL_MARGIN, screenW - width - PANEL_MARGIN);
        int y = PANEL_MARGIN;
        // Text starts 10 px in, so subtracting 18 leaves 8 px clear on the right.
        int contentWidth = width - 18;
        List<String> objectiveLines = wrap(text, currentObjective, contentWidth);
        boolean done = currentProgress >= 100;
        // The base 55 px covers the title, status line, bar and padding, and each wrapped line
        // adds 10, so two lines give 75.
        int panelHeight = 55 + objectiveLines.size() * 10;
        int accent = done ? 0xFF39D46B : 0xFFFF3333;
        int statusColor = done ? 0xFF69F28D : 0xFFFF6666;
        String status = done ? SeamLang.get("hud.objective.done") : SeamLang.get("hud.objective.not_done");

        // Фон панели с рамкой и цветной полосой слева
        context.method_25294(x - 1, y - 1, x + width + 1, y + panelHeight + 1, 0xAA000000);
        context.method_25294(x, y, x + width, y + panelHeight, 0xCC050505);
        context.method_25294(x, y, x + 3, y + panelHeight, accent);
        context.method_25294(x + 3, y, x + width, y + 1, 0x88262626);
        // The title is at y + 7 and objective lines start at y + 19 in 10-px steps; a 3-px gap
        // follows before the status line.
        int lineY = y + 7;
        context.method_25303(text, SeamLang.get("hud.objective.title"), x + 10, lineY, 0xFFB8B8B8);
        lineY += 12;
        for (String line : objectiveLines) {
            context.method_25303(text, line, x + 10, lineY, 0xFFE7E7E7);
            lineY += 10;
        }
        lineY += 3;
        context.method_25303(text, SeamLang.get("hud.objective.status") + status, x + 10, lineY, statusColor);
        int barX = x + 10;
        // The bar sits 11 px above the panel bottom whatever the text height, with a 1-px dark
        // frame around its 4-px height.
        int barY = y + panelHeight - 11;
        int barWidth = width - 20;
        // At 50% with barWidth 272 (panel width 292) the fill is 136 px.
        int fillWidth = (int)(barWidth * (currentProgress / 100.0f));
        context.method_25294(barX - 1, barY - 1, barX + barWidth + 1, barY + 5, 0xFF111111);
        context.method_25294(barX, barY, barX + barWidth, barY + 4, 0xFF2A2A2A);
        context.method_25294(barX, barY, barX + fillWidth, barY + 4, accent);
        String pct = currentProgress + "%";
        // The percentage is right-aligned on the status line, 10 px from the panel's right edge.
        context.method_25303(text, pct, x + width - 10 - text.method_1727(pct), lineY, 0xFFB0B0B0);
    }

    /**
     * Greedy word wrap on whitespace. Null or empty input yields one empty line, so the panel
     * still reserves a row.
     */
    private static List<String> wrap(class_327 text, String value, int maxWidth) {
        List<String> lines = new ArrayList<>();
        String clean = value == null ? "" : value.trim();
        if (clean.isEmpty()) {
            lines.add("");
            return lines;
        }

        StringBuilder line = new StringBuilder();
        for (String word : clean.split("\\s+")) {
            // The word joins the current line while the joined text fits within maxWidth.
            String candidate = line.length() == 0 ? word : line + " " + word;
            if (text.method_1727(candidate) <= maxWidth) {
                line.setLength(0);
                line.append(candidate);
                continue;
            }

            // Otherwise the current line is flushed and the word starts a fresh one; appendWord
            // splits it if it is too wide even alone.
            if (line.length() > 0) {
                lines.add(line.toString());
                line.setLength(0);
            }
            appendWord(text, lines, line, word, maxWidth);
        }

        // Flushes the last partial line.
        if (line.length() > 0) lines.add(line.toString());
        return lines;
    }

    /**
     * Only called after the line builder has been emptied. A word that fits is appended whole. A
     * longer word is broken by characters, and a piece is flushed as its own line when the next
     * character would overflow. The last piece stays in line, so following words can join it. A
     * single character wider than maxWidth still goes on a line alone.
     */
    private static void appendWord(class_327 text, List<String> lines, StringBuilder line, String word, int maxWidth) {
        if (text.method_1727(word) <= maxWidth) {
            line.append(word);
            return;
        }
        StringBuilder piece = new StringBuilder();
        for (int i = 0; i < word.length(); i++) {
            String candidate = piece.toString() + word.charAt(i);
            if (text.method_1727(candidate) > maxWidth && piece.length() > 0) {
                lines.add(piece.toString());
                piece.setLength(0);
            }
            piece.append(word.charAt(i));
        }
        line.append(piece);
    }

    /**
     * Removes §k and §r formatting codes and trims, so the wrapped objective text is measured and
     * shown without them.
     */
    private static String stripFormattingNoise(String value) {
        return value.replace("В§k", "")
                .replace("В§r", "")
                .replace("§k", "")
                .replace("§r", "")
                .trim();
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
