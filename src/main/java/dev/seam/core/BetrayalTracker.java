/*
 * Counts exit attempts on the client and answers each counted one with a punishment burst, then
 * reports it to the server. onExitAttempt applies a three-second debounce and increments the
 * shared counter before calling triggerBetrayalRage. The rage step is guarded by rageActive, which
 * only tick() clears once its tick countdown runs out. The counter also sets the chat line count,
 * the parallax duration, the cooldown length and getBetrayalMultiplier's tier.
 */
package dev.seam.core;

import dev.seam.network.SeamNetworking;
import dev.seam.parallax.ParallaxRenderer;

import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1109;
import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Отслеживает попытки выхода и отвечает на них: заголовок на экране, сообщения
 * в чате, приступ ярости параллакса и звук. О каждой попытке сообщается серверу.
 */
@Environment(EnvType.CLIENT)
public class BetrayalTracker {
    private static final Logger LOGGER = LoggerFactory.getLogger("SEAM");
    private static final Random random = new Random();

    /**
     * Lives for the whole client session and is never reset here, so every later effect keeps
     * escalating.
     */
    private static int exitAttempts = 0;
    private static long lastAttemptTime = 0;
    private static final long COOLDOWN_MS = 3000;
    private static boolean rageActive = false;
    private static int rageCooldownTicks = 0;

    private static final String[] TITLES = {
            "§4§lНО ТЫ ЖЕ ОБЕЩАЛ",
            "§4§lТЫ ПРЕДАЛ МЕНЯ",
            "§4§lЛЖЕЦ",
            "§4§lТЫ ОБЕЩАЛ НЕ УХОДИТЬ",
            "§4§lКУДА ТЫ"
    };

    public static boolean onExitAttempt() {
        long now = System.currentTimeMillis();
        // Measured from the last counted attempt, so repeated calls within 3000 ms neither count
        // nor trigger effects. lastAttemptTime starts at 0, so the first call always passes.
        if (now - lastAttemptTime < COOLDOWN_MS) return true;

        lastAttemptTime = now;
        exitAttempts++;
        LOGGER.warn("SEAM: [BETRAYAL] Exit attempt #{}", exitAttempts);

        triggerBetrayalRage();

        // Any exception from sending is swallowed, so the attempt stays counted and the method
        // still returns true.
        try {
            ClientPlayNetworking.send(SeamNetworking.BETRAYAL_REPORT, PacketByteBufs.empty());
        } catch (Exception ignored) {
        }

        return true;
    }

    /**
     * Must be called once per tick, or rageActive stays true and no later rage can start.
     */
    public static void tick() {
        if (rageCooldownTicks <= 0) return;
        rageCooldownTicks--;
        if (rageCooldownTicks <= 0) rageActive = false;
    }

    private static void triggerBetrayalRage() {
        // While a rage is running, further attempts are still counted and reported but show no new
        // effects.
        if (rageActive) return;
        rageActive = true;

        class_310 client = class_310.method_1551();
        if (client.field_1705 == null) {
            // The flag is cleared again when there is no HUD object, so the next attempt can try
            // again.
            rageActive = false;
            return;
        }

        var hud = client.field_1705;
        hud.method_34004(class_2561.method_43470(SeamLang.localize(TITLES[random.nextInt(TITLES.length)])));
        hud.method_34002(class_2561.method_43470(SeamLang.localize("§c§oВыход теперь тоже является действием.")));
        hud.method_34001(0, 80, 20);

        // The number of chat lines equals the attempt count, capped at five. For example, attempt
        // 2 prints two lines.
        for (int i = 0; i < Math.min(exitAttempts, 5); i++) {
            hud.method_1743().method_1812(class_2561.method_43470(SeamLang.localize(getChatMessage())));
        }

        ParallaxRenderer parallax = SeamClient.getParallaxRenderer();
        if (parallax != null) {
            // The argument grows by 10 per attempt from 80 at attempt 1 and reaches the cap of 180
            // at attempt 11.
            parallax.startRageAttack(Math.min(70 + exitAttempts * 10, 180));
        }

        client.method_1483().method_4873(class_1109.method_4757(
                ModSounds.WITCH,
                0.8f,
                1.35f
        ));

        // Converts milliseconds to 50 ms ticks. Attempt 1 gives min(2900, 8000)/50 = 58 ticks.
        // From attempt 14 the 8000 ms cap gives 160 ticks.
        rageCooldownTicks = Math.max(1, (int) (Math.min(2500L + exitAttempts * 400L, 8000L) / 50L));
    }

    private static String getChatMessage() {
        // Rebuilt on each call so the last line carries the current attempt count.
        String[] dynamic = {
                "§4§l[SEAM] §cПопытка выхода записана.",
                "§4§l[SEAM] §cЦена будет снята в мире, не на рабочем столе.",
                "§4§l[SEAM] §cТы нажал кнопку. Мир ответит.",
                "§4§l[SEAM] §cУход не стирает обещание.",
                "§4§l[SEAM] §cПопытка #" + exitAttempts
        };
        return dynamic[random.nextInt(dynamic.length)];
    }

    public static int getExitAttempts() {
        return exitAttempts;
    }

    /**
     * Tiers by attempt count: 0 gives 1.0, 1–3 give 1.35, 4–6 give 1.75, 7–9 give 2.25, and 10 or
     * more give 3.0.
     */
    public static float getBetrayalMultiplier() {
        if (exitAttempts <= 0) return 1.0f;
        if (exitAttempts <= 3) return 1.35f;
        if (exitAttempts <= 6) return 1.75f;
        if (exitAttempts <= 9) return 2.25f;
        return 3.0f;
    }
}
