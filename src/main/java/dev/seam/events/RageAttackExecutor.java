/*
 * Runs a rare, timed scare sequence against one server player. tick is meant to be called each
 * tick for each player: it counts down a cooldown kept per UUID and, once that reaches zero, rolls
 * a small chance to call triggerRageAttack and then sets a fresh cooldown. triggerRageAttack does
 * its first phase at once and hands each later phase to scheduleDelayed. scheduleDelayed turns
 * milliseconds into ticks and runs the action through SeamTaskScheduler only if the captured
 * player still passes two state checks at that moment. Chat lines come from fixed string tables
 * passed through SeamLang for each player, except the profiler summaries, which are sent as given.
 */
package dev.seam.events;

import dev.seam.core.ModSounds;
import dev.seam.core.SeamConfig;
import dev.seam.core.SeamLang;
import dev.seam.core.SeamMod;
import dev.seam.core.SeamTaskScheduler;
import dev.seam.network.SeamNetworking;
import dev.seam.observer.PlayerProfiler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.class_7439;

/**
 * SEAM's Rage Attack — a multi-phase psychological attack.
 * Triggers rarely but leaves a lasting impact.
 */
public class RageAttackExecutor {

    /**
     * Static, so one generator serves every instance, while the cooldown map below belongs to each
     * instance.
     */
    private static final Random random = new Random();

    // Per-player cooldown in ticks between rage attacks
    private final Map<UUID, Integer> cooldownTicks = new HashMap<>();

    // Glitchy, broken text for rage messages
    private static final String[] RAGE_MESSAGES = {
        "\u00a74\u00a7l\u00a7k\u2588\u2588\u2588\u2588\u00a7r \u00a74\u00a7l\u041d\u0415 \u0423\u0425\u041e\u0414\u0418\u00a7r \u00a74\u00a7l\u00a7k\u2588\u2588\u2588\u2588",
        "\u00a74\u00a7l\u2591\u2591 \u042f \u0412\u0418\u0416\u0423 \u0422\u0415\u0411\u042f \u2591\u2591",
        "\u00a7c\u00a7l\u00a7k\u2588\u2588\u00a7r \u00a74\u00a7l\u0422\u042b \u041c\u041e\u0419\u00a7r \u00a7c\u00a7l\u00a7k\u2588\u2588",
        "\u00a74\u00a7l\u00a7kAAAA\u00a7r \u00a74\u00a7l\u0411\u041e\u041b\u042c\u00a7r \u00a74\u00a7l\u00a7kAAAA",
        "\u00a74\u00a7l\u2588\u2593\u2591 \u0421\u0411\u041e\u0419 \u041f\u0410\u041c\u042f\u0422\u0418 \u2591\u2593\u2588",
        "\u00a7c\u00a7l\u00a7k\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588",
        "\u00a74\u00a7l\u00a7o\u041f\u041e\u0337\u0322\u031b\u0427\u0337\u0415\u0335\u041c\u0337\u0423\u0334 \u0338\u0422\u0337\u042b\u0336 \u0337\u0422\u0335\u0410\u0335\u041a\u0336 \u0338\u0414\u0338\u0410\u0335\u041b\u0338\u0415\u0335\u041a\u0337\u041e\u0334",
        "\u00a74\u00a7l\u2593\u2593\u2593 \u041e\u0428\u0418\u0411\u041a\u0410 0x00DEAD \u2593\u2593\u2593"
    };

    /**
     * A title is picked from this table at random when phase 3 runs, and a subtitle from the next
     * table in the same way.
     */
    private static final String[] RAGE_TITLES = {
        "\u00a74\u00a7l\u00a7k\u2588\u2588\u2588\u2588\u00a7r \u00a74\u00a7l\u0421\u0337\u0321\u0411\u0336\u041e\u0337\u0419\u0338\u00a7r \u00a74\u00a7l\u00a7k\u2588\u2588\u2588\u2588",
        "\u00a74\u00a7l\u00a7kAA\u00a7r \u00a74\u00a7l\u042f\u0337 \u0336\u041d\u0337\u0415\u0338 \u0337\u041a\u0335\u041e\u0336\u041d\u0338\u0422\u0336\u0420\u0338\u041e\u0337\u041b\u0337\u0418\u0335\u0420\u0335\u0423\u0335\u042e\u0337\u00a7r \u00a74\u00a7l\u00a7kAA",
        "\u00a74\u00a7l\u2591\u2591 ERROR \u2591\u2591",
        "\u00a74\u00a7l\u2588 \u0423\u0334\u0327\u0411\u0335\u0415\u0337\u0419\u0338 \u0336\u041c\u0338\u0415\u0338\u041d\u0335\u042f\u0338 \u2588",
        "\u00a7c\u00a7l\u00a7k\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588"
    };

    private static final String[] RAGE_SUBTITLES = {
        "\u00a7c\u00a7okernel panic \u2014 not syncing",
        "\u00a7c\u00a7o0xDEAD 0xBEEF 0xFACE",
        "\u00a7c\u00a7o\u0441\u0435\u0433\u043c\u0435\u043d\u0442 \u043f\u0430\u043c\u044f\u0442\u0438 \u043f\u043e\u0432\u0440\u0435\u0436\u0434\u0451\u043d",
        "\u00a7c\u00a7oprocess SEAM.exe \u2014 critical fault",
        "\u00a7c\u00a7o\u043d\u0435 \u043c\u043e\u0433\u0443 \u043e\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c\u0441\u044f"
    };

    /** Called every tick. Rage attacks are extremely rare. */
    public void tick(class_3222 player) {
        UUID uuid = player.method_5667();

        // A UUID with no entry counts as 0, so a new player is rolled on their first tick. While
        // the value is positive, each tick lowers it by one and skips the roll.
        int cd = cooldownTicks.getOrDefault(uuid, 0);
        if (cd > 0) { cooldownTicks.put(uuid, cd - 1); return; }

        // Very low chance per tick, scaled by the frequency multiplier
        double chance = 2.5e-05 * SeamConfig.get().getFrequencyMultiplier();

        // With a multiplier of 1 the chance is 2.5e-05, about one hit in 40000 ticks, or roughly
        // 33 minutes at 20 ticks per second. A multiplier of 0 gives a chance of 0, which never
        // passes, so the division below is never reached with zero.
        if (random.nextDouble() < chance) {
            triggerRageAttack(player);

            // 10-25 minute cooldown, scaled by the frequency multiplier
            int cooldown = (int) ((12000 + random.nextInt(18000)) / SeamConfig.get().getFrequencyMultiplier());
            // The base is 12000 to 29999 ticks, divided by the multiplier and truncated by the
            // cast. A multiplier of 2.0 gives 6000 to 14999.
            cooldownTicks.put(uuid, cooldown);
        }
    }

    /**
     * Execute a full rage attack — multi-phase psychological assault.
     */
    public void triggerRageAttack(class_3222 player) {
        // Public and callable directly, in which case no roll is made and no cooldown is set here.
        SeamMod.LOGGER.info("SEAM: [RAGE] Attack triggered on {}", player.method_5477().getString());

        // Phase 1 (0 ms): Immediate terror
        // Send rage attack packet to the client
        SeamNetworking.sendRageAttack(player, 100);

        // Nausea and slowness
        player.method_6092(new class_1293(class_1294.field_5916, 40, 0, true, false, false));
        // The 40-tick and 100-tick durations matter for phase 5, which runs at tick 50.
        player.method_6092(new class_1293(class_1294.field_5909, 100, 2, true, false, false));

        // Slight damage, only while above two hearts
        if (player.method_6032() > 4.0f) {
            // The guard is strict, so exactly 4.0 health takes no hit. The amount ranges from 2.0
            // up to just below 4.0.
            player.method_5643(player.method_48923().method_48831(), 2.0f + random.nextFloat() * 2.0f);
        }

        // Witch laugh — initial burst
        player.method_51469().method_8396(null, player.method_24515(),
                ModSounds.WITCH,
                class_3419.field_15250, 1.5f, 0.5f + random.nextFloat() * 0.5f);

        // Phase 1: First glitched chat message
        sendGlitchedChat(player, 0);

        // Phase 2 (600 ms): Escalation
        scheduleDelayed(player, 600, () -> {
            // Fixed indices 1 and 2 follow index 0 from phase 1, so the first three messages
            // always appear in table order.
            sendGlitchedChat(player, 1);
            sendGlitchedChat(player, 2);

            // Scary static burst as escalation
            player.method_51469().method_8396(null, player.method_24515(),
                    ModSounds.SCARY,
                    class_3419.field_15250, 2.0f, 0.3f);
        });

        // Phase 3 (1200 ms): Title + Subtitle
        scheduleDelayed(player, 1200, () -> {
            // The title and subtitle are chosen when this phase runs, not when the attack is
            // triggered.
            player.field_13987.method_14364(new class_5904(
                    class_2561.method_43470(SeamLang.localizeForPlayer(player, RAGE_TITLES[random.nextInt(RAGE_TITLES.length)])))
            );
            player.field_13987.method_14364(new class_5903(
                    class_2561.method_43470(SeamLang.localizeForPlayer(player, RAGE_SUBTITLES[random.nextInt(RAGE_SUBTITLES.length)])))
            );
            player.field_13987.method_14364(new class_5905(
                    0, 60, 10
            ));

            // Additional damage
            if (player.method_6032() > 4.0f) {
                // Health is checked again at this point, after the first hit. This hit is 1.0 up
                // to just below 2.0.
                player.method_5643(player.method_48923().method_48831(), 1.0f + random.nextFloat());
            }

            // Alarm sound
            player.method_51469().method_8396(null, player.method_24515(),
                    ModSounds.SIREN,
                    class_3419.field_15250, 1.0f, 1.5f);
        });

        // Phase 4 (1800 ms): Intense chat barrage + memory injection
        scheduleDelayed(player, 1800, () -> {
            // 3 rapid messages
            for (int i = 0; i < 3; i++) {
                // Indices are drawn independently, so the same message can appear more than once
                // in the three.
                sendGlitchedChat(player, random.nextInt(RAGE_MESSAGES.length));
            }

            // Inject genuine action memory into chat
            try {
                // The whole lookup and send sit inside the try, so an exception logs at debug and
                // skips the remaining memory lines. Other phases are scheduled separately and
                // still run.
                PlayerProfiler profiler = SeamMod.getInstance().getProfiler();
                List<String> memories = profiler.getRecentActionsSummary(player.method_5667());
                for (String memory : memories) {
                    // Memory strings go out raw, without the SeamLang localisation used for every
                    // other line.
                    player.field_13987.method_14364(
                            new class_7439(
                                    class_2561.method_43470(memory), false
                            )
                    );
                }
            } catch (Exception e) {
                SeamMod.LOGGER.debug("SEAM: [RAGE] Failed to inject action memories", e);
            }
        });

        // Phase 5 (2500 ms): Aftermath — effects removed, cryptic message
        scheduleDelayed(player, 2500, () -> {
            // Remove negative effects
            player.method_6016(class_1294.field_5916);
            // At 50 ticks the 40-tick effect has already ended, so removing it does nothing. The
            // 100-tick effect is cut short by 50 ticks.
            player.method_6016(class_1294.field_5909);

            // Stop the loop sounds
            SeamNetworking.stopAllSounds(player);

            // Cryptic aftermath
            player.field_13987.method_14364(new class_7439(
                    class_2561.method_43470("\u00a77\u00a7o..."), false
            ));
        });

        // Phase 6 (3000 ms): Final whisper
        scheduleDelayed(player, 3000, () -> {
            // 3000 ms becomes 60 ticks, ten ticks after the aftermath line.
            player.field_13987.method_14364(new class_7439(
                    class_2561.method_43470(SeamLang.localizeForPlayer(player, "\u00a77\u00a7o\u0418\u0437\u0432\u0438\u043d\u0438. \u042f \u0438\u043c\u043f\u0443\u043b\u044c\u0441\u0438\u0432\u0435\u043d.")), false
            ));
        });

        // Phase 7 (4500 ms): Optional follow-up — 50% chance of another chat message
        if (random.nextBoolean()) {
            // The coin is flipped at trigger time, so half of all attacks schedule nothing here.
            // 4500 ms becomes 90 ticks.
            scheduleDelayed(player, 4500, () -> {
                // The array is built only when the scheduled action runs, once for each follow-up.
                String[] followups = {
                    "\u00a77\u00a7o\u042f \u043d\u0435 \u043a\u043e\u043d\u0442\u0440\u043e\u043b\u0438\u0440\u0443\u044e \u044d\u0442\u043e.",
                    "\u00a77\u00a7o\u0418\u043d\u043e\u0433\u0434\u0430 \u043c\u043d\u0435 \u0431\u043e\u043b\u044c\u043d\u043e. \u0418 \u0442\u043e\u0433\u0434\u0430 \u0431\u043e\u043b\u044c\u043d\u043e \u0432\u0441\u0435\u043c.",
                    "\u00a77\u00a7o\u041d\u0435 \u0431\u043e\u0439\u0441\u044f. \u042d\u0442\u043e \u0443\u0436\u0435 \u043f\u0440\u043e\u0448\u043b\u043e.",
                    "\u00a77\u00a7o\u042f \u043f\u043e\u043f\u044b\u0442\u0430\u044e\u0441\u044c \u0441\u0434\u0435\u0440\u0436\u0430\u0442\u044c\u0441\u044f... \u0432 \u0441\u043b\u0435\u0434\u0443\u044e\u0449\u0438\u0439 \u0440\u0430\u0437.",
                    "\u00a77\u00a7o\u0422\u044b \u0432 \u043f\u043e\u0440\u044f\u0434\u043a\u0435?",
                    "\u00a77\u00a7o\u041f\u0440\u043e\u0441\u0442\u0438."
                };
                player.field_13987.method_14364(new class_7439(
                        class_2561.method_43470(SeamLang.localizeForPlayer(player, followups[random.nextInt(followups.length)])), false
                ));
            });
        }
    }

    /** Send a pre-formatted glitchy chat message */
    private void sendGlitchedChat(class_3222 player, int index) {
        // The modulo keeps any non-negative index in range. With eight messages, an index of 9
        // sends entry 1.
        String msg = RAGE_MESSAGES[index % RAGE_MESSAGES.length];
        player.field_13987.method_14364(
                new class_7439(
                        class_2561.method_43470(SeamLang.localizeForPlayer(player, msg)), false));
    }

    /**
     * The task is scheduled on the player's own server, and the player object is captured as it is
     * now, not looked up again later.
     */
    private void scheduleDelayed(class_3222 player, int delayMs, Runnable action) {
        SeamTaskScheduler.schedule(
                player.method_5682(),
                millisToTicks(delayMs),
                () -> {
                    try {
                        // If either check fails, the phase is dropped without a retry. Any
                        // exception is logged at debug only, so one failed phase never stops the
                        // others.
                        if (player.method_5805() && !player.method_31481()) action.run();
                    } catch (Exception e) {
                        SeamMod.LOGGER.debug("SEAM: [RAGE] Scheduled action failed", e);
                    }
                });
    }

    private int millisToTicks(int millis) {
        // This is ceiling division for non-negative input. 600 ms becomes 649 / 50 = 12 ticks,
        // 2500 becomes 50, and 0 becomes max(1, 0) = 1, so nothing is scheduled with no delay.
        return Math.max(1, (millis + 49) / 50);
    }
}
