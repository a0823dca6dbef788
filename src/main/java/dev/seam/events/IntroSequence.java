/*
 * Runs a scripted cinematic intro for each player, keyed by UUID in a per-instance map. startIntro
 * saves the player's position, rotation and game mode, switches to spectator and places the
 * camera. Each server tick, tick advances a counter, moves the camera along a smoothed spiral and
 * fires titles, sounds and effects at fixed ticks. At tick 1200, or when skip is called, endIntro
 * restores the saved state. If the server stops or the player is removed, tick drops the state
 * without restoring anything.
 */
package dev.seam.events;

import dev.seam.core.ModSounds;
import dev.seam.core.SeamLang;
import dev.seam.core.SeamMod;
import dev.seam.network.SeamNetworking;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1934;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5888;
import net.minecraft.class_7439;
import net.minecraft.server.MinecraftServer;

public class IntroSequence {

    /**
     * Per-player state for one intro. introTick counts the ticks the intro has run, and the smooth
     * fields hold the camera pose from the last tick, which the smoothing step moves toward each
     * new target.
     */
    private static class IntroState {
        int introTick = 0;
        class_2338 savedSpawnPos;
        float savedYaw;
        float savedPitch;
        class_1934 savedGameMode;

        // Smooth camera fields
        double smoothX, smoothY, smoothZ;
        float smoothYaw, smoothPitch;
    }

    /**
     * A player is in an intro exactly while their UUID is a key here; endIntro removes the entry
     * before restoring anything.
     */
    private final Map<UUID, IntroState> states = new HashMap<>();

    /**
     * 1200 ticks is one minute at 20 ticks per second; both the easing curve and the end check
     * divide by or compare with this.
     */
    private static final int TOTAL_INTRO_TICKS = 1200;
    private static final double START_RADIUS = 50.0;
    private static final double END_RADIUS = 15.0;
    private static final double HEIGHT_ABOVE_TERRAIN = 20.0;
    private static final double END_HEIGHT_ABOVE_TERRAIN = 8.0;

    public boolean isIntroActive(class_3222 player) {
        return states.containsKey(player.method_5667());
    }

    public void startIntro(class_3222 player) {
        if (isIntroActive(player)) return;

        class_3218 world = player.method_51469();
        IntroState state = new IntroState();

        // The saved position is the player's current block position made immutable, not a world
        // spawn point; endIntro returns the player to it.
        state.savedSpawnPos = player.method_24515().method_10062();
        state.savedYaw = player.method_36454();
        state.savedPitch = player.method_36455();
        state.savedGameMode = player.field_13974.method_14257();

        player.method_7336(class_1934.field_9219);

        double startX = state.savedSpawnPos.method_10263() + START_RADIUS;
        double startZ = state.savedSpawnPos.method_10260();
        // The start column sits 50 blocks along +X from the saved position, which matches the
        // first flyover target (radius near 50, orbit angle near 0), so the smoothed camera does
        // not jump on the first tick.
        int terrainY = world.method_8624(class_2902.class_2903.field_13197, (int)startX, (int)startZ);
        double startY = terrainY + HEIGHT_ABOVE_TERRAIN;

        // Init smooth camera at start position
        state.smoothX = startX;
        state.smoothY = startY;
        state.smoothZ = startZ;
        state.smoothYaw = 0.0f;
        state.smoothPitch = 35.0f;

        states.put(player.method_5667(), state);

        // The player is teleported to the same pose the smooth fields were seeded with, so the
        // first smoothing step starts from where the player actually is.
        player.method_14251(world, startX, startY, startZ, 0.0f, 35.0f);

        player.method_6092(new class_1293(class_1294.field_38092, 60, 0, true, false, false));

        class_3414[] disks = {class_3417.field_14654, class_3417.field_14592, class_3417.field_38924};
        class_3414 disk = disks[ThreadLocalRandom.current().nextInt(disks.length)];
        // The sound plays at the player's new camera position, since this reads the block position
        // after the teleport.
        world.method_8396(null, player.method_24515(), disk, class_3419.field_15247, 1.0f, 1.0f);

        SeamMod.LOGGER.info("SEAM: [INTRO] Cinematic intro started for {}", player.method_5477().getString());
    }

    public void tick(class_3222 player) {
        IntroState state = states.get(player.method_5667());
        if (state == null) return;

        MinecraftServer server = player.method_5682();
        // Leaving mid-intro only discards the state; the player's game mode and position are not
        // restored here.
        if (server == null || !server.method_3806() || player.method_31481()) {
            states.remove(player.method_5667());
            return;
        }

        class_3218 world = player.method_51469();
        // The counter is incremented before the title sequence reads it, so the first possible
        // tick value seen there is 1.
        state.introTick++;

        tickCameraFlyover(player, world, state);
        tickTitleSequence(player, world, state);

        // Reaching 1200 ends the intro in the same tick as the last camera move.
        if (state.introTick >= TOTAL_INTRO_TICKS) {
            endIntro(player, state);
        }
    }

    private void tickCameraFlyover(class_3222 player, class_3218 world, IntroState state) {
        double progress = state.introTick / (double) TOTAL_INTRO_TICKS;
        // Cosine easing maps progress 0 → 0, 0.5 → 0.5 and 1 → 1, slow at both ends; at tick 600
        // eased is 0.5.
        double easedProgress = 0.5 - 0.5 * Math.cos(progress * Math.PI);

        // ── 1. Linear forward drift ──
        // Move forward slowly in the initial angle direction
        double linearSpeed = 0.05;
        // The drift reaches 60 blocks at tick 1200 (1200 × 0.05), shifting the orbit centre away
        // from the saved position.
        double linearDist = state.introTick * linearSpeed;
        double lineAngle = 1.5; // radians (~86 degrees)
        double lineX = state.savedSpawnPos.method_10263() + 0.5 + Math.cos(lineAngle) * linearDist;
        double lineZ = state.savedSpawnPos.method_10260() + 0.5 + Math.sin(lineAngle) * linearDist;

        // ── 2. Orbital spiral ──
        double maxRadius = START_RADIUS;
        double minRadius = END_RADIUS;
        double currentRadius = maxRadius - (maxRadius - minRadius) * easedProgress;
        // The |cos| factor makes the radius pulse to zero and back. At tick 240 (progress 0.2),
        // cos(0.5π) = 0. At tick 600 the eased radius is 50 − 35 × 0.5 = 32.5, times |cos(1.25π)|
        // ≈ 0.707, which gives about 23.
        currentRadius *= Math.abs(Math.cos(progress * Math.PI * 2.5));
        // The floor of 8 keeps the camera from collapsing onto the orbit centre at the zero points
        // of the pulse.
        currentRadius = Math.max(currentRadius, END_HEIGHT_ABOVE_TERRAIN);

        // Orbit angle: slow rotation
        double angle = state.introTick * 0.003;
        // The orbit angle grows 0.003 rad per tick, reaching 3.6 rad by tick 1200, just over half
        // a turn.
        double targetX = lineX + Math.cos(angle) * currentRadius;
        double targetZ = lineZ + Math.sin(angle) * currentRadius;

        // ── 3. Height above terrain, eased from start to end ──
        double baseHeight = HEIGHT_ABOVE_TERRAIN + (END_HEIGHT_ABOVE_TERRAIN - HEIGHT_ABOVE_TERRAIN) * easedProgress;
        double heightAbove = baseHeight;

        // The terrain height is sampled under the target, not under the smoothed position, so the
        // height target follows the ground beneath where the camera is heading.
        int terrainY = world.method_8624(class_2902.class_2903.field_13197, (int) targetX, (int) targetZ);
        double targetY = terrainY + heightAbove;

        // ── 4. Look target: slightly ahead on the orbit path ──
        double lookAhead = 10.0;
        double lookAngle = angle + 0.3; // look 0.3 rad (~17 degrees) ahead on the orbit
        double lookTargetX = targetX + Math.cos(lookAngle) * lookAhead;
        double lookTargetZ = targetZ + Math.sin(lookAngle) * lookAhead;

        // Calculate yaw from the offset between camera and look target
        double dx = lookTargetX - targetX;
        double dz = lookTargetZ - targetZ;
        // Because the look offset is a fixed-length step along angle + 0.3, this reduces to the
        // degrees of (angle + 0.3) minus 90, turning the math angle into the game's yaw
        // convention.
        float targetYaw = (float)(Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0f;
        // Pitch rises from 25 to 45 degrees as eased goes from 0 to 1.
        float targetPitch = (float)(25.0 + 20.0 * easedProgress); // tilt down gradually

        // ── 5. Exponential smoothing ──
        double smoothFactor = 0.001;
        // With a factor of 0.001 per tick, 0.999^1200 ≈ 0.30, so over the whole intro the camera
        // closes only about 70% of the gap to a fixed target; motion stays very slow and lags the
        // spiral.
        state.smoothX += (targetX - state.smoothX) * smoothFactor;
        state.smoothZ += (targetZ - state.smoothZ) * smoothFactor;
        // Height uses half the horizontal factor: 0.9995^1200 ≈ 0.55, so about 45% of a gap
        // closes, which damps terrain bumps.
        state.smoothY += (targetY - state.smoothY) * 0.0005;

        // Yaw smoothing
        float yawDiff = targetYaw - state.smoothYaw;
        while (yawDiff > 180.0f) yawDiff -= 360.0f;
        while (yawDiff < -180.0f) yawDiff += 360.0f;
        // The loops above wrap the difference into [−180, 180], so yaw turns the short way round
        // instead of spinning through 360 when the target crosses the wrap point.
        state.smoothYaw += yawDiff * 0.001f;
        state.smoothPitch += (targetPitch - state.smoothPitch) * 0.0005f;

        player.method_14251(world, state.smoothX, state.smoothY, state.smoothZ, state.smoothYaw, state.smoothPitch);
    }

    private void tickTitleSequence(class_3222 player, class_3218 world, IntroState state) {
        int tick = state.introTick;

        // Each case fires on one exact tick only, so changing TOTAL_INTRO_TICKS does not move
        // these cues.
        switch (tick) {
            case 20 -> sendTitle(player, SeamLang.get("intro.logo"), SeamLang.get("intro.logo.sub"), 20, 60, 20);
            case 120 -> sendTitle(player, SeamLang.get("intro.line1"), "", 15, 80, 15);
            case 260 -> {
                sendTitle(player, SeamLang.get("intro.line2"), "", 15, 80, 15);
                world.method_8396(null, player.method_24515(), class_3417.field_38068, class_3419.field_15256, 0.6f, 0.5f);
            }
            case 400 -> {
                sendTitle(player, SeamLang.get("intro.line3"), SeamLang.get("intro.line3.sub"), 15, 80, 15);
                world.method_8396(null, player.method_24515(), class_3417.field_38068, class_3419.field_15256, 0.8f, 0.6f);
                SeamNetworking.sendRageAttack(player, 40);
                player.method_6092(new class_1293(class_1294.field_5916, 60, 0, true, false, false));
                player.method_6092(new class_1293(class_1294.field_38092, 60, 0, true, false, false));
            }
            case 540 -> {
                sendTitle(player, SeamLang.get("intro.line4"), SeamLang.get("intro.line4.sub"), 15, 80, 15);
                world.method_8396(null, player.method_24515(), class_3417.field_38068, class_3419.field_15256, 1.0f, 0.7f);
                SeamNetworking.sendRageAttack(player, 40);
                player.method_6092(new class_1293(class_1294.field_5916, 60, 0, true, false, false));
                player.method_6092(new class_1293(class_1294.field_38092, 60, 0, true, false, false));
            }
            case 700 -> {
                sendTitle(player, SeamLang.get("intro.line5"), SeamLang.get("intro.line5.sub"), 15, 80, 15);
                world.method_8396(null, player.method_24515(), ModSounds.FOR_CAVE, class_3419.field_15256, 0.5f, 0.5f);
                SeamNetworking.sendRageAttack(player, 50);
                player.method_6092(new class_1293(class_1294.field_5916, 80, 0, true, false, false));
                player.method_6092(new class_1293(class_1294.field_38092, 80, 0, true, false, false));
            }
            case 840 -> sendTitle(player, SeamLang.get("intro.line6"), SeamLang.get("intro.line6.sub"), 15, 80, 15);
            case 950 -> {
                sendTitle(player, "§4§k██§r §4§lS E A M §4§k██", "", 5, 25, 5);
                world.method_8396(null, player.method_24515(), class_3417.field_38075, class_3419.field_15256, 1.0f, 0.5f);
                SeamNetworking.sendRageAttack(player, 25);
            }
            case 1000 -> {
                player.method_6016(class_1294.field_38092);
                sendTitle(player, SeamLang.get("intro.day1"), SeamLang.get("intro.day1.sub"), 15, 80, 20);
                world.method_8396(null, player.method_24515(), class_3417.field_38068, class_3419.field_15256, 1.2f, 0.8f);
            }
            case 1100 -> world.method_8396(null, player.method_24515(), class_3417.field_38068, class_3419.field_15256, 1.5f, 1.0f);
        }

        // This adds a 25-tick effect at ticks 120, 240, … 960: eight refreshes between the
        // scripted cues, stopping before the tick-1000 removal.
        if (tick < 1000 && tick % 120 == 0 && tick > 60) {
            player.method_6092(new class_1293(class_1294.field_38092, 25, 0, true, false, false));
        }
    }

    /** Ends a running intro at once, restoring the player as the intro's own end does. */
    public void skip(class_3222 player) {
        IntroState state = states.get(player.method_5667());
        // Does nothing when the player has no running intro.
        if (state != null) endIntro(player, state);
    }

    private void endIntro(class_3222 player, IntroState state) {
        // The entry is removed first, so isIntroActive is already false while the player is being
        // restored.
        states.remove(player.method_5667());

        class_3218 world = player.method_51469();
        // The 0.5 offsets put the player at the centre of the saved block; the Y value is the
        // block's bottom.
        player.method_14251(world,
                state.savedSpawnPos.method_10263() + 0.5,
                state.savedSpawnPos.method_10264(),
                state.savedSpawnPos.method_10260() + 0.5,
                state.savedYaw, state.savedPitch);

        // Falls back to the default game mode if none was captured.
        player.method_7336(state.savedGameMode != null ? state.savedGameMode : class_1934.field_9215);
        player.method_6016(class_1294.field_38092);
        world.method_8396(null, player.method_24515(), class_3417.field_14627, class_3419.field_15248, 1.0f, 1.0f);

        // Sent with true, so any title still on screen is cleared and reset.
        player.field_13987.method_14364(new class_5888(true));
        SeamMod.LOGGER.info("SEAM: [INTRO] Cinematic intro completed for {}", player.method_5477().getString());

        // The false flag sends the greeting as a chat message rather than an overlay.
        player.field_13987.method_14364(new class_7439(
            class_2561.method_43470(SeamLang.fmt("intro.greeting", player.method_5477().getString())), false));
    }

    /**
     * Every title is prefixed with the centering marker before going through the cinematic text
     * channel; fade values are in ticks.
     */
    private void sendTitle(class_3222 player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        SeamNetworking.sendCinematicText(player, "@@CENTER@@" + title, subtitle, fadeIn, stay, fadeOut);
    }
}
