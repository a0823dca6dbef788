/*
 * Draws three stacked dialogue choice buttons on the HUD and sends the clicked choice to the
 * server. show stores a node index and three texts in static fields and restarts the fade.
 * onHudRender runs each HUD frame through the callback that register adds; it advances the fade,
 * lays out the buttons and records which one is hovered. handleClick, fed by mouse events, repeats
 * the same layout math to hit-test the click, sends "node<index>_<good|neutral|bad>" on
 * DIALOGUE_RESPONSE, then hides the overlay. All state is static, so every instance shares one
 * overlay, and the render and click paths must keep identical layout formulas.
 */
package dev.seam.parallax;

import dev.seam.core.SeamMod;

import java.util.List;
import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1109;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_5481;

/**
 * Client-side HUD overlay that renders three dialogue choice buttons.
 *
 * Choices are sent to the server when clicked.
 */
@Environment(EnvType.CLIENT)
public class DialogueChoicesOverlay implements HudRenderCallback {

    public static final class_2960 DIALOGUE_CHOICES = new class_2960("seam", "dialogue_choices");
    /**
     * Channel that handleClick uses to send the chosen id string.
     */
    public static final class_2960 DIALOGUE_RESPONSE = new class_2960("seam", "dialogue_response");

    // Button layout
    private static final int MIN_BUTTON_WIDTH = 180;
    /**
     * Button width is the screen width minus 24, clamped between MIN and MAX: a 250-wide screen
     * gives 226, a 600-wide screen gives 300 and a 150-wide screen gives 180.
     */
    private static final int MAX_BUTTON_WIDTH = 300;
    /**
     * Smallest height; getButtonHeight raises it when wrapped text needs more lines.
     */
    private static final int BUTTON_HEIGHT = 28;
    private static final int BUTTON_GAP = 6;
    /**
     * Because the layout reserves three heights and three gaps, the bottom button ends
     * BOTTOM_MARGIN + BUTTON_GAP (86) pixels above the screen's bottom edge.
     */
    private static final int BOTTOM_MARGIN = 80;

    // State
    private static boolean visible = false;
    /**
     * Stays at -1 while no node is active; handleClick rejects every click while this is negative.
     */
    private static int nodeIndex = -1;
    private static String goodText = "";
    private static String neutralText = "";
    private static String badText = "";

    // Animation
    private static float fadeIn = 0f;
    /**
     * Step added per rendered frame while visible, so a full fade-in takes 25 frames.
     */
    private static final float FADE_SPEED = 0.04f;

    // Hovered button (-1 = none)
    private static int hoveredChoice = -1;

    /**
     * Show the dialogue choices overlay.
     */
    public static void show(int node, String good, String neutral, String bad) {
        nodeIndex = node;
        goodText = good;
        neutralText = neutral;
        badText = bad;
        visible = true;
        // Restarting the fade also blocks clicks until fadeIn reaches 0.5, which is about 13
        // frames after show.
        fadeIn = 0f;
        hoveredChoice = -1;

        // Free the cursor so the choices can be clicked.
        class_310 client = class_310.method_1551();
        // The cursor call runs only when the client and the object returned by method_22683 both
        // exist.
        if (client != null && client.method_22683() != null) {
            client.field_1729.method_1610();
        }
    }

    /**
     * Hide the overlay.
     */
    public static void hide() {
        visible = false;
        fadeIn = 0f;
        nodeIndex = -1;
        hoveredChoice = -1;

        // Lock the cursor again unless a screen is open.
        class_310 client = class_310.method_1551();
        if (client != null && client.method_22683() != null && client.field_1755 == null) {
            client.field_1729.method_1612();
        }
    }

    /**
     * Check if overlay is visible.
     */
    public static boolean isVisible() {
        return visible;
    }

    @Override
    public void onHudRender(class_332 context, float tickDelta) {
        // Animate fade in/out
        if (visible && fadeIn < 1.0f) {
            // Clamped so fadeIn never overshoots 1.0, which keeps alpha at or below 255.
            fadeIn = Math.min(1.0f, fadeIn + FADE_SPEED);
        } else if (!visible && fadeIn > 0.0f) {
            fadeIn = Math.max(0.0f, fadeIn - FADE_SPEED * 2);
        }

        // Once the overlay is fully transparent, nothing is laid out or hit-tested, and
        // hoveredChoice keeps its last value.
        if (fadeIn <= 0.0f) return;

        class_310 client = class_310.method_1551();
        int screenWidth = client.method_22683().method_4486();
        int screenHeight = client.method_22683().method_4502();

        int buttonWidth = Math.max(MIN_BUTTON_WIDTH, Math.min(MAX_BUTTON_WIDTH, screenWidth - 24));
        // A single height, sized to the text that wraps into the most lines, is shared by all
        // three buttons.
        int buttonHeight = getButtonHeight(client, buttonWidth);
        // Scales fadeIn to an 8-bit alpha; for example, fadeIn 0.5 gives 127.
        int alpha = (int)(fadeIn * 255);

        int baseX = (screenWidth - buttonWidth) / 2;
        // Example: screen height 240 and button height 28 give 240 - 80 - 34*3 = 58, so the
        // buttons start at y 58, 92 and 126.
        int baseY = screenHeight - BOTTOM_MARGIN - (buttonHeight + BUTTON_GAP) * 3;

        // Get mouse position scaled
        double mouseX = client.field_1729.method_1603() * screenWidth / client.method_22683().method_4480();
        double mouseY = client.field_1729.method_1604() * screenHeight / client.method_22683().method_4507();

        // Reset on every frame so that moving off all buttons clears the hover.
        hoveredChoice = -1;

        // Pulsing glow effect
        float pulse = (float)(Math.sin(System.currentTimeMillis() / 800.0) * 0.1 + 0.9);

        // The fixed order good, neutral, bad matches choiceIds in handleClick, so a button's index
        // names the choice that is sent.
        String[] texts = {goodText, neutralText, badText};
        int[] accentColors = {0xFF55FF55, 0xFFFFFF55, 0xFFFF5555}; // Green, Yellow, Red
        // These § colour prefixes also appear in getButtonHeight, so the measured text and the
        // drawn text are the same string.
        String[] prefixes = {"§a▶ ", "§e▶ ", "§c▶ "};

        for (int i = 0; i < 3; i++) {
            int y = baseY + i * (buttonHeight + BUTTON_GAP);

            // Check hover
            boolean hovered = mouseX >= baseX && mouseX <= baseX + buttonWidth
                    && mouseY >= y && mouseY <= y + buttonHeight;
            if (hovered) hoveredChoice = i;

            drawChoiceButton(context, baseX, y, buttonWidth, buttonHeight, prefixes[i] + texts[i], accentColors[i],
                    hovered, alpha, pulse);
        }
    }

    /**
     * Fills are painted in this order: the background, the accent stripe, an optional glow over
     * the whole button, 1-pixel top and bottom lines, and then the wrapped text centred
     * vertically. Every colour is ARGB with the computed alpha shifted into the top byte.
     */
    private void drawChoiceButton(class_332 context, int x, int y, int w, int h,
                                  String text, int accentColor, boolean hovered,
                                  int alpha, float pulse) {
        class_310 client = class_310.method_1551();

        // Background
        int bgAlpha = hovered ? (int)(alpha * 0.85f) : (int)(alpha * 0.6f);
        // Example: alpha 255 on a hovered button gives 216, so the colour is 0xD80A0A0A.
        int bgColor = (bgAlpha << 24) | 0x0A0A0A;
        context.method_25294(x, y, x + w, y + h, bgColor);

        // Left accent bar (colored stripe)
        int borderAlpha = (int)(alpha * pulse);
        // pulse swings between 0.8 and 1.0, so the stripe's alpha throbs. The mask discards the
        // accent colour's own alpha byte before the new one is applied.
        int borderColor = (borderAlpha << 24) | (accentColor & 0x00FFFFFF);
        context.method_25294(x, y, x + 3, y + h, borderColor);

        // Hover glow
        if (hovered) {
            int glowAlpha = (int)(alpha * 0.15f);
            int glowColor = (glowAlpha << 24) | (accentColor & 0x00FFFFFF);
            // Drawn after the stripe and over the full width, so the glow also tints the stripe.
            context.method_25294(x, y, x + w, y + h, glowColor);
        }

        // Subtle border
        int edgeAlpha = (int)(alpha * 0.3f);
        int edgeColor = (edgeAlpha << 24) | 0x333333;
        context.method_25294(x, y, x + w, y + 1, edgeColor);
        context.method_25294(x, y + h - 1, x + w, y + h, edgeColor);

        // Text
        List<class_5481> lines = client.field_1772.method_1728(class_2561.method_43470(text), Math.max(80, w - 20));
        // The text block height is lines × line height plus 2 pixels between lines. Example: 2
        // lines of height 9 in a 30-pixel button give 20, so textY = y + 5.
        int textY = y + (h - (lines.size() * client.field_1772.field_2000 + Math.max(0, lines.size() - 1) * 2)) / 2;
        int textAlpha = (int)(alpha * (hovered ? 1.0f : 0.85f));
        int textColor = (textAlpha << 24) | 0xFFFFFF;

        for (class_5481 line : lines) {
            context.method_35720(client.field_1772, line, x + 12, textY,
                    textColor);
            textY += client.field_1772.field_2000 + 2;
        }
    }

    /**
     * Handle a click on the choice overlay. Called from mouse events.
     * Returns true if a choice was selected.
     */
    public static boolean handleClick(double mouseX, double mouseY) {
        // Clicks count only once the overlay is visible, at least half faded in, and holding a
        // real node.
        if (!visible || fadeIn < 0.5f || nodeIndex < 0) return false;

        class_310 client = class_310.method_1551();
        int screenWidth = client.method_22683().method_4486();
        int screenHeight = client.method_22683().method_4502();

        // This layout must match onHudRender exactly, or clicks would land on different rectangles
        // than the ones drawn.
        int buttonWidth = Math.max(MIN_BUTTON_WIDTH, Math.min(MAX_BUTTON_WIDTH, screenWidth - 24));
        int buttonHeight = getButtonHeight(client, buttonWidth);
        int baseX = (screenWidth - buttonWidth) / 2;
        int baseY = screenHeight - BOTTOM_MARGIN - (buttonHeight + BUTTON_GAP) * 3;
        String[] choiceIds = {"good", "neutral", "bad"};

        for (int i = 0; i < 3; i++) {
            int y = baseY + i * (buttonHeight + BUTTON_GAP);
            if (mouseX >= baseX && mouseX <= baseX + buttonWidth
                    && mouseY >= y && mouseY <= y + buttonHeight) {

                // Example: node 3 and the bottom button give "node3_bad".
                String choiceId = "node" + nodeIndex + "_" + choiceIds[i];

                // Send choice to server
                class_2540 buf = PacketByteBufs.create();
                buf.method_10814(choiceId);
                ClientPlayNetworking.send(DIALOGUE_RESPONSE, buf);

                SeamMod.LOGGER.debug("SEAM: [CLIENT] Dialogue choice sent: {}", choiceId);

                // Hide overlay
                hide();

                // Play click sound
                client.method_1483().method_4873(class_1109.method_47978(
                        class_3417.field_15015, 0.6f));

                // The overlay is already hidden and the sound already played before true is
                // returned.
                return true;
            }
        }
        return false;
    }

    /**
     * Register this overlay with Fabric's HUD rendering.
     */
    public static void register() {
        // Each call adds another listener; because state is static, every added instance draws the
        // same overlay.
        HudRenderCallback.EVENT.register(new DialogueChoicesOverlay());
    }

    /**
     * Example: a line height of 9 and a longest text of 3 lines give 10 + 3 × 11 = 43, which is
     * above the 28 minimum.
     */
    private static int getButtonHeight(class_310 client, int buttonWidth) {
        int maxLines = 1;
        String[] texts = {goodText, neutralText, badText};
        String[] prefixes = {"§a▶ ", "§e▶ ", "§c▶ "};

        for (int i = 0; i < texts.length; i++) {
            int lines = client.field_1772.method_1728(class_2561.method_43470(prefixes[i] + texts[i]),
                    Math.max(80, buttonWidth - 20)).size();
            maxLines = Math.max(maxLines, lines);
        }

        return Math.max(BUTTON_HEIGHT, 10 + maxLines * (client.field_1772.field_2000 + 2));
    }
}
