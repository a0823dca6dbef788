/*
 * Plays scare sounds for one player from a spot chosen near them, and shapes each sound's volume,
 * pitch and delayed echoes from a quick ray survey of the blocks around that spot. Each public
 * event picks a sound, a category and a distance band, then calls playSpatialSound. That method
 * finds an origin through findSoundOrigin and settleToNearbyAir, builds a SpaceProfile in
 * analyzeSpace, plays the sound at once, and passes the profile to spawnEchoes. Later sounds and
 * text go through scheduleDelayed, counted in ticks. The only shared state is the one Random
 * behind every choice.
 */
package dev.seam.events;

import dev.seam.core.ModItems;
import dev.seam.core.ModSounds;
import dev.seam.core.SeamLang;
import dev.seam.core.SeamMod;
import dev.seam.core.SeamTaskScheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import net.minecraft.class_1263;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Executes acoustic psychological events using sound and the world itself.
 *
 * A few bounded rays are traced and the result is used only to decide:
 *
 * - where an echo should land;
 * - how late it should arrive;
 * - how much tail / reverb we should add around open air or caves.
 */
public class AcousticEventExecutor {

    /**
     * Rays advance in fixed steps of this length, so castDistance reports a hit as a multiple of
     * 0.65. A full 18-block sample takes 28 steps: 27 steps reach 17.55 and the 28th reaches 18.2.
     */
    private static final double RAY_STEP = 0.65;
    /**
     * The reach of each survey ray and the divisor for openness, so a ray that runs the full 18
     * blocks adds 1.0 to the openness sum.
     */
    private static final int REFLECTION_SAMPLE_DISTANCE = 18;

    /**
     * whisperedPhrase picks these lines when SeamLang.isEnglish is false. The index is drawn
     * against whichever array is chosen, so the two arrays do not need matching order or length.
     */
    private static final String[] WHISPER_LINES = {
        "§8§oты слышал это?",
        "§8§oне отвечай вслух",
        "§8§oоно стоит за стеной",
        "§8§oсейчас не оборачивайся",
        "§8§oэто не эхо",
        "§8§oты обещал остаться",
        "§8§oя видел, как ты моргнул",
        "§8§oдверь не сама открылась",
        "§8§oв комнате стало на одного больше",
        "§8§oтише. оно считает шаги"
    };

    private static final String[] WHISPER_LINES_EN = {
        "§8§odid you hear that?",
        "§8§odo not answer out loud",
        "§8§oit is standing behind the wall",
        "§8§odo not turn around now",
        "§8§othat was not an echo",
        "§8§oyou promised to stay",
        "§8§oI saw you blink",
        "§8§othe door did not open by itself",
        "§8§othe room has one more body in it now",
        "§8§oquiet. it is counting steps"
    };

    /**
     * falseSystemVoice sends one of these, chosen by language the same way as the whisper lines.
     */
    private static final String[] SYSTEM_LINES = {
        "§4[SEAM] audio_source=null",
        "§4[SEAM] listener duplicated",
        "§4[SEAM] sound origin moved",
        "§4[SEAM] не найден источник голоса",
        "§4[SEAM] distance check failed",
        "§4[SEAM] replaying last breath"
    };

    private static final String[] SYSTEM_LINES_EN = {
        "§4[SEAM] audio_source=null",
        "§4[SEAM] listener duplicated",
        "§4[SEAM] sound origin moved",
        "§4[SEAM] voice source not found",
        "§4[SEAM] distance check failed",
        "§4[SEAM] replaying last breath"
    };

    /**
     * Shared by every event and by the scheduled lambdas, which draw from it when they run rather
     * than when they are scheduled.
     */
    private final Random random = new Random();

    /**
     * The origin lies behind the player at a distance of 6 plus up to 4 blocks, before
     * settleToNearbyAir moves it.
     */
    public void phantomMining(class_3222 player) {
        class_2338 soundPos = playSpatialSound(player,
            class_3417.field_15026,
            class_3419.field_15245,
            0.6f,
            0.8f + random.nextFloat() * 0.4f,
            6,
            10,
            true
        );
        SeamMod.LOGGER.debug("SEAM: [ACOUSTIC] Phantom mining at {}", soundPos);
    }

    public void phantomDoor(class_3222 player) {
        class_2338 soundPos = playSpatialSound(player,
            random.nextBoolean() ? class_3417.field_14664 : class_3417.field_14541,
            class_3419.field_15245,
            0.5f,
            0.9f + random.nextFloat() * 0.2f,
            4,
            7,
            true
        );
        SeamMod.LOGGER.debug("SEAM: [ACOUSTIC] Phantom door at {}", soundPos);
    }

    public void echoFootsteps(class_3222 player) {
        // Only players whose block Y is 50 or lower hear this; above that the method returns
        // without a sound.
        if (player.method_24515().method_10264() > 50) return;

        class_2338 soundPos = playSpatialSound(player,
            class_3417.field_14921,
            class_3419.field_15254,
            0.3f,
            0.7f + random.nextFloat() * 0.3f,
            3,
            5,
            true
        );
        SeamMod.LOGGER.debug("SEAM: [ACOUSTIC] Echo footsteps at {}", soundPos);
    }

    /**
     * The pitch is fixed at 0.6 before the space shaping; only playSpatialSound's small jitter
     * varies it.
     */
    public void phantomSleep(class_3222 player) {
        class_2338 soundPos = playSpatialSound(player,
            class_3417.field_15226,
            class_3419.field_15245,
            0.4f,
            0.6f,
            2,
            4,
            true
        );
        SeamMod.LOGGER.debug("SEAM: [ACOUSTIC] Phantom sleep sound at {}", soundPos);
    }

    /**
     * With preferBehind false, the origin is scattered anywhere in a square up to 9 blocks out on
     * x and z, and within one block of the player's height.
     */
    public void phantomCrafting(class_3222 player) {
        class_2338 soundPos = playSpatialSound(player,
            class_3417.field_17710,
            class_3419.field_15245,
            0.3f,
            0.8f + random.nextFloat() * 0.4f,
            4,
            9,
            false
        );
        SeamMod.LOGGER.debug("SEAM: [ACOUSTIC] Phantom crafting at {}", soundPos);
    }

    public void silenceBreaker(class_3222 player) {
        // A base volume of 1.8 scaled by at most 1.2 for full openness gives 2.16, which stays
        // under playSpatialSound's 3.0 cap.
        class_2338 soundPos = playSpatialSound(player,
            ModSounds.SILENCE_BREAKER,
            class_3419.field_15256,
            1.8f,
            1.0f,
            2,
            4,
            true
        );
        SeamMod.LOGGER.debug("SEAM: [ACOUSTIC] Silence breaker voice event at {}", soundPos);
    }

    public void whisperedPhrase(class_3222 player) {
        class_2338 soundPos = playSpatialSound(player,
            ModSounds.NEWSOUND_WHISPER_DARK,
            class_3419.field_15256,
            0.42f,
            0.72f + random.nextFloat() * 0.16f,
            2,
            6,
            true
        );

        // The text line appears on about 55% of calls; otherwise only the sound plays.
        if (random.nextFloat() < 0.55f) {
            String[] lines = SeamLang.isEnglish(player) ? WHISPER_LINES_EN : WHISPER_LINES;
            player.method_7353(class_2561.method_43470(lines[random.nextInt(lines.length)]), true);
        }
        SeamMod.LOGGER.debug("SEAM: [ACOUSTIC] Whispered phrase at {}", soundPos);
    }

    public void breathBehind(class_3222 player) {
        class_2338 soundPos = playSpatialSound(player,
            ModSounds.NEWSOUND_EXHALE,
            class_3419.field_15256,
            0.62f,
            0.52f + random.nextFloat() * 0.12f,
            1,
            3,
            true
        );

        // On 20% of calls a second sound follows 12 ticks later at the same origin. It is played
        // directly, so it gets no space shaping and no echoes.
        if (random.nextFloat() < 0.20f) {
            scheduleDelayed(player.method_51469(), 12, () ->
                player.method_51469().method_8396(
                    null,
                    soundPos,
                    class_3417.field_14541,
                    class_3419.field_15245,
                    0.35f,
                    0.55f
                )
            );
        }
        SeamMod.LOGGER.debug("SEAM: [ACOUSTIC] Breath behind at {}", soundPos);
    }

    public void wallKnock(class_3222 player) {
        class_2338 soundPos = playSpatialSound(player,
            random.nextBoolean() ? class_3417.field_14808 : class_3417.field_28975,
            class_3419.field_15245,
            0.72f,
            0.46f + random.nextFloat() * 0.14f,
            2,
            5,
            false
        );

        // This gives 1 to 3 knocks in total. The first is the spatial sound above, so the loop
        // schedules only the extra ones.
        int knocks = 1 + random.nextInt(3);
        for (int i = 1; i < knocks; i++) {
            // Each gap gets its own random draw: with i = 1 and a draw of 2 the delay is 8 + 1 ×
            // 11 = 19 ticks, and i = 2 lands anywhere from 26 to 36 ticks.
            int delay = 8 + i * (9 + random.nextInt(6));
            scheduleDelayed(player.method_51469(), delay, () ->
                player.method_51469().method_8396(
                    null,
                    soundPos,
                    class_3417.field_14808,
                    class_3419.field_15245,
                    0.45f,
                    0.42f + random.nextFloat() * 0.1f
                )
            );
        }
        SeamMod.LOGGER.debug("SEAM: [ACOUSTIC] Wall knock at {}", soundPos);
    }

    public void falseSystemVoice(class_3222 player) {
        class_2338 soundPos = playSpatialSound(player,
            ModSounds.DRONE,
            class_3419.field_15256,
            0.26f,
            0.35f + random.nextFloat() * 0.08f,
            3,
            7,
            true
        );

        // A system line is sent on every call, unlike the chance-based text of the other voices.
        String[] lines = SeamLang.isEnglish(player) ? SYSTEM_LINES_EN : SYSTEM_LINES;
        player.method_7353(class_2561.method_43470(lines[random.nextInt(lines.length)]), true);
        if (random.nextFloat() < 0.35f) {
            // On 35% of calls an ellipsis follows 18 ticks later, passed through
            // SeamLang.localizeForPlayer.
            scheduleDelayed(player.method_51469(), 18, () ->
                player.method_7353(class_2561.method_43470(SeamLang.localizeForPlayer(player, "§8§o...")), true));
        }
        SeamMod.LOGGER.debug("SEAM: [ACOUSTIC] False system voice at {}", soundPos);
    }

    public void distantNameCall(class_3222 player) {
        // The name is read before the sound plays and is used only in the optional text line.
        String name = player.method_5477().getString();
        class_2338 soundPos = playSpatialSound(player,
            ModSounds.WHISPERS,
            class_3419.field_15256,
            0.38f,
            0.62f + random.nextFloat() * 0.12f,
            8,
            15,
            false
        );

        if (random.nextFloat() < 0.45f) {
            player.method_7353(class_2561.method_43470("§8§o" + name + "..."), true);
        }
        SeamMod.LOGGER.debug("SEAM: [ACOUSTIC] Distant name call at {}", soundPos);
    }

    public void playSubtleVoice(class_3222 player) {
        // Each of the five voices has a one-in-five chance; the default branch covers draw 4.
        switch (random.nextInt(5)) {
            case 0 -> whisperedPhrase(player);
            case 1 -> breathBehind(player);
            case 2 -> wallKnock(player);
            case 3 -> falseSystemVoice(player);
            default -> distantNameCall(player);
        }
    }

    public void mineShriek(class_3222 player) {
        // Three layers share one origin: the spatial shriek now, a second sound 2 ticks later and
        // ModSounds.SCARY 5 ticks later. Only the first gets echoes.
        class_2338 soundPos = playSpatialSound(player,
            class_3417.field_14958,
            class_3419.field_15251,
            2.1f,
            0.45f + random.nextFloat() * 0.08f,
            7,
            15,
            true
        );

        class_3218 world = player.method_51469();
        scheduleDelayed(world, 2, () ->
            world.method_8396(null, soundPos, class_3417.field_14833, class_3419.field_15251, 1.6f, 0.58f));
        scheduleDelayed(world, 5, () ->
            world.method_8396(null, soundPos, ModSounds.SCARY, class_3419.field_15250, 1.2f, 0.72f));
        SeamMod.LOGGER.debug("SEAM: [ACOUSTIC] Mine shriek at {}", soundPos);
    }

    /**
     * Fixes the category and a 2 to 5 block band behind the player, and returns the origin so that
     * callers can place further sounds at it.
     */
    public class_2338 playAmbientPresence(class_3222 player, class_3414 sound, float volume, float pitch) {
        return playSpatialSound(player, sound, class_3419.field_15256, volume, pitch, 2, 5, true);
    }

    public void phantomJukebox(class_3222 player) {
        class_3218 world = player.method_51469();

        int x, z;
        // The spot lies 5 to 9 blocks behind the player. The (int) casts cut off the fraction, and
        // the height is then taken from the world's heightmap at that column.
        class_243 offset = getBehindPlayer(player, 5 + random.nextInt(5));
        x = (int) offset.field_1352;
        z = (int) offset.field_1350;

        int y = world.method_8624(
            class_2902.class_2903.field_13197, x, z);
        class_2338 pos = new class_2338(x, y, z);

        class_2680 below = world.method_8320(pos.method_10074());
        // Nothing is placed unless the spot is air, and the block below passes method_51367 and
        // fails method_51176.
        if (!world.method_8320(pos).method_26215() || !below.method_51367() || below.method_51176()) return;

        // The block is placed with its field_12544 property set to true and update flag 2.
        world.method_8652(pos,
            class_2246.field_10223.method_9564()
                .method_11657(class_2741.field_12544, true),
            2);

        // nextInt throws if ModItems.SCARY_DISCS is empty, so that array must hold at least one
        // item.
        class_1792 randomDisc = ModItems.SCARY_DISCS[random.nextInt(ModItems.SCARY_DISCS.length)];
        class_2586 be = world.method_8321(pos);
        // Slot 0 receives the disc only when the placed block's entity implements class_1263.
        if (be instanceof class_1263 inv) {
            inv.method_5447(0, new class_1799(randomDisc));
        }
        // World event 1010 is raised at the spot, with the disc's method_7880 value as its data.
        world.method_8444(null, 1010, pos,
            class_1792.method_7880(randomDisc));

        SeamMod.LOGGER.debug("SEAM: [ACOUSTIC] Spawned Phantom Jukebox at {}", pos);
    }

    /**
     * Turns a base volume and pitch into their final values through the SpaceProfile. For example,
     * openness 0.5 gives a volume factor of 0.88 + 0.16 = 1.04, so a base of 0.6 becomes 0.624. A
     * base pitch of 1.0 with reverbTail 0.5 and occlusion 0.2 becomes 1.0 − 0.03 − 0.006 = 0.964,
     * plus or minus 0.0125 of jitter, then clamped.
     */
    private class_2338 playSpatialSound(
        class_3222 player,
        class_3414 sound,
        class_3419 category,
        float baseVolume,
        float basePitch,
        int minDistance,
        int maxDistance,
        boolean preferBehind
    ) {
        class_3218 world = player.method_51469();
        class_2338 origin = findSoundOrigin(player, minDistance, maxDistance, preferBehind);
        // The listener point is the player position from method_33571. Occlusion and the strength
        // of each reflection are measured from it.
        SpaceProfile profile = analyzeSpace(world, origin, player.method_33571());

        float volume = Math.min(3.0f, baseVolume * (0.88f + (float) profile.openness() * 0.32f));
        float pitch = clampPitch(basePitch - (float) profile.reverbTail() * 0.06f - (float) profile.occlusion() * 0.03f
            + (random.nextFloat() - 0.5f) * 0.025f);

        world.method_8396(null, origin, sound, category, volume, pitch);
        // The direct sound plays first; spawnEchoes only schedules later copies.
        spawnEchoes(world, origin, sound, category, volume, pitch, profile);
        return origin;
    }

    /**
     * Makes up to 8 tries and returns the first settled candidate that differs from the player's
     * own block. fallback is only ever assigned candidates equal to the player's block, so if
     * every try lands there, the result is that block.
     */
    private class_2338 findSoundOrigin(class_3222 player, int minDistance, int maxDistance, boolean preferBehind) {
        class_3218 world = player.method_51469();
        class_2338 playerPos = player.method_24515();
        class_2338 fallback = playerPos;

        for (int attempt = 0; attempt < 8; attempt++) {
            // Math.max(1, …) keeps a spread of one block even when minDistance equals maxDistance.
            double distance = minDistance + random.nextDouble() * Math.max(1, maxDistance - minDistance);
            class_243 candidateVec = preferBehind
                ? getBehindPlayer(player, distance)
                : player.method_19538().method_1031(
                    (random.nextDouble() - 0.5) * maxDistance * 2.0,
                    (random.nextDouble() - 0.5) * 2.0,
                    (random.nextDouble() - 0.5) * maxDistance * 2.0
                );

            // The height is kept within 3 blocks of the player's Y, so a candidate cannot settle
            // far above or below them.
            class_2338 candidate = settleToNearbyAir(world, class_2338.method_49638(candidateVec), playerPos.method_10264() - 3, playerPos.method_10264() + 3);
            if (!candidate.equals(playerPos)) return candidate;
            fallback = candidate;
        }

        return fallback;
    }

    /**
     * First tests the center column in the order dy 0, +1, −1, +2, −2, with each height clamped
     * into [minY, maxY]; the dy = 0 pass tests the same block three times. It then scans squares
     * of radius 1 and 2 at the clamped center height, so the radius-2 pass retests the inner ring.
     * If nothing fits, center is returned unchanged, even if it is solid.
     */
    private class_2338 settleToNearbyAir(class_3218 world, class_2338 center, int minY, int maxY) {
        class_2338.class_2339 mutable = new class_2338.class_2339();

        for (int dy = 0; dy <= 2; dy++) {
            for (int sign : new int[] {0, 1, -1}) {
                int y = clampInt(center.method_10264() + dy * sign, minY, maxY);
                mutable.method_10103(center.method_10263(), y, center.method_10260());
                // method_10062 copies the mutable position; without the copy, later reuse of the
                // mutable would change the returned value.
                if (isUsableSoundPos(world, mutable)) return mutable.method_10062();
            }
        }

        for (int radius = 1; radius <= 2; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    mutable.method_10103(center.method_10263() + dx, clampInt(center.method_10264(), minY, maxY), center.method_10260() + dz);
                    if (isUsableSoundPos(world, mutable)) return mutable.method_10062();
                }
            }
        }

        return center;
    }

    /**
     * A spot counts when it and the block above are air, and the block below either passes
     * method_51367 or is not air.
     */
    private boolean isUsableSoundPos(class_3218 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        class_2680 above = world.method_8320(pos.method_10084());
        class_2680 below = world.method_8320(pos.method_10074());

        return state.method_26215() && above.method_26215() && (below.method_51367() || !below.method_26215());
    }

    /**
     * Sends 20 rays 18 degrees apart around the origin. Rays 0, 5, 10 and 15 tilt up by 0.18 and
     * rays 1, 6, 11 and 16 tilt down by 0.12 before normalising. A separate upward cast of up to
     * 10 blocks measures the ceiling.
     */
    private SpaceProfile analyzeSpace(class_3218 world, class_2338 origin, class_243 listener) {
        List<ReflectionPoint> reflections = new ArrayList<>();
        double opennessSum = 0.0;
        double ceilingDistance = castDistance(world, class_243.method_24953(origin), new class_243(0.0, 1.0, 0.0), 10.0, false, null);
        int shortHits = 0;
        int sampleCount = 0;

        for (int i = 0; i < 20; i++) {
            double angle = (Math.PI * 2.0 * i) / 20.0;
            double verticalBias = (i % 5 == 0) ? 0.18 : (i % 5 == 1 ? -0.12 : 0.0);
            class_243 direction = new class_243(Math.cos(angle), verticalBias, Math.sin(angle)).method_1029();

            ReflectionPoint reflection = traceReflection(world, origin, direction, listener);
            opennessSum += reflection.travelDistance() / REFLECTION_SAMPLE_DISTANCE;
            sampleCount++;

            // A solid hit closer than 5 blocks counts as a nearby wall for wallDensity.
            if (reflection.hitSolid() && reflection.travelDistance() < 5.0) shortHits++;
            // Only solid hits stronger than 0.14 are kept as echo sources; open-air rays never
            // become reflections.
            if (reflection.hitSolid() && reflection.strength() > 0.14) reflections.add(reflection);
        }

        double openness = sampleCount == 0 ? 0.0 : Math.max(0.0, Math.min(1.0, opennessSum / sampleCount));
        double wallDensity = (double) shortHits / Math.max(1, sampleCount);
        // Example: 8 short hits and 10 kept reflections out of 20 rays give 0.4 × 1.35 + 0.5 × 0.6
        // = 0.84.
        double enclosure = Math.max(0.0, Math.min(1.0, wallDensity * 1.35 + (double) reflections.size() / Math.max(1, sampleCount) * 0.6));
        // A ceiling 2.5 blocks away or closer gives 0, and one 8.5 blocks away or more gives 1.0.
        // A ray that finds no ceiling returns 10, which clamps to 1.0.
        double verticalVolume = Math.max(0.0, Math.min(1.0, (ceilingDistance - 2.5) / 6.0));
        // caveLike needs the origin below Y 58 together with some openness and some enclosure,
        // both above 0.18.
        boolean caveLike = origin.method_10264() < 58 && openness > 0.18 && enclosure > 0.18;
        double occlusion = measureOcclusion(world, listener, class_243.method_24953(origin));
        // Example: openness 0.4, enclosure 0.84, verticalVolume 0.5 and caveLike give 0.12 +
        // 0.3528 + 0.09 + 0.22 = 0.7828.
        double reverbTail = Math.max(0.0, Math.min(1.0,
            openness * 0.30
            + enclosure * 0.42
            + verticalVolume * 0.18
            + (caveLike ? 0.22 : 0.0)
        ));

        // Sorted nearest first, so spawnEchoes, which takes only the first few entries, uses the
        // shortest paths.
        reflections.sort(Comparator.comparingDouble(ReflectionPoint::travelDistance));
        return new SpaceProfile(openness, enclosure, verticalVolume, reverbTail, occlusion, caveLike, reflections);
    }

    private void spawnEchoes(
        class_3218 world,
        class_2338 origin,
        class_3414 sound,
        class_3419 category,
        float baseVolume,
        float basePitch,
        SpaceProfile profile
    ) {
        // Spaces with reverbTail below 0.10 get no echoes at all, including the cave tail.
        if (profile.reverbTail() < 0.10) return;

        List<ReflectionPoint> reflections = profile.reflections().isEmpty()
            ? List.of(new ReflectionPoint(origin, 3.5, 0.42, false))
            : profile.reflections();

        int echoes = Math.min(profile.caveLike() ? 6 : 4, reflections.size());
        for (int i = 0; i < echoes; i++) {
            ReflectionPoint reflection = reflections.get(i);
            // The echo may settle from 5 blocks below to 6 blocks above the origin's height.
            class_2338 echoPos = settleToNearbyAir(world, reflection.pos(), origin.method_10264() - 5, origin.method_10264() + 6);
            // Example: a 6.5 travel distance in a cave gives round(10.075) = 10, plus 2 for the
            // second echo, so 12 ticks. Outside a cave it gives round(7.475) = 7. The delay is
            // never less than 3 ticks.
            int delayTicks = Math.max(3, (int) Math.round(reflection.travelDistance() * (profile.caveLike() ? 1.55 : 1.15)) + i * 2);
            float echoVolume = Math.max(0.10f, baseVolume * (float) reflection.strength() * (float) (0.72 + profile.reverbTail() * 0.48));
            // Each later echo is 0.04 lower in pitch than the one before, and occlusion lowers all
            // of them a little further.
            float echoPitch = clampPitch(basePitch - 0.05f - i * 0.04f - (float) profile.occlusion() * 0.04f + (random.nextFloat() - 0.5f) * 0.03f);

            scheduleDelayed(world, delayTicks, () ->
                world.method_8396(null, echoPos, sound, category, echoVolume, echoPitch));
        }

        // Cave-like spaces earn one more broad tail hit if the space feels resonant enough.
        if (profile.caveLike() && profile.reverbTail() > 0.50) {
            // The tail plays 10 to 19 ticks later, at the origin rather than at a reflection
            // point.
            int tailDelay = 10 + random.nextInt(10);
            float tailVolume = Math.max(0.08f, baseVolume * 0.22f * (float) profile.reverbTail());
            float tailPitch = clampPitch(basePitch - 0.18f);
            scheduleDelayed(world, tailDelay, () ->
                world.method_8396(null, origin, sound, category, tailVolume, tailPitch));
        }
    }

    /**
     * hitSolid means the ray stopped before 18 − 0.65 = 17.35 blocks. The reflection point is set
     * 0.45 back from the stop, but never closer than 0.8 to the start. Example: a 6.5 block stop
     * with the listener 8 blocks away gives 0.95 − 0.26 − 0.16 + 0.08 = 0.61, kept within 0.08 to
     * 0.72.
     */
    private ReflectionPoint traceReflection(class_3218 world, class_2338 origin, class_243 direction, class_243 listener) {
        class_243 start = class_243.method_24953(origin);
        class_2338.class_2339 hitPos = new class_2338.class_2339();
        double freeDistance = castDistance(world, start, direction, REFLECTION_SAMPLE_DISTANCE, false, hitPos);
        boolean hitSolid = freeDistance < REFLECTION_SAMPLE_DISTANCE - RAY_STEP;
        class_243 reflectionVec = start.method_1019(direction.method_1021(Math.max(0.8, freeDistance - 0.45)));
        class_2338 reflectionPos = class_2338.method_49638(reflectionVec);
        double listenerDistance = listener.method_1022(class_243.method_24953(reflectionPos));
        double strength = Math.max(0.0, 0.95 - freeDistance * 0.04 - listenerDistance * 0.02);
        if (hitSolid) strength += 0.08;
        return new ReflectionPoint(reflectionPos, freeDistance, Math.max(0.08, Math.min(0.72, strength)), hitSolid);
    }

    /**
     * Returns the share of sample points between the listener and the source that fall in blocking
     * blocks. A block blocks when it is not air and method_26227().method_15769() holds, the same
     * test castDistance uses.
     */
    private double measureOcclusion(class_3218 world, class_243 listener, class_243 source) {
        class_243 delta = source.method_1020(listener);
        double maxDistance = Math.max(0.5, delta.method_1033());
        // Sources within one step of the listener are never counted as occluded.
        if (maxDistance <= RAY_STEP) return 0.0;

        class_243 step = delta.method_1029().method_1021(RAY_STEP);
        class_243 current = listener;
        int hits = 0;
        int samples = 0;

        // Example: a distance of 3 takes 5 samples, since 4 × 0.65 = 2.6 is still under 3. The
        // last point, at 3.25, lies just past the source; 2 hits out of 5 give 0.4.
        while (samples * RAY_STEP < maxDistance) {
            current = current.method_1019(step);
            class_2680 state = world.method_8320(class_2338.method_49638(current));
            if (!state.method_26215() && state.method_26227().method_15769()) hits++;
            samples++;
        }

        return Math.max(0.0, Math.min(1.0, (double) hits / Math.max(1, samples)));
    }

    /**
     * The walk steps before it tests a block, so the start block is never tested. On a hit it
     * returns the distance travelled so far and stores the hit block in hitPos. On a miss it
     * stores the block at the ray's far end and returns maxDistance. A null hitPos skips both
     * stores.
     */
    private double castDistance(
        class_3218 world,
        class_243 start,
        class_243 direction,
        double maxDistance,
        boolean stopOnFirstSolid,
        class_2338.class_2339 hitPos
    ) {
        class_243 step = direction.method_1029().method_1021(RAY_STEP);
        class_243 current = start;
        double travelled = 0.0;

        while (travelled < maxDistance) {
            current = current.method_1019(step);
            travelled += RAY_STEP;
            class_2338 pos = class_2338.method_49638(current);
            class_2680 state = world.method_8320(pos);
            if (!state.method_26215() && state.method_26227().method_15769()) {
                if (hitPos != null) hitPos.method_10101(pos);
                return stopOnFirstSolid ? travelled : Math.max(RAY_STEP, travelled);
            }
        }

        if (hitPos != null) hitPos.method_10101(class_2338.method_49638(start.method_1019(direction.method_1029().method_1021(maxDistance))));
        return maxDistance;
    }

    /**
     * The offset is taken from yaw alone while Y stays at the player's feet: yaw 0 moves the point
     * toward −Z, and yaw 90 moves it toward +X.
     */
    private class_243 getBehindPlayer(class_3222 player, double distance) {
        float yaw = player.method_36454();
        double behindX = player.method_23317() + Math.sin(Math.toRadians(yaw)) * distance;
        double behindZ = player.method_23321() - Math.cos(Math.toRadians(yaw)) * distance;
        return new class_243(behindX, player.method_23318(), behindZ);
    }

    private void scheduleDelayed(class_3218 world, int ticks, Runnable action) {
        // Hands the action to SeamTaskScheduler with the world's server and the delay in ticks.
        SeamTaskScheduler.schedule(world.method_8503(), ticks, action);
    }

    private float clampPitch(float pitch) {
        // Keeps every pitch between 0.35 and 2.0, so stacked reductions for reverb, occlusion and
        // echo order cannot push it lower.
        return Math.max(0.35f, Math.min(2.0f, pitch));
    }

    private int clampInt(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * One survey ray's result: the point an echo is played from, how far the ray ran, its strength
     * for echo volume, and whether it stopped on a block.
     */
    private record ReflectionPoint(
        class_2338 pos,
        double travelDistance,
        double strength,
        boolean hitSolid
    ) {}

    /**
     * The survey results that playSpatialSound and spawnEchoes read, with the reflections already
     * sorted nearest first.
     */
    private record SpaceProfile(
        double openness,
        double enclosure,
        double verticalVolume,
        double reverbTail,
        double occlusion,
        boolean caveLike,
        List<ReflectionPoint> reflections
    ) {}
}
