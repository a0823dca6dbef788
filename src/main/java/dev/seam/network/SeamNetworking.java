/*
 * Declares the SEAM channel identifiers and the server-side methods that encode a payload into a
 * buffer and send it to a single player. Each sender writes its fields in a fixed order, and the
 * matching receiver in SeamClientNetworking reads them back in that same order. Any change to a
 * payload therefore has to be made on both sides at once. Text in the trial, dialogue, cinematic
 * and reputation payloads passes through SeamLang before it is written. The title and
 * sound-stopping methods bypass these channels and send packets straight over the player's
 * connection.
 */
package dev.seam.network;

import dev.seam.core.SeamLang;
import dev.seam.core.SeamMod;
import dev.seam.trials.SeamSessionState;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2770;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;

/**
 * Defines and sends SEAM packet types.
 *
 * All packets travel server → client only.
 */
public class SeamNetworking {

    // ── Packet identifiers ────────────────────────────────────
    public static final class_2960 FOV_DRIFT =
        new class_2960("seam", "fov_drift");

    /**
     * Every identifier uses the seam namespace with a distinct path. The client registers its
     * receiver under the same constant, so changing a path here changes both ends together.
     */
    public static final class_2960 WORLD_FREEZE =
        new class_2960("seam", "world_freeze");

    public static final class_2960 INPUT_LAG =
        new class_2960("seam", "input_lag");

    public static final class_2960 CAMERA_DRIFT =
        new class_2960("seam", "camera_drift");

    public static final class_2960 LIGHT_INVERSION =
        new class_2960("seam", "light_inversion");

    public static final class_2960 EXIT_LOCK =
        new class_2960("seam", "exit_lock");

    public static final class_2960 CINEMATIC_BARS =
        new class_2960("seam", "cinematic_bars");

    public static final class_2960 DIALOGUE_CHOICES =
        new class_2960("seam", "dialogue_choices");

    public static final class_2960 CINEMATIC_TEXT =
        new class_2960("seam", "cinematic_text");

    public static final class_2960 FINAL_CUTSCENE_STATE =
        new class_2960("seam", "final_cutscene_state");

    public static final class_2960 BETRAYAL_REPORT =
        new class_2960("seam", "betrayal_report");

    public static final class_2960 INVENTORY_GLITCH_ROLL =
        new class_2960("seam", "inventory_glitch_roll");

    public static final class_2960 INVENTORY_GLITCH =
        new class_2960("seam", "inventory_glitch");

    /**
     * This channel has no fields; see sendDebugGlitch.
     */
    public static final class_2960 DEBUG_GLITCH =
        new class_2960("seam", "debug_glitch");

    // ── Sender methods — called from server ───────────────────

    /**
     * Instructs the client to drift FOV by degrees over duration.
     */
    public static void sendFovDrift(class_3222 player,
                                     float degrees, int durationTicks) {
        // Each sender builds its own new buffer and writes into it only the fields its receiver
        // expects.
        class_2540 buf = PacketByteBufs.create();
        buf.writeFloat(degrees);
        buf.writeInt(durationTicks);
        // The packet goes to this one player only; other players receive nothing unless the caller
        // invokes the method for each of them.
        ServerPlayNetworking.send(player, FOV_DRIFT, buf);
        SeamMod.LOGGER.debug(
            "SEAM: [NET] FOV drift sent — {}° over {}t", degrees, durationTicks);
    }

    /**
     * Starts a client-side world freeze for durationTicks.
     */
    public static void sendWorldFreeze(class_3222 player,
                                        int durationTicks) {
        class_2540 buf = PacketByteBufs.create();
        buf.writeInt(durationTicks);
        ServerPlayNetworking.send(player, WORLD_FREEZE, buf);
        SeamMod.LOGGER.debug(
            "SEAM: [NET] World freeze sent — {}t", durationTicks);
    }

    /**
     * Simulates input lag with the given delay in milliseconds.
     */
    public static void sendInputLag(class_3222 player,
                                     int milliseconds, int durationTicks) {
        class_2540 buf = PacketByteBufs.create();
        // The delay is written before the duration. Both are ints, so swapping them would still
        // decode on the client but would silently swap their meanings.
        buf.writeInt(milliseconds);
        buf.writeInt(durationTicks);
        ServerPlayNetworking.send(player, INPUT_LAG, buf);
        SeamMod.LOGGER.debug(
            "SEAM: [NET] Input lag sent — {}ms for {}t",
            milliseconds, durationTicks);
    }

    /**
     * Causes the camera to drift at the given degrees per second.
     */
    public static void sendCameraDrift(class_3222 player,
                                        float degreesPerSecond,
                                        int durationTicks) {
        class_2540 buf = PacketByteBufs.create();
        buf.writeFloat(degreesPerSecond);
        buf.writeInt(durationTicks);
        ServerPlayNetworking.send(player, CAMERA_DRIFT, buf);
        SeamMod.LOGGER.debug(
            "SEAM: [NET] Camera drift sent — {}°/s for {}t",
            degreesPerSecond, durationTicks);
    }

    /**
     * Declared between the senders, but as a static final constant it is set during class
     * initialization, before any sender can run, so its position has no effect.
     */
    public static final class_2960 DOLLY_ZOOM =
        new class_2960("seam", "dolly_zoom");

    /**
     * Starts a client-side light inversion for durationTicks.
     */
    public static void sendLightInversion(class_3222 player,
                                           int durationTicks) {
        class_2540 buf = PacketByteBufs.create();
        buf.writeInt(durationTicks);
        ServerPlayNetworking.send(player, LIGHT_INVERSION, buf);
        SeamMod.LOGGER.debug(
            "SEAM: [NET] Light inversion sent — {}t", durationTicks);
    }

    /**
     * Triggers a dolly-zoom effect client-side.
     */
    public static void sendDollyZoom(class_3222 player,
                                      int durationTicks) {
        class_2540 buf = PacketByteBufs.create();
        buf.writeInt(durationTicks);
        ServerPlayNetworking.send(player, DOLLY_ZOOM, buf);
        SeamMod.LOGGER.debug(
            "SEAM: [NET] Dolly zoom sent — {}t", durationTicks);
    }

    /**
     * Sets the client's exit lock for durationTicks.
     */
    public static void sendExitLock(class_3222 player,
                                     int durationTicks) {
        class_2540 buf = PacketByteBufs.create();
        buf.writeInt(durationTicks);
        ServerPlayNetworking.send(player, EXIT_LOCK, buf);
        SeamMod.LOGGER.debug(
            "SEAM: [NET] Exit lock sent — {}t", durationTicks);
    }

    // ── Additional identifiers ────────────────────────────────

    public static final class_2960 RAGE_ATTACK =
        new class_2960("seam", "rage_attack");

    /**
     * Uses the same single-int layout as the other timed effects; the client applies it through
     * the parallax renderer.
     */
    public static void sendRageAttack(class_3222 player, int durationTicks) {
        class_2540 buf = PacketByteBufs.create();
        buf.writeInt(durationTicks);
        ServerPlayNetworking.send(player, RAGE_ATTACK, buf);
        SeamMod.LOGGER.debug(
            "SEAM: [NET] Rage attack sent — {}t", durationTicks);
    }

    public static final class_2960 TRIAL_OBJECTIVE_SYNC =
        new class_2960("seam", "trial_objective_sync");

    public static final class_2960 TRIAL_OUTCOME_NOTIFICATION =
        new class_2960("seam", "trial_outcome_notification");

    public static final class_2960 SEAM_SESSION_STATE =
        new class_2960("seam", "seam_session_state");

    public static final class_2960 CRIMSON_WORLD =
        new class_2960("seam", "crimson_world");

    public static void sendTrialObjectiveSync(class_3222 player, String objectiveName, int ticksOrProgress) {
        class_2540 buf = PacketByteBufs.create();
        // Localized with SeamLang.localize, which takes no player, unlike the dialogue and
        // cinematic senders, which call localizeForPlayer.
        buf.method_10814(SeamLang.localize(objectiveName));
        // The int is written unchanged; the client passes it as the second argument to
        // TrialObjectiveTracker.setObjective.
        buf.writeInt(ticksOrProgress);
        ServerPlayNetworking.send(player, TRIAL_OBJECTIVE_SYNC, buf);
    }

    public static void sendCrimsonWorld(class_3222 player, boolean active) {
        class_2540 buf = PacketByteBufs.create();
        buf.writeBoolean(active);
        ServerPlayNetworking.send(player, CRIMSON_WORLD, buf);
    }

    public static void sendTrialOutcomeNotification(class_3222 player, String text, boolean success) {
        class_2540 buf = PacketByteBufs.create();
        // The text is written before the success flag, the order in which the client reads it.
        buf.method_10814(SeamLang.localize(text));
        buf.writeBoolean(success);
        ServerPlayNetworking.send(player, TRIAL_OUTCOME_NOTIFICATION, buf);
    }

    public static void sendSeamSessionState(class_3222 player, SeamSessionState session){
        class_2540 buf = PacketByteBufs.create();
        buf.method_10817(session.mode());
        buf.method_10797(session.sessionId());
        // A null trial id is written as an empty string, so the string field is always present and
        // the reads after it stay aligned.
        buf.method_10814(session.currentTrialId() == null ? "" : session.currentTrialId());
        // The stage is sent as the text returned by its name() method.
        buf.method_10814(session.activeStage().name());
        // The count precedes the UUIDs so the client knows how many to consume. For three
        // participants the layout is the int 3 followed by three UUIDs.
        buf.writeInt(session.participants().size());
        for (UUID uuid : session.participants()){
            buf.method_10797(uuid);
        }
        // Integrity, distortion and the two flags follow the UUID list, which is why the client
        // must skip every UUID before reading them.
        buf.writeInt(session.groupIntegrity());
        buf.writeInt(session.groupDistortion());
        buf.writeBoolean(session.isTrialActive());
        buf.writeBoolean(session.isCutscenePlaying());
        ServerPlayNetworking.send(player, SEAM_SESSION_STATE, buf);
    }

    public static void sendTrialEntryTitle(class_3222 player, String title, String subtitle) {
        // These three packets go directly onto the player's connection rather than through a SEAM
        // channel, so no receiver in SeamClientNetworking handles them. Subtitle and title text is
        // first localized for this specific player.
        player.field_13987.method_14364(new class_5905(10, 70, 25));
        player.field_13987.method_14364(new class_5903(class_2561.method_43470(SeamLang.localizeForPlayer(player, subtitle))));
        player.field_13987.method_14364(new class_5904(class_2561.method_43470(SeamLang.localizeForPlayer(player, title))));
    }

    /** Stops all sounds for a player */
    public static void stopAllSounds(class_3222 player) {
        // Both constructor arguments are null here, whereas stopAmbientSounds passes a category
        // constant as the second argument.
        player.field_13987.method_14364(new class_2770(null, null));
        SeamMod.LOGGER.debug("SEAM: [NET] All sounds stopped for {}", player.method_5477().getString());
    }

    /** Stops ambient and master category sounds */
    public static void stopAmbientSounds(class_3222 player) {
        // Sends one packet per category, two in total, rather than a single packet covering both.
        player.field_13987.method_14364(new class_2770(null, class_3419.field_15256));
        player.field_13987.method_14364(new class_2770(null, class_3419.field_15250));
        SeamMod.LOGGER.debug("SEAM: [NET] Ambient+Master sounds stopped for {}", player.method_5477().getString());
    }

    public static void sendCinematicBars(class_3222 player, boolean active) {
        class_2540 buf = PacketByteBufs.create();
        buf.writeBoolean(active);
        ServerPlayNetworking.send(player, CINEMATIC_BARS, buf);
        // The log line includes the player's name and whether the bars were switched on or off.
        SeamMod.LOGGER.debug("SEAM: [NET] Cinematic bars {} for {}",
            active ? "ON" : "OFF", player.method_5477().getString());
    }

    public static void sendFinalCutsceneState(class_3222 player, boolean active) {
        class_2540 buf = PacketByteBufs.create();
        buf.writeBoolean(active);
        ServerPlayNetworking.send(player, FINAL_CUTSCENE_STATE, buf);
    }

    public static void sendInventoryGlitch(class_3222 player, int ticks) {
        class_2540 buf = PacketByteBufs.create();
        buf.writeInt(ticks);
        ServerPlayNetworking.send(player, INVENTORY_GLITCH, buf);
    }

    public static void sendDebugGlitch(class_3222 player) {
        // Uses PacketByteBufs.empty() because the channel has no fields; the client receiver reads
        // nothing from it.
        ServerPlayNetworking.send(player, DEBUG_GLITCH, PacketByteBufs.empty());
    }

    public static void sendDialogueChoices(class_3222 player, int nodeIndex, String goodText,
                                           String neutralText, String badText) {
        class_2540 buf = PacketByteBufs.create();
        // The node index is written first, then the three option texts, each localized for this
        // player. The client treats any negative index as a hide request.
        buf.writeInt(nodeIndex);
        buf.method_10814(SeamLang.localizeForPlayer(player, goodText));
        buf.method_10814(SeamLang.localizeForPlayer(player, neutralText));
        buf.method_10814(SeamLang.localizeForPlayer(player, badText));
        ServerPlayNetworking.send(player, DIALOGUE_CHOICES, buf);
        SeamMod.LOGGER.debug("SEAM: [NET] Dialogue choices sent — node {}", nodeIndex);
    }

    public static void hideDialogueChoices(class_3222 player) {
        class_2540 buf = PacketByteBufs.create();
        // Writing -1 plus three empty strings keeps the same layout as sendDialogueChoices. This
        // lets the client read every field before checking the index and hiding.
        buf.writeInt(-1);
        buf.method_10814("");
        buf.method_10814("");
        buf.method_10814("");
        ServerPlayNetworking.send(player, DIALOGUE_CHOICES, buf);
    }

    public static void sendCinematicText(class_3222 player, String title, String subtitle,
                                         int fadeIn, int stay, int fadeOut) {
        class_2540 buf = PacketByteBufs.create();
        // If both localized strings come out empty, the client hides the overlay instead of
        // showing it, because that is the signal hideCinematicText uses.
        buf.method_10814(SeamLang.localizeForPlayer(player, title));
        buf.method_10814(SeamLang.localizeForPlayer(player, subtitle));
        buf.writeInt(fadeIn);
        buf.writeInt(stay);
        buf.writeInt(fadeOut);
        ServerPlayNetworking.send(player, CINEMATIC_TEXT, buf);
        SeamMod.LOGGER.debug("SEAM: [NET] Cinematic text sent: '{}'", title);
    }

    public static void hideCinematicText(class_3222 player) {
        class_2540 buf = PacketByteBufs.create();
        // Two empty strings trigger the client's hide branch. The three zero timings are still
        // written so the payload has the same layout the client reads for sendCinematicText.
        buf.method_10814("");
        buf.method_10814("");
        buf.writeInt(0);
        buf.writeInt(0);
        buf.writeInt(0);
        ServerPlayNetworking.send(player, CINEMATIC_TEXT, buf);
    }

    public static final class_2960 REPUTATION_SYNC =
        new class_2960("seam", "reputation_sync");

    public static final class_2960 REPUTATION_STATUS_SYNC =
        new class_2960("seam", "reputation_status_sync");

    public static void sendReputationSync(class_3222 player, int reputation) {
        class_2540 buf = PacketByteBufs.create();
        // The client feeds this value to the reputation HUD and, when a parallax renderer exists,
        // to the renderer as well.
        buf.writeInt(reputation);
        ServerPlayNetworking.send(player, REPUTATION_SYNC, buf);
    }

    public static void sendReputationStatusSync(class_3222 player, String directorStatus,
                                                String puppetStatus, String worldStatus, int pressure) {
        class_2540 buf = PacketByteBufs.create();
        // The status strings use SeamLang.localize without the player, and pressure is written
        // last as an int, matching the client's read order.
        buf.method_10814(SeamLang.localize(directorStatus));
        buf.method_10814(SeamLang.localize(puppetStatus));
        buf.method_10814(SeamLang.localize(worldStatus));
        buf.writeInt(pressure);
        ServerPlayNetworking.send(player, REPUTATION_STATUS_SYNC, buf);
    }
}
