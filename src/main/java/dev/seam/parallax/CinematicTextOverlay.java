/*
 * show stores the text and timing, and onHudRender derives everything else from wall-clock time
 * since show. It counts 50 ms as one tick, which drives the reveal, the fade and the end of the
 * display. The subtitle starts typing only after every title character is shown. Bottom placement
 * reads CinematicBarsRenderer.isActive so the text sits above the bars. A new show replaces
 * whatever is on screen, and hide clears it at once.
 */
package dev.seam.parallax;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5481;

/**
 * HUD-renderer for cinematic monologue titles.
 *
 * Features:
 * - Typewriter (char-by-char reveal, ~1 char per 2 ticks)
 * - Quadratic fade-in and fade-out
 * - Center mode: vertically centered title + subtitle below
 * - Word-wrap for long lines (no clipping off-screen)
 */
@Environment(EnvType.CLIENT)
public class CinematicTextOverlay implements HudRenderCallback {

    private static String currentTitle = "";
    private static String currentSubtitle = "";
    private static int fadeInTicks = 0;
    private static int stayTicks = 0;
    private static int fadeOutTicks = 0;
    /**
     * Sum of the three phases in ticks; reaching it in onHudRender sets active to false.
     */
    private static int totalDuration = 0;
    private static long startTimeMs = 0;
    private static boolean active = false;

    /** Center mode flag */
    private static boolean centerMode = false;
    /** Title prefix that signals center mode */
    private static final String CENTER_PREFIX = "@@CENTER@@";

    // Typewriter speed: 2 ticks per character
    private static final int TYPEWRITER_INTERVAL = 2;

    public static void show(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        currentTitle = title != null ? title : "";
        currentSubtitle = subtitle != null ? subtitle : "";

        // Extract center mode flag from the title prefix
        centerMode = currentTitle.startsWith(CENTER_PREFIX);
        if (centerMode) {
            // The prefix is removed before measuring, so it is neither typed nor counted.
            currentTitle = currentTitle.substring(CENTER_PREFIX.length());
        }

        // Auto-extend stay to accommodate typewriter reveal
        int titleLen = stripFormatting(currentTitle).length();
        int subLen   = stripFormatting(currentSubtitle).length();
        // Reveal time plus 90 ticks of hold: a 20-char title with a 10-char subtitle needs 30 * 2
        // + 90 = 150, so any smaller stay becomes 150.
        int typewriterDuration = (titleLen + subLen) * TYPEWRITER_INTERVAL + 90;

        fadeInTicks  = fadeIn;
        stayTicks    = Math.max(stay, typewriterDuration);
        fadeOutTicks = fadeOut;
        totalDuration = fadeInTicks + stayTicks + fadeOutTicks;
        startTimeMs  = System.currentTimeMillis();
        active = true;
    }

    public static void hide() {
        active = false;
        currentTitle = "";
        currentSubtitle = "";
        centerMode = false;
    }

    public static boolean isActive() {
        return active;
    }

    @Override
    public void onHudRender(class_332 drawContext, float tickDelta) {
        // An empty title hides the subtitle too.
        if (!active || currentTitle.isEmpty()) return;

        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1724 == null) return;

        class_327 tr = mc.field_1772;
        int screenW = mc.method_22683().method_4486();
        int screenH = mc.method_22683().method_4502();
        // Wrap width is the screen width less 40, kept between 120 and 320: a 300-wide screen
        // gives 260, and a 1000-wide screen gives 320.
        int maxTextWidth = Math.max(120, Math.min(320, screenW - 40));

        long elapsed = System.currentTimeMillis() - startTimeMs;
        int totalTicks = (int)(elapsed / 50);

        // ── Typewriter ──────────────────────────────────────────────────────
        int plainTitleLen = stripFormatting(currentTitle).length();
        int plainSubLen   = stripFormatting(currentSubtitle).length();

        int charsToType = totalTicks / TYPEWRITER_INTERVAL;
        int titleChars  = Math.min(charsToType, plainTitleLen);
        // Subtitle characters count only past the title: an 8-char title at tick 20 gives 10 to
        // type, 8 for the title and 2 for the subtitle.
        int subChars    = Math.max(0, Math.min(charsToType - plainTitleLen, plainSubLen));

        // ── Timing ──────────────────────────────────────────────────────────
        if (totalTicks >= totalDuration) { active = false; return; }

        // Quadratic fade alpha
        float alpha;
        // Example: fadeIn 20 at tick 10 gives t 0.5 and alpha 0.25, or 63 of 255. The fade-out
        // branch runs only below totalDuration, so fadeOutTicks is at least 1 there.
        if (totalTicks < fadeInTicks) {
            float t = (float)totalTicks / fadeInTicks;
            alpha = t * t;
        } else if (totalTicks < fadeInTicks + stayTicks) {
            alpha = 1.0f;
        } else {
            float t = (float)(totalTicks - fadeInTicks - stayTicks) / fadeOutTicks;
            alpha = 1.0f - (t * t);
        }
        alpha = Math.max(0f, Math.min(1f, alpha));
        int alphaInt = (int)(alpha * 255);
        if (alphaInt <= 0) return;

        // Alpha fills the top byte over white; both colors are the same.
        int titleColor    = (alphaInt << 24) | 0xFFFFFF;
        int subtitleColor = (alphaInt << 24) | 0xFFFFFF;

        // ── Position ─────────────────────────────────────────────────────────
        int barHeight = CinematicBarsRenderer.isActive() ? (int)(screenH * 0.12) : 0;
        int baseY = centerMode ? (screenH / 2) : (screenH - barHeight - 40);

        // ── Draw title ───────────────────────────────────────────────────────
        // Line step: font height (9) plus 2 px spacing
        String visibleTitle    = stripFormatting(typewriterClip(currentTitle, titleChars));
        List<class_5481> tLines = tr.method_1728(class_2561.method_43470(visibleTitle), maxTextWidth);
        // Each extra line lifts the start by 11 pixels so wrapping grows upward: three centered
        // lines at baseY 200 start at 200 - 14 - 22 = 164.
        int titleY = centerMode
            ? baseY - 14 - (Math.max(0, tLines.size() - 1) * (9 + 2))
            : baseY - 12 - (Math.max(0, tLines.size() - 1) * (9 + 2));
        for (class_5481 line : tLines) {
            int w = tr.method_30880(line);
            drawContext.method_35720(tr, line, (screenW - w) / 2, titleY, titleColor);
            titleY += 9 + 2;
        }

        // ── Draw subtitle ────────────────────────────────────────────────────
        if (!currentSubtitle.isEmpty() && subChars > 0) {
            String visibleSub     = stripFormatting(typewriterClip(currentSubtitle, subChars));
            List<class_5481> sLines = tr.method_1728(class_2561.method_43470(visibleSub), maxTextWidth);
            // Centered subtitles start 18 pixels below the title's last line. Otherwise they sit 6
            // pixels below baseY, however many lines the title has.
            int subY = centerMode
                ? titleY + 18
                : baseY + 6;
            for (class_5481 line : sLines) {
                int w = tr.method_30880(line);
                drawContext.method_35720(tr, line, (screenW - w) / 2, subY, subtitleColor);
                subY += 9 + 2;
            }
        }

        // ── Typewriter cursor ────────────────────────────────────────────────
        if (titleChars < plainTitleLen && totalTicks % 10 < 6) {
            List<class_5481> pendLines = tr.method_1728(
                class_2561.method_43470(stripFormatting(typewriterClip(currentTitle, titleChars))), maxTextWidth);
            class_5481 lastLine = pendLines.isEmpty()
                ? class_5481.method_30747("", class_2583.field_24360)
                : pendLines.get(pendLines.size() - 1);
            int lw = tr.method_30880(lastLine);
            // The cursor stays at the first title line's y, placed right after the centered last
            // wrapped line.
            int cursorY = centerMode ? baseY - 14 : baseY - 12;
            drawContext.method_27535(tr, class_2561.method_43470("_"),
                (screenW - lw) / 2 + lw, cursorY, titleColor);
        }
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    /**
     * Clips a string with §-codes so only {@code visibleChars} non-formatting chars are shown.
     * Formatting codes (§X) are always preserved.
     */
    private static String typewriterClip(String text, int visibleChars) {
        // With no visible characters nothing is returned, not even leading § codes.
        if (visibleChars <= 0) return "";
        StringBuilder sb = new StringBuilder();
        int visible = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A § pair is copied whole, so clipping §cHi to 1 gives §cH; a lone trailing § counts
            // as visible.
            if (c == '§' && i + 1 < text.length()) {
                sb.append(c).append(text.charAt(i + 1));
                i++;
            } else {
                if (visible >= visibleChars) break;
                sb.append(c);
                visible++;
            }
        }
        return sb.toString();
    }

    private static String stripFormatting(String text) {
        return text.replaceAll("§.", "");
    }
}
