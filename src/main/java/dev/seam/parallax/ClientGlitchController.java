/*
 * Runs client glitch effects from two sources. Each tick, a switched-on field_1866 in field_1690
 * is turned back off, and while debugLocked is false this starts a debug glitch. Opening a
 * class_490 screen sends one INVENTORY_GLITCH_ROLL packet, and startInventoryGlitch sets the
 * inventory countdown. tick lowers both countdowns by one per call and, when the debug one reaches
 * 48, plays the screamer once. renderHud and renderInventoryGlitch draw overlays shaped by the
 * remaining ticks. In a trial world, as judged by TrialWorldGuard, countdowns and roll state are
 * cleared and nothing is drawn.
 */
package dev.seam.parallax;

import dev.seam.core.ModSounds;
import dev.seam.core.SeamClient;
import dev.seam.network.SeamNetworking;
import dev.seam.trials.TrialWorldGuard;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1074;
import net.minecraft.class_1109;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_490;
import net.minecraft.class_5819;

@Environment(EnvType.CLIENT)
public final class ClientGlitchController {
    /**
     * The debug glitch lasts 96 ticks, and the screamer fires when 48 remain, halfway through.
     */
    private static final int DEBUG_GLITCH_TOTAL_TICKS = 96;
    private static final int DEBUG_SCREAM_AT_TICKS = 48;

    /**
     * Only ever set true in this class, so after one debug glitch later toggles are switched off
     * without a new glitch or title.
     */
    private static boolean debugLocked;
    private static int debugGlitchTicks;
    private static boolean debugScreamerPlayed;

    /**
     * inventoryOpenLastTick detects the screen opening; inventoryRollSent holds the packet to one
     * until suppressTrialGlitches clears it.
     */
    private static boolean inventoryOpenLastTick;
    private static boolean inventoryRollSent;
    private static int inventoryGlitchTicks;

    private static final class_5819 RANDOM = class_5819.method_43047();

    private ClientGlitchController() {
    }

    public static void tick(class_310 client) {
        if (isTrialWorld(client)) {
            suppressTrialGlitches(client);
            return;
        }

        tickDebugLock(client);
        tickInventoryRoll(client);

        // debugScreamerPlayed keeps the screamer to one play per glitch, even though the count
        // stays at or below 48 for many ticks.
        if (debugGlitchTicks > 0) {
            if (!debugScreamerPlayed && debugGlitchTicks <= DEBUG_SCREAM_AT_TICKS) {
                playDebugScreamer(client);
            }
            debugGlitchTicks--;
        }
        if (inventoryGlitchTicks > 0) {
            inventoryGlitchTicks--;
        }
    }

    public static void startInventoryGlitch(int ticks) {
        // Only extends: a running 40 with a new request of 20 stays 40.
        inventoryGlitchTicks = Math.max(inventoryGlitchTicks, ticks);
    }

    public static void startDebugGlitch() {
        class_310 client = class_310.method_1551();
        if (isTrialWorld(client)) {
            suppressTrialGlitches(client);
            return;
        }

        debugLocked = true;
        // A running count of 30 is lifted back to 96, and the screamer is re-armed for it.
        debugGlitchTicks = Math.max(debugGlitchTicks, DEBUG_GLITCH_TOTAL_TICKS);
        debugScreamerPlayed = false;
        if (client != null) {
            client.method_1483().method_4873(class_1109.method_4757(ModSounds.NEWSOUND_WHISPER_DARK, 0.42f, 0.58f));
        }
    }

    public static boolean isInventoryGlitchActive() {
        return inventoryGlitchTicks > 0;
    }

    public static void renderHud(class_332 context) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null) {
            return;
        }
        if (isTrialWorld(client)) {
            return;
        }
        // The backdrop follows the longer countdown, while the fake debug panels appear only
        // during the debug countdown.
        int ticks = Math.max(debugGlitchTicks, inventoryGlitchTicks);
        if (ticks <= 0) {
            return;
        }

        renderGlitch(context, client.method_22683().method_4486(), client.method_22683().method_4502(), ticks);
        if (debugGlitchTicks > 0) {
            renderCorruptedDebug(context, client.method_22683().method_4486(), client.method_22683().method_4502(), debugGlitchTicks);
        }
    }

    public static void renderInventoryGlitch(class_332 context) {
        if (inventoryGlitchTicks <= 0) {
            return;
        }
        class_310 client = class_310.method_1551();
        if (isTrialWorld(client)) {
            return;
        }
        renderGlitch(context, client.method_22683().method_4486(), client.method_22683().method_4502(), inventoryGlitchTicks);
    }

    private static void tickDebugLock(class_310 client) {
        if (client == null || client.field_1690 == null || client.field_1724 == null || client.field_1687 == null) {
            return;
        }
        if (isTrialWorld(client)) {
            return;
        }
        // Acts only on ticks where field_1866 has been switched on.
        if (!client.field_1690.field_1866) {
            return;
        }

        // Do not let the debug screen stay open.
        client.field_1690.field_1866 = false;
        // The flag is forced off before the lock check, so it is cleared on every attempt, not
        // just the first.
        if (debugLocked) {
            return;
        }

        // startDebugGlitch sets debugLocked, so the chat line and title below appear at most once.
        startDebugGlitch();
        if (client.field_1705 != null) {
            client.field_1705.method_1743().method_1812(class_2561.method_43471("seam.f3.chat.damage").method_27692(class_124.field_1079));
            client.field_1705.method_34004(class_2561.method_43471("seam.f3.title.locked").method_27695(class_124.field_1079, class_124.field_1067));
            client.field_1705.method_34002(class_2561.method_43471("seam.f3.subtitle.locked").method_27692(class_124.field_1063));
            client.field_1705.method_34001(0, 70, 20);
        }
    }

    private static void playDebugScreamer(class_310 client) {
        // Marked as played before the null checks, so a missing field_1724 still stops tick from
        // retrying.
        debugScreamerPlayed = true;
        if (client == null || client.field_1724 == null) {
            return;
        }

        client.method_1483().method_4873(class_1109.method_4757(ModSounds.NEWSOUND_APPEARANCE_SCREAMER, 1.0f, 1.68f));
        if (client.field_1705 != null) {
            client.field_1705.method_34004(class_2561.method_43471("seam.f3.title.burned").method_27695(class_124.field_1079, class_124.field_1067));
            client.field_1705.method_34002(class_2561.method_43471("seam.f3.subtitle.burned").method_27692(class_124.field_1063));
            client.field_1705.method_34001(0, 45, 20);
        }

        ParallaxRenderer parallaxRenderer = SeamClient.getParallaxRenderer();
        if (parallaxRenderer != null) {
            parallaxRenderer.startRageAttack(90);
        }
    }

    private static void tickInventoryRoll(class_310 client) {
        if (client == null) {
            return;
        }
        boolean open = client.field_1755 instanceof class_490;
        if (isTrialWorld(client)) {
            inventoryOpenLastTick = open;
            return;
        }
        // Fires only on the closed-to-open edge, and only once until inventoryRollSent is cleared.
        if (open && !inventoryOpenLastTick && !inventoryRollSent && client.field_1724 != null && client.field_1687 != null) {
            inventoryRollSent = true;
            ClientPlayNetworking.send(SeamNetworking.INVENTORY_GLITCH_ROLL, PacketByteBufs.empty());
        }
        inventoryOpenLastTick = open;
    }

    private static boolean isTrialWorld(class_310 client) {
        return client != null && TrialWorldGuard.isTrialWorld(client.field_1687);
    }

    private static void suppressTrialGlitches(class_310 client) {
        debugGlitchTicks = 0;
        debugScreamerPlayed = false;
        inventoryGlitchTicks = 0;
        inventoryRollSent = false;
        // Records the current screen state so that leaving a trial world with it open is not seen
        // as a fresh open.
        inventoryOpenLastTick = client != null && client.field_1755 instanceof class_490;
    }

    private static void renderGlitch(class_332 context, int width, int height, int ticks) {
        // Alpha is 35 plus the remaining ticks, capped at 150: 96 ticks gives 131 and 10 gives 45,
        // so the backdrop fades as the count ends.
        int alpha = Math.min(150, 35 + ticks);
        context.method_25294(0, 0, width, height, (alpha << 24) | 0x100018);

        // Above 70 ticks, 24 random bands are drawn, otherwise 12, each 1 to 5 pixels tall.
        int lines = ticks > 70 ? 24 : 12;
        for (int i = 0; i < lines; i++) {
            // Math.max keeps the random bound at least 1 on a zero-sized window.
            int y = RANDOM.method_43048(Math.max(1, height));
            int h = 1 + RANDOM.method_43048(5);
            int color = RANDOM.method_43056() ? 0x88FF0000 : 0x66FFFFFF;
            context.method_25294(0, y, width, y + h, color);
        }

        String[] words = {
            class_124.field_1079 + class_1074.method_4662("seam.f3.word.run"),
            class_124.field_1063 + class_1074.method_4662("seam.f3.word.dont_look"),
            class_124.field_1079 + "DEBUG_DENIED",
            class_124.field_1074.toString() + class_124.field_1051 + "XXXX",
            class_124.field_1061 + class_1074.method_4662("seam.f3.word.symbols_broken")
        };
        // Five random words per frame, placed so at least 80 pixels of width and 12 of height
        // remain for the text.
        for (int i = 0; i < 5; i++) {
            String word = words[RANDOM.method_43048(words.length)];
            int x = RANDOM.method_43048(Math.max(1, width - 80));
            int y = RANDOM.method_43048(Math.max(1, height - 12));
            context.method_25303(class_310.method_1551().field_1772, word, x, y, 0xFFFF4444);
        }
    }

    private static void renderCorruptedDebug(class_332 context, int width, int height, int ticks) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1772 == null) {
            return;
        }

        // Text turns from light grey to red once 48 or fewer ticks remain, the same point at which
        // the screamer fires.
        int color = ticks > 48 ? 0xFFE0E0E0 : 0xFFFF3333;
        String[] left = {
            "Minecraft 1.20.1/Fabric (SEAM)",
            "fps: " + scramble("?? chunk updates", ticks),
            "XYZ: " + scramble("-0.000 / ? / -0.000", ticks),
            "Block: " + scramble(class_1074.method_4662("seam.f3.debug.block_value"), ticks),
            "Facing: " + scramble(class_1074.method_4662("seam.f3.debug.facing_value"), ticks),
            "Biome: " + scramble("seam:null", ticks),
            "Light: " + scramble("0 (0 sky, 0 block)", ticks),
            "Local Difficulty: " + scramble(class_1074.method_4662("seam.f3.debug.difficulty_value"), ticks)
        };
        String[] right = {
            "Java: " + scramble("17.0.1", ticks),
            "Mem: " + scramble(class_1074.method_4662("seam.f3.debug.mem_value"), ticks),
            "Allocated: " + scramble(class_1074.method_4662("seam.f3.debug.allocated_value"), ticks),
            "CPU: " + scramble(class_1074.method_4662("seam.f3.debug.cpu_value"), ticks),
            "Display: " + scramble(width + "x" + height, ticks),
            "Targeted Block: " + scramble(class_1074.method_4662("seam.f3.debug.target_block_value"), ticks),
            "Targeted Entity: " + scramble(class_1074.method_4662("seam.f3.debug.target_entity_value"), ticks)
        };

        for (int i = 0; i < left.length; i++) {
            // Left lines stack 10 pixels apart from y 6, with x shifted by a small random amount
            // each frame.
            context.method_25303(client.field_1772, left[i], 6 + RANDOM.method_39332(-1, 1), 6 + i * 10, color);
        }
        for (int i = 0; i < right.length; i++) {
            String line = right[i];
            // Right lines are right-aligned 6 pixels from the edge, using the width from
            // method_1727.
            int x = width - client.field_1772.method_1727(line) - 6 + RANDOM.method_39332(-1, 1);
            context.method_25303(client.field_1772, line, x, 6 + i * 10, color);
        }
    }

    private static String scramble(String text, int ticks) {
        // At 24 or fewer remaining ticks the text is kept intact, prefixed with field_1051.
        if (ticks <= DEBUG_SCREAM_AT_TICKS / 2) {
            return class_124.field_1051 + text;
        }
        char[] chars = text.toCharArray();
        // More mutations as the count falls: 90 ticks gives 1 and 30 gives 11, and since ticks
        // here exceed 24 there are at most 11; picks that land on whitespace are skipped.
        int mutations = Math.max(1, (96 - ticks) / 6);
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789#_:/[]{}";
        for (int i = 0; i < mutations && chars.length > 0; i++) {
            int index = RANDOM.method_43048(chars.length);
            if (!Character.isWhitespace(chars[index])) {
                chars[index] = alphabet.charAt(RANDOM.method_43048(alphabet.length()));
            }
        }
        return new String(chars);
    }
}
