package dev.seam.events;

import dev.seam.core.ModSounds;
import dev.seam.core.SeamConfig;
import dev.seam.core.SeamMod;
import dev.seam.core.SeamTaskScheduler;
import dev.seam.network.SeamNetworking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_3222;
import net.minecraft.class_3414;

/**
 * AmbientSoundScheduler — randomly plays horror ambient sounds per player.
 *
 * Rules:
 * - Never stacks: only one ambient at a time per player
 * - Respects SeamConfig frequency multiplier
 * - Cooldown per player (random interval between ambients)
 */
public class AmbientSoundScheduler {

    /** 2.5% chance to play a silence breaker instead of normal ambient */
    private static final double SILENCE_BREAKER_CHANCE = 0.025;

    private final Random random = new Random();
    private final AcousticEventExecutor acousticExecutor = new AcousticEventExecutor();

    /** How many ticks until next ambient can play for each player */
    private final Map<UUID, Integer> cooldownTicks = new HashMap<>();

    /** Last sound played per player — prevents immediate repetition */
    private final Map<UUID, class_3414> lastPlayed = new HashMap<>();

    /**
     * Tick update: attempt to schedule an ambient sound.
     *
     * @param player        the player
     * @param tension       current tension level 0.0-1.0
     * @param stageOrdinal  current stage ordinal
     */
    public void tick(class_3222 player, double tension, int stageOrdinal) {
        // Entries in cooldownTicks and lastPlayed are keyed by UUID and are never removed here, so
        // they persist for every player seen.
        UUID uuid = player.method_5667();

        // Decrement cooldown
        int cd = cooldownTicks.getOrDefault(uuid, 0);
        // The tick that brings the cooldown to zero still returns, so a cooldown of N blocks N
        // ticks and rolling resumes on the next one.
        if (cd > 0) {
            cooldownTicks.put(uuid, cd - 1);
            return; // still cooling down
        }

        // Frequency scales with stage
        double baseChance = switch (stageOrdinal) {
            case 0 -> 0.000000; // never
            case 1 -> 0.000060; // very rare
            case 2 -> 0.000090; // rare
            case 3 -> 0.000120; // occasional
            case 4 -> 0.000180; // frequent
            default -> 0.000060;
        };

        // High tension suppresses ambient, low tension boosts it
        if (tension > 0.70) baseChance *= 0.30;
        else if (tension < 0.30) baseChance *= 1.50;

        // Apply config multiplier
        baseChance *= SeamConfig.get().getFrequencyMultiplier();

        // baseChance is a per-tick probability. Stage 4 with tension below 0.30 and multiplier 1.0
        // gives 0.00018 × 1.5 = 0.00027, about one play per 3700 ticks off cooldown. Stage 0 stays
        // zero whatever the multipliers.
        if (random.nextDouble() >= baseChance) return;

        // Roll for silence breaker
        if (random.nextDouble() < SILENCE_BREAKER_CHANCE) {
            // Only 2.5% of successful rolls become a silence breaker, which bypasses the pool and
            // the lastPlayed exclusion.
            playSilenceBreaker(player);
            return;
        }

        // Pick a random ambient
        playRandomAmbient(player);
    }

    /**
     * Play a random ambient from the pool, avoiding the one played last.
     */
    private void playRandomAmbient(class_3222 player) {
        UUID uuid = player.method_5667();
        class_3414 last = lastPlayed.get(uuid);

        // Build candidate list excluding the last played sound
        List<class_3414> candidates = new ArrayList<>();
        for (class_3414 s : ModSounds.AMBIENT_POOL) {
            if (s != last) candidates.add(s);
        }
        // If the pool is empty or holds only the last-played sound, nothing plays and no cooldown
        // is set, so the roll repeats on later ticks.
        if (candidates.isEmpty()) return;

        class_3414 chosen = candidates.get(random.nextInt(candidates.size()));

        // Random volume within safe range
        float volume = 0.40f + random.nextFloat() * 0.60f; // 40% to 100%
        // Random pitch slight variation
        float pitch = 0.70f + random.nextFloat() * 0.60f;  // 0.70 to 1.30

        playScheduledSound(player, chosen, volume, pitch);

        // This runs after playScheduledSound, so cooldownTicks already holds the new cooldown it
        // logs.
        SeamMod.LOGGER.debug("SEAM: [AMBIENT] Playing {} for {} (vol={}, pitch={}, next in {}t)",
            chosen.method_14833().method_12832(),
            player.method_5477().getString(),
            String.format("%.2f", volume),
            String.format("%.2f", pitch),
            cooldownTicks.get(uuid));
    }

    /**
     * Play a rare silence breaker.
     */
    private void playSilenceBreaker(class_3222 player) {
        acousticExecutor.silenceBreaker(player);
        UUID uuid = player.method_5667();
        lastPlayed.put(uuid, ModSounds.SILENCE_BREAKER);

        // Sounds missing from SOUND_DURATIONS fall back to 200 ticks.
        int duration = SOUND_DURATIONS.getOrDefault(ModSounds.SILENCE_BREAKER, 200);
        // Same gap as a normal ambient: 400–1799 ticks divided by the frequency multiplier.
        int pause = (int)((400 + random.nextInt(1400)) / SeamConfig.get().getFrequencyMultiplier());
        cooldownTicks.put(uuid, duration + pause);

        scheduleAmbientStop(player, duration + 4);

        SeamMod.LOGGER.debug("SEAM: [AMBIENT] Silence breaker rolled for {}",
            player.method_5477().getString());
    }

    /**
     * Play a sound and set cooldown based on its known duration.
     * Tracks last played to prevent repetition.
     */
    private void playScheduledSound(class_3222 player, class_3414 sound, float volume, float pitch) {
        UUID uuid = player.method_5667();

        acousticExecutor.playAmbientPresence(player, sound, volume, pitch);
        lastPlayed.put(uuid, sound);

        // Cooldown = sound duration + random gap before next ambient
        // Gap is scaled by frequency config (lower freq = longer gaps)
        int duration = SOUND_DURATIONS.getOrDefault(sound, 200);
        // nextInt(1400) yields 0–1399, so baseGap is 400–1799 ticks. A multiplier of 2.0 turns a
        // gap of 1000 into 500; 0.5 turns it into 2000.
        int baseGap = 400 + random.nextInt(1400); // 20–90 seconds bare cooldown
        int scaledGap = (int)(baseGap / SeamConfig.get().getFrequencyMultiplier());

        // Cooldown covers playback plus gap, so ambients never overlap. HORROR1 (600) with a
        // scaled gap of 500 blocks ambients for 1100 ticks.
        cooldownTicks.put(uuid, duration + scaledGap);

        // Stop ambient sounds just after the cue should have finished.
        scheduleAmbientStop(player, duration + 4);
    }

    private void scheduleAmbientStop(class_3222 player, int delayTicks) {
        // The stop is skipped when player.method_5805() is false at the moment the task runs; the
        // captured player reference is used, not looked up again.
        SeamTaskScheduler.schedule(player.method_5682(), delayTicks, () -> {
            if (player.method_5805()) {
                SeamNetworking.stopAmbientSounds(player);
            }
        });
    }

    // -----------------------------------------------------------------------
    // Approximate duration of each ambient sound in ticks.
    // Used to set cooldown after playback ends.
    // -----------------------------------------------------------------------
    private static final java.util.Map<class_3414, Integer> SOUND_DURATIONS = new java.util.HashMap<>();
    static {
        // Values are ticks at 20 per second, matching the second counts beside them.
        SOUND_DURATIONS.put(ModSounds.FOR_CAVE,        160); //  8s
        SOUND_DURATIONS.put(ModSounds.RANDOM,          120); //  6s
        SOUND_DURATIONS.put(ModSounds.HORROR1,         600); // 30s
        SOUND_DURATIONS.put(ModSounds.HORROR2,         220); // 11s
        SOUND_DURATIONS.put(ModSounds.CREEPY_BG,       860); // 43s
        SOUND_DURATIONS.put(ModSounds.SCARY,            60); //  3s
        SOUND_DURATIONS.put(ModSounds.DRONE,            260); // 13s
        SOUND_DURATIONS.put(ModSounds.WATERPHONE,       980); // 49s
        SOUND_DURATIONS.put(ModSounds.SILENCE_BREAKER,  140); //  7s
    }
}
