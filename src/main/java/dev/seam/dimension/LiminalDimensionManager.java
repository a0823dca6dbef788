/*
 * Sends players into the liminal world, runs their timed stay, and brings them back. The public
 * sendToLiminal collects the activator and nearby players, gives each a spot on a shared circle,
 * and registers each one through the private overload. That overload saves a return point and
 * starts a countdown in liminalTimer, then schedules the move and, later, the marionette spawn and
 * its dialogue. tick() counts each stay down, plays escalating events, and calls returnPlayer at
 * zero; markCompleted also calls it and blocks any later entry. Membership in liminalTimer is the
 * one test of who may be in the world: ejectUnauthorizedPlayers and enforceIsolation move everyone
 * else out and clear non-player entities.
 */
package dev.seam.dimension;

import dev.seam.core.ModSounds;
import dev.seam.core.SeamLang;
import dev.seam.core.SeamMod;
import dev.seam.core.SeamTaskScheduler;
import dev.seam.entity.MarionetteEntity;
import dev.seam.entity.ModEntities;
import dev.seam.network.SeamNetworking;
import dev.seam.observer.ProfileStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5321;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.class_7439;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * Manages the Liminal dimension: sends players (together with nearby players)
 * into it, runs the escalating events while they stay, and returns them to
 * where they came from afterwards.
 */
public class LiminalDimensionManager {

    /** The dimension key for the liminal world */
    public static final class_5321<class_1937> LIMINAL_KEY =
        class_5321.method_29179(class_7924.field_41223,
            new class_2960("seam", "liminal"));

    /**
     * One shared generator for the group origin, the fallback floor position, the phase-three
     * pitches and the follow-up message choice.
     */
    private static final Random random = new Random();

    // Track players currently in the liminal dimension
    private final Map<UUID, ReturnData> returnPositions = new HashMap<>();
    /**
     * Remaining tick() calls before the return; set to 8400 on entry and removed only by
     * returnPlayer, and its presence is what every membership check tests.
     */
    private final Map<UUID, Integer> liminalTimer = new HashMap<>();
    /**
     * Values 0 to 3; tick() advances it by at most one step per call as the thresholds pass.
     */
    private final Map<UUID, Integer> phaseTracker = new HashMap<>();
    // Entry positions assigned to players brought in as a group
    private final Map<UUID, class_243> forcedEntryPositions = new HashMap<>();

    /**
     * Snapshot of world key, position and angles taken before the move; returnPlayer removes it,
     * so each snapshot is used once.
     */
    private static class ReturnData {
        final class_5321<class_1937> world;
        final class_243 pos;
        final float yaw;
        final float pitch;

        ReturnData(class_5321<class_1937> world, class_243 pos, float yaw, float pitch) {
            this.world = world;
            this.pos = pos;
            this.yaw = yaw;
            this.pitch = pitch;
        }
    }

    // Liminal messages that appear randomly
    private static final String[] WHISPERS = {
        "§7§o...ты слышишь?",
        "§8§oоно не отпустит тебя",
        "§7§oздесь нет стен.",
        "§8§oты не спишь. ты никогда не спал.",
        "§7§oпосмотри на пол.",
        "§8§oпепел — это не пепел.",
        "§7§oиди вперёд. или не иди. неважно.",
        "§8§oты чувствуешь, как холодно?",
        "§7§o...кто-то стоит рядом.",
        "§8§oа может, ты уже умер?",
        "§7§oтишина врёт.",
        "§8§oне оборачивайся.",
        "§7§oэто место помнит тебя.",
        "§8§oты был здесь раньше.",
        "§7§oнет выхода."
    };

    // Fake system messages that look like corruption
    private static final String[] VOID_TITLES = {
        "§0§l§kXXXX§r §0§lГДЕ ТЫ§r §0§l§kXXXX",
        "§8§l░░░ ПУСТОТА ░░░",
        "§0§l§kAAAA§r §8§lНЕ ДВИГАЙСЯ§r §0§l§kAAAA",
        "§8§oСКОЛЬКО ТЫ ЗДЕСЬ?",
        "§0§l█▓░ ЗАБУДЬ ░▓█"
    };

    /**
     * True from the moment the timer is stored, about 30 ticks before the move, until returnPlayer
     * removes it.
     */
    public boolean isInLiminal(UUID uuid) {
        return liminalTimer.containsKey(uuid);
    }

    /**
     * Returns false for a null world instead of throwing.
     */
    public boolean isLiminalWorld(class_1937 world) {
        return world != null && world.method_27983() == LIMINAL_KEY;
    }

    /**
     * Same test as isInLiminal, used by the isolation logic to decide who may stay.
     */
    public boolean isAuthorizedLiminalPlayer(UUID uuid) {
        return liminalTimer.containsKey(uuid);
    }

    /**
     * Send a player, along with nearby players, to the liminal dimension.
     * They'll stay there for 8400 ticks with escalating events.
     */
    public void sendToLiminal(class_3222 player) {
        // The public entry always takes the group path, so even a lone player is sent through the
        // recursive call as the only participant.
        sendToLiminal(player, true);
    }

    /**
     * With includeNearbyPlayers false only this player is registered. The checks run in order:
     * already in liminal, completed in memory, completed in storage, world present.
     */
    private void sendToLiminal(class_3222 player, boolean includeNearbyPlayers) {
        UUID uuid = player.method_5667();

        // Already in liminal? Skip
        if (isInLiminal(uuid)) return;

        // Already completed marionette encounter? BLOCK entry forever (memory + persistent)
        if (completedPlayers.contains(uuid)) {
            SeamMod.LOGGER.debug("SEAM: [LIMINAL] Player {} already completed marionette (memory). Blocking entry.", player.method_5477().getString());
            return;
        }
        // A completion found in storage is copied into completedPlayers, so later calls skip the
        // storage lookup. Any exception from the lookup is swallowed and entry goes ahead.
        try {
            class_3218 overworld = player.method_5682().method_3847(class_1937.field_25179);
            if (overworld != null) {
                ProfileStorage storage = ProfileStorage.get(overworld);
                if (storage.isLiminalCompleted(uuid)) {
                    completedPlayers.add(uuid);
                    SeamMod.LOGGER.debug("SEAM: [LIMINAL] Player {} already completed marionette (persistent). Blocking entry.", player.method_5477().getString());
                    return;
                }
            }
        } catch (Exception ignored) {}

        // Fetched once here and captured by the teleport action below.
        class_3218 liminal = player.method_5682().method_3847(LIMINAL_KEY);
        if (liminal == null) {
            SeamMod.LOGGER.warn("SEAM: [LIMINAL] Liminal dimension not found!");
            return;
        }

        // Bring nearby players along, placed in a circle around a shared origin
        if (includeNearbyPlayers) {
            // Origin x and z are each in the range -50 to 49.
            class_243 sharedOrigin = new class_243(random.nextInt(100) - 50, 1, random.nextInt(100) - 50);
            List<class_3222> participants = collectNearbyViewers(player);
            for (int i = 0; i < participants.size(); i++) {
                class_3222 participant = participants.get(i);
                // Participants are spaced evenly on a circle of radius 2.5. With three of them,
                // the angles are 0, 2π/3 and 4π/3, so the first player gets origin + (2.5, 0, 0)
                // and the second gets origin + (-1.25, 0, 2.17).
                double angle = Math.PI * 2.0 * i / Math.max(1, participants.size());
                class_243 offset = new class_243(Math.cos(angle) * 2.5, 0, Math.sin(angle) * 2.5);
                forcedEntryPositions.put(participant.method_5667(), sharedOrigin.method_1019(offset));
            }

            // Every position is stored before any recursive call, so each participant's delayed
            // teleport finds its own spot. The recursive calls also store every timer
            // synchronously, so group members never eject one another.
            for (class_3222 participant : participants) {
                sendToLiminal(participant, false);
            }
            // The activator was registered as a participant, so nothing further runs for it here.
            return;
        }

        // Save return position
        returnPositions.put(uuid, new ReturnData(
            player.method_51469().method_27983(),
            player.method_19538(),
            player.method_36454(),
            player.method_36455()
        ));

        SeamMod.LOGGER.info("SEAM: [LIMINAL] Sending {} to liminal dimension",
            player.method_5477().getString());

        // Effects before teleport
        player.method_6092(new class_1293(
            class_1294.field_38092, 60, 0, true, false, false));
        player.method_6092(new class_1293(
            class_1294.field_5919, 40, 0, true, false, false));
        player.field_13987.method_14364(new class_5905(20, 40, 20));
        player.field_13987.method_14364(
                new class_5904(class_2561.method_43470(SeamLang.localizeForPlayer(player, "§8§l. . .")))
        );

        // After the first effects, teleport to liminal world
        scheduleDelayed(player, 1500, () -> {
            if (player.method_31481()) return;
            // The timer is stored synchronously further down, before this runs at least 30 ticks
            // later. It is missing only if returnPlayer ran in between, for example through
            // markCompleted.
            if (!liminalTimer.containsKey(uuid)) return; // Edge case: already removed

            // Build a floor platform and place the player on it
            class_243 forced = forcedEntryPositions.remove(uuid);
            // The stored x and z are floored, so a spot at x = -47.5 gives rx = -48 and the player
            // stands at -47.5. Without a stored spot, a random value from -50 to 49 is used.
            int rx = forced == null ? random.nextInt(100) - 50 : (int)Math.floor(forced.field_1352);
            int rz = forced == null ? random.nextInt(100) - 50 : (int)Math.floor(forced.field_1350);
            class_2338.class_2339 mutable = new class_2338.class_2339();
            // Sets a 61 by 61 square at y = 0, centred on (rx, rz). Group members stand within 2.5
            // blocks of one another, so their squares largely overlap.
            for (int dx = -30; dx <= 30; dx++) {
                for (int dz = -30; dz <= 30; dz++) {
                    mutable.method_10103(rx + dx, 0, rz + dz);
                    liminal.method_8501(mutable, class_2246.field_9987.method_9564());
                }
            }

            // The player is placed on the centre of block (rx, rz) at y = 1, on top of the floor
            // layer. The velocity and field_6017 are then reset.
            player.method_14251(liminal, rx + 0.5, 1, rz + 0.5, 0, 0);
            player.method_18800(0, 0, 0);
            player.field_6017 = 0;

            // Initial disorientation
            player.method_6016(class_1294.field_5919);

            // Ensure the liminal stays empty: eject any players not authorized to be here.
            ejectUnauthorizedPlayers(player.method_5682(), player);
            SeamNetworking.sendTrialObjectiveSync(player, "", 0);
            cleanupLiminalMobs(liminal, player);

            // Long-lasting debuffs for the whole stay
            player.method_6092(new class_1293(
                class_1294.field_5909, 999999, 1, true, false, false));
            player.method_6092(new class_1293(
                class_1294.field_5901, 999999, 3, true, false, false));

            // Camera drift on the client
            SeamNetworking.sendCameraDrift(player, 0.3f, 6000);

            // Atmospheric sounds
            player.method_51469().method_8396(null, player.method_24515(),
                ModSounds.WHISPERS, class_3419.field_15256, 0.7f, 0.5f);
            player.method_51469().method_8396(null, player.method_24515(),
                ModSounds.DRONE, class_3419.field_15256, 0.5f, 0.3f);

            // First whisper after a moment
            scheduleDelayed(player, 2000, () -> {
                // Runs 40 ticks after the teleport, or about 70 ticks after the entry call.
                player.field_13987.method_14364(new class_5905(10, 60, 20));
                player.field_13987.method_14364(
                    new class_5904(class_2561.method_43470(SeamLang.localizeForPlayer(player, "§8§l...где ты?")))
                );
                player.field_13987.method_14364(
                    new class_5903(
                        class_2561.method_43470(SeamLang.localizeForPlayer(player, "§0§oЭто не сон."))));
            });
        });

        // Timer - 7 minutes (420 seconds)
        int stayDuration = 8400;
        // 8400 calls at 20 ticks per second make 420 seconds. The timer is stored after the
        // scheduling above, yet before any scheduled action can run, because the earliest delay is
        // one tick.
        liminalTimer.put(uuid, stayDuration);
        phaseTracker.put(uuid, 0);

        // Spawn marionette towards the player after a short delay
        scheduleDelayed(player, 5000, () -> {
            try {
                // Runs 100 ticks after entry, which is about 70 ticks after the teleport. The
                // world is checked again because the teleport may have been skipped.
                class_3218 lim = player.method_5682().method_3847(LIMINAL_KEY);
                if (lim == null || !player.method_5805()) return;
                if (!liminalTimer.containsKey(uuid)) return;

                // Only spawn if player is in liminal
                if (player.method_51469() != lim) return;

                // Spawn 12 blocks in front of player — visible from start
                class_243 look = player.method_5720();
                // The spawn point is 12 times the horizontal parts of the look vector. A steep
                // look up or down therefore brings the doll closer than 12 blocks. Its y is fixed
                // at 1, on the floor.
                double spawnX = player.method_23317() + look.field_1352 * 12;
                double spawnZ = player.method_23321() + look.field_1350 * 12;

                MarionetteEntity marionette = ModEntities.MARIONETTE.method_5883(lim);
                if (marionette == null) return;

                marionette.method_5814(spawnX, 1, spawnZ);
                // Points the doll back at the player. For a player at the origin looking along +z,
                // the spawn is (0, 12) and atan2(-12, 0) is -90°, so the yaw is -180.
                float yaw = (float) (Math.atan2(player.method_23321() - spawnZ, player.method_23317() - spawnX) * (180.0 / Math.PI)) - 90f;
                marionette.method_36456(yaw);

                // Light the liminal space so player can see the doll distinctly
                class_2680 lightState = class_2246.field_31037.method_9564();
                // Places 15 blocks at h = 1, 4, ..., 43 above the spawn, plus four blocks 3 away
                // at y = 1. The (int) cast truncates toward zero, so for negative coordinates
                // these blocks can sit one block off from the spawn point.
                for (int h = 1; h <= 45; h += 3) {
                    lim.method_8501(new class_2338((int)spawnX, h, (int)spawnZ), lightState);
                }
                lim.method_8501(new class_2338((int)spawnX + 3, 1, (int)spawnZ), lightState);
                lim.method_8501(new class_2338((int)spawnX - 3, 1, (int)spawnZ), lightState);
                lim.method_8501(new class_2338((int)spawnX, 1, (int)spawnZ + 3), lightState);
                lim.method_8501(new class_2338((int)spawnX, 1, (int)spawnZ - 3), lightState);

                marionette.method_5847(yaw);
                // The world is only given the entity once its position, yaw, head yaw and lights
                // are set.
                lim.method_8649(marionette);

                SeamMod.LOGGER.info("SEAM: [LIMINAL] Marionette spawned at {}, {}", spawnX, spawnZ);

                // Start the marionette dialogue after a delay
                scheduleDelayed(player, 3000, () -> {
                    // Starts 60 ticks after the spawn. While the dialogue runs, tick() halts its
                    // events and its countdown.
                    SeamMod.getDirector().getMarionetteDialogue().startDialogue(player);
                });
            } catch (Exception e) {
                SeamMod.LOGGER.error("SEAM: [LIMINAL] Failed to spawn marionette", e);
            }
        });
    }

    /**
     * Gathers the group for sendToLiminal. It keeps players in the activator's world who are
     * neither removed, matching method_7325, completed, nor already in liminal, and who are within
     * the distance limit.
     */
    private List<class_3222> collectNearbyViewers(class_3222 activator) {
        List<class_3222> participants = new ArrayList<>();
        class_3218 sourceWorld = activator.method_51469();
        class_243 origin = activator.method_19538();

        for (class_3222 candidate : activator.method_5682().method_3760().method_14571()) {
            if (candidate.method_31481() || candidate.method_7325()) continue;
            if (candidate.method_51469() != sourceWorld) continue;
            if (completedPlayers.contains(candidate.method_5667())) continue;
            if (isInLiminal(candidate.method_5667())) continue;
            // The threshold is 48 × 48 = 2304. The activator passes through the second clause
            // whatever its distance.
            if (candidate.method_5707(origin) <= 48.0 * 48.0 || candidate.method_5667().equals(activator.method_5667())) {
                participants.add(candidate);
            }
        }

        // Ensures the list is never empty, so an activator filtered out above, for example by
        // method_7325, is still sent alone.
        if (participants.isEmpty()) {
            participants.add(activator);
        }

        return participants;
    }

    /**
     * Called every tick for players in liminal.
     * Escalating creepiness phases at 400, 200, 60 tick thresholds.
     */
    public void tick(class_3222 player) {
        UUID uuid = player.method_5667();
        if (!liminalTimer.containsKey(uuid)) return;

        int remaining = liminalTimer.get(uuid);
        int phase = phaseTracker.getOrDefault(uuid, 0);

        // Runs before the dialogue check, so the mob cleanup continues during dialogue. Since the
        // countdown is frozen then, a pause on a multiple of 100 repeats the cleanup on every
        // call.
        if (remaining % 100 == 0) {
            class_3218 liminal = player.method_5682().method_3847(LIMINAL_KEY);
            if (liminal != null) {
                cleanupLiminalMobs(liminal, player);
            }
        }

        // Evict other players who wander in.
        if (remaining % 20 == 0) {
            // Runs every 20 counts, also during dialogue.
            ejectUnauthorizedPlayers(player.method_5682(), player);
        }

        // The return happens once 8400 decrements have run, not counting calls paused by dialogue.
        if (remaining <= 0) {
            // Time's up - return the player
            returnPlayer(player);
            return;
        }

        // Don't spam events if in dialogue
        try {
            // This early return skips the ambient events, the phases and the decrement, so the
            // stay is paused for the length of the dialogue. If the lookup throws, events proceed
            // as normal.
            if (SeamMod.getDirector().getMarionetteDialogue().isInDialogue(uuid)) {
                return;
            }
        } catch (Exception ignored) {}

        // === PERIODIC AMBIENT EVENTS ===
        // Use offset timing to avoid synchronization
        int interval = 100 + (remaining % 53);
        // The interval ranges from 100 to 152. At remaining = 5300, 5300 % 53 is 0, so the
        // interval is 100, 5300 % 100 is 0, and the sound fires. 5300 % 5 is 0, which selects case
        // 0.
        if (remaining % interval == 0) {
            // Rotate through different ambient sounds
            int eventType = remaining % 5;
            // The case is picked by remaining % 5, so each case has its own set of counts.
            switch (eventType) {
                case 0:
                    player.method_51469().method_8396(null, player.method_24515(),
                        class_3417.field_14564.comp_349(), class_3419.field_15256, 1.0f, 0.3f);
                    break;
                case 1:
                    player.method_51469().method_8396(null, player.method_24515(),
                        class_3417.field_22459.comp_349(), class_3419.field_15256, 0.8f, 0.5f);
                    break;
                case 2:
                    player.method_51469().method_8396(null, player.method_24515(),
                        class_3417.field_38068, class_3419.field_15251, 0.5f, 0.5f);
                    break;
                case 3:
                    player.method_51469().method_8396(null, player.method_24515(),
                        ModSounds.FOR_CAVE, class_3419.field_15256, 0.6f, 0.3f);
                    break;
                case 4:
                    // Whisper ambient sound
                    player.method_51469().method_8396(null, player.method_24515(),
                        ModSounds.WHISPERS, class_3419.field_15256, 0.5f, 0.6f);
                    break;
            }
        }

        // === ESCALATING SOUND ===
        if (remaining % 60 == 0 && remaining < 400) {
            // Fires at 360, 300, 240, 180, 120 and 60, since 0 returns earlier. The volume rises
            // from 0.8 + 40 × 0.003 = 0.92 at 360 to 1.82 at 60.
            float volume = 0.8f + ((400 - remaining) * 0.003f);
            player.method_51469().method_8396(null, player.method_24515(),
                class_3417.field_38068, class_3419.field_15251, volume, 0.7f);
        }

        // === PHASE TRANSITIONS ===
        if (phase == 0 && remaining < 400) {
            // phase was read once at the top, so one call makes at most one transition. Without
            // pauses, the transitions happen at remaining 399, 199 and 59.
            phaseTracker.put(uuid, 1);
            player.method_51469().method_8396(null, player.method_24515(),
                class_3417.field_38068, class_3419.field_15251, 1.0f, 0.7f);
        }

        if (phase == 1 && remaining < 200) {
            phaseTracker.put(uuid, 2);
            player.method_51469().method_8396(null, player.method_24515(),
                class_3417.field_38075, class_3419.field_15251, 2.0f, 0.3f);
            // Short extra effect
            player.method_6092(new class_1293(
                class_1294.field_5902, 40, 0, true, false, false));
            // Deep scary sound
            player.method_51469().method_8396(null, player.method_24515(),
                ModSounds.SCARY, class_3419.field_15247, 1.0f, 0.7f);
        }

        if (phase == 2 && remaining < 60) {
            phaseTracker.put(uuid, 3);
            // Rapid-fire terrifying sounds
            for (int i = 0; i < 3; i++) {
                final int idx = i;
                // Delays of 0, 300 and 600 ms become 1, 6 and 12 ticks. Each sound gets a pitch in
                // the range 0.3 to 1.3.
                scheduleDelayed(player, idx * 300, () -> {
                    player.method_51469().method_8396(null, player.method_24515(),
                        ModSounds.SCARY, class_3419.field_15250, 2.0f, 0.3f + random.nextFloat());
                });
            }
        }

        // Decrement timer
        liminalTimer.put(uuid, remaining - 1);
    }

    /**
     * Return a player from the liminal dimension to their former location.
     */
    private void returnPlayer(class_3222 player) {
        UUID uuid = player.method_5667();
        // All per-player state is cleared before the checks below. Even when there is no snapshot,
        // or the player is removed, the player stops counting as in liminal and tick() ignores
        // them.
        ReturnData data = returnPositions.remove(uuid);
        liminalTimer.remove(uuid);
        phaseTracker.remove(uuid);

        if (data == null || player.method_31481()) return;

        // Falls back to the overworld when the saved world is gone. If that is missing too, the
        // player is left where they are and keeps the long effects.
        class_3218 returnWorld = player.method_5682().method_3847(data.world);
        if (returnWorld == null) {
            returnWorld = player.method_5682().method_3847(class_1937.field_25179);
        }
        if (returnWorld == null) return;

        SeamMod.LOGGER.info("SEAM: [LIMINAL] Returning {} to reality",
            player.method_5477().getString());

        // Remove all liminal effects BEFORE teleport
        player.method_6016(class_1294.field_5909);
        player.method_6016(class_1294.field_5901);
        player.method_6016(class_1294.field_5902);
        // Apply short blindness for disorientation after teleport
        player.method_6092(new class_1293(
            class_1294.field_5919, 30, 0, true, false, false));

        // The player is placed 0.5 above the saved position, facing the saved yaw and pitch.
        player.method_14251(returnWorld, data.pos.field_1352, data.pos.field_1351 + 0.5,
            data.pos.field_1350, data.yaw, data.pitch);
        player.method_18800(0, 0, 0);
        player.field_6017 = 0;
        player.field_6037 = true;

        // Brief invulnerability after the return
        player.method_5684(true);
        // 500 ms is 10 ticks. The reset is skipped if the player is dead or removed by then, as
        // with every scheduleDelayed action; a player who leaves before it gets it from
        // cleanupPlayer.
        scheduleDelayed(player, 500, () -> player.method_5684(false));

        // Runs before the return sounds below, so those are not cut off by it.
        SeamNetworking.stopAllSounds(player);

        // Aggressive return sounds - witch
        player.method_51469().method_8396(null, player.method_24515(),
            ModSounds.WITCH, class_3419.field_15250, 2.0f, 0.5f);
        player.method_51469().method_8396(null, player.method_24515(),
            class_3417.field_14958, class_3419.field_15251, 1.5f, 0.4f);

        // Send camera disorientation for extra effect
        SeamNetworking.sendRageAttack(player, 30);

        // Gaslighting after return - establish doubt
        scheduleDelayed(player, 500, () -> {
            player.field_13987.method_14364(new class_5905(0, 60, 20));
            player.field_13987.method_14364(
                new class_5904(class_2561.method_43470(SeamLang.localizeForPlayer(player, "§4§lПРОСНИСЬ")))
            );
            player.field_13987.method_14364(
                new class_5903(
                    class_2561.method_43470(SeamLang.localizeForPlayer(player, "§c§oЭто был не сон."))));
        });

        // Post-liminal gaslighting messages
        scheduleDelayed(player, 3000, () -> {
            // Runs 60 ticks after the return and picks one of the five lines with equal chance.
            String[] followups = {
                "§7§oТы был там 0.003 секунды. Тебе показалось иначе.",
                "§7§oОно до сих пор ждёт, что ты вернёшься.",
                "§7§oТы помнишь пепел? Он помнит тебя.",
                "§7§oВ следующий раз ты можешь не вернуться.",
                "§7§o...ты уверен, что проснулся?"
            };
            player.field_13987.method_14364(
                new class_7439(
                    class_2561.method_43470(SeamLang.localizeForPlayer(player, followups[random.nextInt(followups.length)])), false)
            );
        });
    }

    /**
     * A player who leaves is not left invulnerable by a return's pending reset: the flag would be
     * saved with the player. Only the return makes a player invulnerable.
     */
    public void cleanupPlayer(class_3222 player) {
        player.method_5684(false);
    }

    /**
     * Helper to schedule a delayed action using ticks (20 tps).
     */
    private void scheduleDelayed(class_3222 player, int delayMs, Runnable action) {
        // The milliseconds are converted to whole ticks. At run time the action is skipped unless
        // the captured player passes method_5805 and is not removed. Exceptions are logged at
        // debug level and go no further.
        SeamTaskScheduler.schedule(player.method_5682(), millisToTicks(delayMs), () -> {
            try {
                if (player.method_5805() && !player.method_31481()) {
                    action.run();
                }
            } catch (Exception e) {
                SeamMod.LOGGER.debug("SEAM: [LIMINAL] Scheduled action failed", e);
            }
        });
    }

    /**
     * Rounds up to 50 ms ticks, with a minimum of one: 1500 gives 30, 500 gives 10, 0 gives 1 and
     * 51 gives 2.
     */
    private int millisToTicks(int millis) {
        return Math.max(1, (millis + 49) / 50);
    }

    private void cleanupLiminalMobs(class_3218 liminal, class_3222 excludePlayer) {
        try {
            // Removes every entity that passes method_5805, except players and MarionetteEntity
            // instances.
            liminal.method_27909().forEach(entity -> {
                if (entity instanceof class_3222) return;
                if (entity instanceof MarionetteEntity) return;
                if (entity.method_5805()) {
                    entity.method_31472();
                }
            });
        } catch (Exception e) {
            SeamMod.LOGGER.debug("SEAM: [LIMINAL] Mob cleanup error", e);
        }
    }

    public void enforceIsolation(MinecraftServer server) {
        if (server == null) return;
        // With no allowed player, only holders of a timer may stay.
        ejectUnauthorizedPlayers(server, null);

        class_3218 liminal = server.method_3847(LIMINAL_KEY);
        if (liminal == null) return;

        // Clears the world only while nobody holds a timer, and at most once every 40 ticks.
        // Unlike cleanupLiminalMobs, it removes marionettes too. The starting value of -40 lets
        // the first check pass at tick 0.
        if (liminalTimer.isEmpty() && server.method_3780() - lastIsolationCleanupTick >= 40) {
            lastIsolationCleanupTick = server.method_3780();
            liminal.method_27909().forEach(entity -> {
                if (entity instanceof class_3222) return;
                if (entity.method_5805()) {
                    entity.method_31472();
                }
            });
        }
    }

    /**
     * Moves every player in the liminal world who is neither allowedPlayer nor a timer holder,
     * then resets their motion and field_6017.
     */
    private void ejectUnauthorizedPlayers(MinecraftServer server, class_3222 allowedPlayer) {
        if (server == null) return;
        class_3218 liminal = server.method_3847(LIMINAL_KEY);
        if (liminal == null) return;

        for (class_3222 other : server.method_3760().method_14571()) {
            if (other.method_51469() != liminal) continue;
            if (allowedPlayer != null && other.method_5667().equals(allowedPlayer.method_5667())) continue;
            if (liminalTimer.containsKey(other.method_5667())) continue;

            // The target is the overworld, or else the world named by the player's method_26281. A
            // player with neither is skipped and stays.
            class_3218 targetWorld = server.method_3847(class_1937.field_25179);
            if (targetWorld == null && other.method_26281() != null) {
                targetWorld = server.method_3847(other.method_26281());
            }
            if (targetWorld == null) continue;

            // method_26280 is used only when its method_26281 key matches the target world.
            // Otherwise the player goes to the target's method_43126, one block higher.
            class_2338 spawnPos = other.method_26280();
            if (spawnPos != null && other.method_26281() == targetWorld.method_27983()) {
                other.method_14251(targetWorld,
                    spawnPos.method_10263() + 0.5,
                    spawnPos.method_10264() + 0.1,
                    spawnPos.method_10260() + 0.5,
                    other.method_36454(),
                    other.method_36455());
            } else {
                class_2338 pos = targetWorld.method_43126();
                other.method_14251(targetWorld,
                    pos.method_10263() + 0.5,
                    pos.method_10264() + 1.0,
                    pos.method_10260() + 0.5,
                    other.method_36454(),
                    other.method_36455());
            }

            other.method_7353(class_2561.method_43470(SeamLang.localizeForPlayer(other, "§4[SEAM] §cЧужое измерение отвергло тебя.")), false);
            other.method_18800(0, 0, 0);
            other.field_6017 = 0;
            other.field_6037 = true;
        }
    }

    /**
     * Server tick of the last clear in enforceIsolation. Its -40 start makes the 40-tick gap
     * already met at tick 0.
     */
    private int lastIsolationCleanupTick = -40;

    // Players who have completed the liminal encounter should never return
    private final Set<UUID> completedPlayers = new HashSet<>();

    /**
     * Mark a player as having completed the marionette encounter.
     * They will never be sent back to liminal. Persists to world save.
     */
    public void markCompleted(class_3222 player) {
        // The set is updated before persisting, so this session blocks re-entry even if the
        // storage write fails.
        UUID uuid = player.method_5667();
        completedPlayers.add(uuid);
        SeamMod.LOGGER.info("SEAM: [LIMINAL] Marked {} as completed. No more liminal access.", player.method_5477().getString());

        // Persist to overworld storage
        try {
            class_3218 overworld = player.method_5682().method_3847(class_1937.field_25179);
            if (overworld != null) {
                ProfileStorage storage = ProfileStorage.get(overworld);
                storage.markLiminalCompleted(uuid);
            }
        } catch (Exception e) {
            SeamMod.LOGGER.error("SEAM: [LIMINAL] Failed to persist liminal completion", e);
        }

        // If still in liminal, return them now
        if (isInLiminal(uuid)) {
            // Clearing the timer also makes any still-pending teleport or marionette spawn for
            // this player skip itself.
            returnPlayer(player);
        }
    }

    /**
     * Check if a player has already completed the marionette encounter.
     */
    public boolean isCompleted(UUID uuid) {
        // Checks memory only. A completion stored on disk is seen here only after sendToLiminal
        // has read it from storage.
        return completedPlayers.contains(uuid);
    }
}
