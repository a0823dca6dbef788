/*
 * Binds a client receiver to each SEAM channel identifier declared in SeamNetworking. Each
 * receiver decodes the payload that the matching sender wrote and hands it to a client-side
 * effect, overlay or static state holder. Every handler reads all its fields from the buffer
 * first, in exactly the order the sender wrote them. Only then does it pass the decoded locals to
 * client.execute, so the deferred task runs on the client thread and never touches the buffer.
 * Effects that live on the parallax renderer are dropped silently when SeamClient has none at the
 * moment the task runs. register has to have run before these packets arrive for any of them to be
 * handled.
 */
package dev.seam.network;

import dev.seam.core.SeamClient;
import dev.seam.core.SeamMod;
import dev.seam.parallax.CinematicBarsRenderer;
import dev.seam.parallax.CinematicTextOverlay;
import dev.seam.parallax.ClientGlitchController;
import dev.seam.parallax.CrimsonWorldState;
import dev.seam.parallax.DialogueChoicesOverlay;
import dev.seam.parallax.FinalCutsceneState;
import dev.seam.parallax.ParallaxRenderer;
import dev.seam.parallax.ReputationHudOverlay;
import dev.seam.parallax.TrialObjectiveTracker;
import dev.seam.trials.SessionMode;

import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/**
 * Client-side packet receivers. All handlers enqueue to the render thread.
 */
@Environment(EnvType.CLIENT)
public class SeamClientNetworking {

    /**
     * The order of the registrations does not matter, since each binds a distinct identifier. What
     * matters inside each handler is that the read sequence mirrors its SeamNetworking sender
     * field for field; one extra or missing read shifts every later field.
     */
    public static void register() {

        ClientPlayNetworking.registerGlobalReceiver(SeamNetworking.FOV_DRIFT,
            (client, handler, buf, sender) -> {
                // The float comes before the int because sendFovDrift writes degrees and then
                // duration. Both are four bytes, so swapping the reads would not fail; it would
                // silently reinterpret the same bytes as the other type.
                float degrees  = buf.readFloat();
                int   duration = buf.readInt();
                // Renderer work is deferred to the client thread; the lambda captures only the
                // already decoded degrees and duration.
                client.execute(() -> {
                    ParallaxRenderer p = SeamClient.getParallaxRenderer();
                    // A null renderer means the drift is neither stored nor retried: the packet's
                    // effect is simply lost.
                    if (p != null) p.startFovDrift(degrees, duration);
                });
            });

        ClientPlayNetworking.registerGlobalReceiver(SeamNetworking.WORLD_FREEZE,
            (client, handler, buf, sender) -> {
                int duration = buf.readInt();
                client.execute(() -> {
                    ParallaxRenderer p = SeamClient.getParallaxRenderer();
                    if (p != null) p.startWorldFreeze(duration);
                });
            });

        ClientPlayNetworking.registerGlobalReceiver(SeamNetworking.INPUT_LAG,
            (client, handler, buf, sender) -> {
                // Two ints in sendInputLag's order: the delay in milliseconds first, then the
                // length in ticks. A server call with 200 and 40 arrives here as ms = 200 and
                // duration = 40.
                int ms       = buf.readInt();
                int duration = buf.readInt();
                client.execute(() -> {
                    ParallaxRenderer p = SeamClient.getParallaxRenderer();
                    if (p != null) p.startInputLag(ms, duration);
                });
            });

        ClientPlayNetworking.registerGlobalReceiver(SeamNetworking.CAMERA_DRIFT,
            (client, handler, buf, sender) -> {
                // Drift speed is read as a float, then the duration as an int, matching
                // sendCameraDrift.
                float dps      = buf.readFloat();
                int   duration = buf.readInt();
                client.execute(() -> {
                    ParallaxRenderer p = SeamClient.getParallaxRenderer();
                    if (p != null) p.startCameraDrift(dps, duration);
                });
            });

        ClientPlayNetworking.registerGlobalReceiver(SeamNetworking.LIGHT_INVERSION,
            (client, handler, buf, sender) -> {
                int duration = buf.readInt();
                client.execute(() -> {
                    ParallaxRenderer p = SeamClient.getParallaxRenderer();
                    if (p != null) p.startLightInversion(duration);
                });
            });

        ClientPlayNetworking.registerGlobalReceiver(SeamNetworking.DOLLY_ZOOM,
            (client, handler, buf, sender) -> {
                int duration = buf.readInt();
                client.execute(() -> {
                    ParallaxRenderer p = SeamClient.getParallaxRenderer();
                    if (p != null) p.startDollyZoom(duration);
                });
            });

        ClientPlayNetworking.registerGlobalReceiver(SeamNetworking.EXIT_LOCK,
            (client, handler, buf, sender) -> {
                // The exit lock goes straight to SeamClient and does not depend on the renderer,
                // so unlike the renderer effects it is applied even when no renderer exists.
                int duration = buf.readInt();
                client.execute(() -> {
                    SeamClient.setExitLock(duration);
                    SeamMod.LOGGER.debug(
                        "SEAM: [CLIENT] Exit locked for {}t", duration);
                });
            });

        ClientPlayNetworking.registerGlobalReceiver(SeamNetworking.RAGE_ATTACK,
            (client, handler, buf, sender) -> {
                int duration = buf.readInt();
                client.execute(() -> {
                    ParallaxRenderer p = SeamClient.getParallaxRenderer();
                    // The debug line below is written whether or not the renderer existed, so
                    // seeing it in the log does not prove the rage effect started.
                    if (p != null) p.startRageAttack(duration);
                    SeamMod.LOGGER.debug(
                        "SEAM: [CLIENT] Rage attack started — {}t", duration);
                });
            });

        ClientPlayNetworking.registerGlobalReceiver(SeamNetworking.TRIAL_OBJECTIVE_SYNC,
            (client, handler, buf, sender) -> {
                // The objective text arrives as the server produced it through SeamLang.localize;
                // no further lookup happens on this side.
                String objectiveName = buf.method_19772();
                int    timeRemaining = buf.readInt();
                client.execute(() ->
                    TrialObjectiveTracker.setObjective(objectiveName, timeRemaining));
            });

        ClientPlayNetworking.registerGlobalReceiver(SeamNetworking.TRIAL_OUTCOME_NOTIFICATION,
            (client, handler, buf, sender) -> {
                // The message string is read before the success flag, matching
                // sendTrialOutcomeNotification.
                String message = buf.method_19772();
                boolean success = buf.readBoolean();
                client.execute(() ->
                    TrialObjectiveTracker.showNotification(message, success));
            });

        ClientPlayNetworking.registerGlobalReceiver(SeamNetworking.SEAM_SESSION_STATE,
            (client, handler, buf, sender) -> {
                // Fields are read in sendSeamSessionState's order: mode, session id, trial id (an
                // empty string when the server had none), stage name, participant count and UUIDs,
                // then two ints and two booleans.
                SessionMode mode = buf.method_10818(SessionMode.class);
                UUID sessionId = buf.method_10790();
                String trialId = buf.method_19772();
                String stage = buf.method_19772();
                int participants = buf.readInt();
                // The participant UUIDs are read and discarded, but the reads are still required
                // so the buffer position lands on the integrity field. With participants = 3,
                // three UUID reads happen before integrity is read.
                for (int i = 0; i < participants; i++) {
                    buf.method_10790();
                }
                int integrity = buf.readInt();
                int distortion = buf.readInt();
                boolean active = buf.readBoolean();
                boolean cutscene = buf.readBoolean();
                // The whole snapshot is only written to the debug log; no client state is updated
                // from it.
                client.execute(() -> SeamMod.LOGGER.debug(
                    "SEAM: [CLIENT] session={} mode={} trial={} stage={} players={} integrity={} distortion={} active={} cutscene={}",
                    sessionId, mode, trialId, stage, participants, integrity, distortion, active, cutscene
                ));
            });

        ClientPlayNetworking.registerGlobalReceiver(SeamNetworking.CRIMSON_WORLD,
            (client, handler, buf, sender) -> {
                boolean active = buf.readBoolean();
                // The flag is assigned inside the execute task, so it changes on the client thread
                // like every other state change in this class.
                client.execute(() -> CrimsonWorldState.isCrimsonActive = active);
            });

        ClientPlayNetworking.registerGlobalReceiver(SeamNetworking.CINEMATIC_BARS,
            (client, handler, buf, sender) -> {
                boolean active = buf.readBoolean();
                // True and false both go through setActive, so this one channel both turns the
                // bars on and turns them off.
                client.execute(() -> CinematicBarsRenderer.setActive(active));
            });

        ClientPlayNetworking.registerGlobalReceiver(SeamNetworking.FINAL_CUTSCENE_STATE,
            (client, handler, buf, sender) -> {
                boolean active = buf.readBoolean();
                client.execute(() -> FinalCutsceneState.setActive(active));
            });

        ClientPlayNetworking.registerGlobalReceiver(SeamNetworking.INVENTORY_GLITCH,
            (client, handler, buf, sender) -> {
                int ticks = buf.readInt();
                // The tick count is passed through unchanged to the inventory glitch.
                client.execute(() -> ClientGlitchController.startInventoryGlitch(ticks));
            });

        // This channel carries no payload, so nothing is read from the buffer; the handler only
        // schedules the debug glitch.
        ClientPlayNetworking.registerGlobalReceiver(SeamNetworking.DEBUG_GLITCH,
            (client, handler, buf, sender) -> client.execute(ClientGlitchController::startDebugGlitch));

        ClientPlayNetworking.registerGlobalReceiver(SeamNetworking.DIALOGUE_CHOICES,
            (client, handler, buf, sender) -> {
                int nodeIndex = buf.readInt();
                String good = buf.method_19772();
                String neutral = buf.method_19772();
                String bad = buf.method_19772();
                client.execute(() -> {
                    // A negative node index is the hide signal. hideDialogueChoices sends -1 with
                    // three empty strings, so for -1 the strings are read but ignored. An index of
                    // 0 or more shows the three options.
                    if (nodeIndex < 0) {
                        DialogueChoicesOverlay.hide();
                    } else {
                        DialogueChoicesOverlay.show(nodeIndex, good, neutral, bad);
                    }
                });
            });

        ClientPlayNetworking.registerGlobalReceiver(SeamNetworking.CINEMATIC_TEXT,
            (client, handler, buf, sender) -> {
                String title = buf.method_19772();
                String subtitle = buf.method_19772();
                int fadeIn = buf.readInt();
                int stay = buf.readInt();
                int fadeOut = buf.readInt();
                client.execute(() -> {
                    // Hiding is signalled by both strings being empty, which is exactly what
                    // hideCinematicText sends, with zero timings. A show request whose title and
                    // subtitle both arrive empty is treated as a hide too, while one non-empty
                    // string is enough to show.
                    if (title.isEmpty() && subtitle.isEmpty()) {
                        CinematicTextOverlay.hide();
                    } else {
                        CinematicTextOverlay.show(title, subtitle, fadeIn, stay, fadeOut);
                    }
                });
            });

        ClientPlayNetworking.registerGlobalReceiver(SeamNetworking.REPUTATION_SYNC,
            (client, handler, buf, sender) -> {
                int rep = buf.readInt();
                client.execute(() -> {
                    // The HUD is updated even without a renderer; only the renderer's copy of the
                    // reputation depends on one existing.
                    ReputationHudOverlay.updatePressure(rep);
                    ParallaxRenderer p = SeamClient.getParallaxRenderer();
                    if (p != null) p.setReputation(rep);
                });
            });

        ClientPlayNetworking.registerGlobalReceiver(SeamNetworking.REPUTATION_STATUS_SYNC,
            (client, handler, buf, sender) -> {
                // Three status strings and then the pressure int, mirroring
                // sendReputationStatusSync. All four go to the HUD in one call, so they change
                // together.
                String directorStatus = buf.method_19772();
                String puppetStatus = buf.method_19772();
                String worldStatus = buf.method_19772();
                int pressure = buf.readInt();
                client.execute(() -> ReputationHudOverlay.updateStatus(
                    directorStatus,
                    puppetStatus,
                    worldStatus,
                    pressure
                ));
            });
    }
}
