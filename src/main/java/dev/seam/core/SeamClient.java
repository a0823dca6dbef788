/*
 * Sets up the client side at startup: it registers the parallax renderer, the network handler, HUD
 * overlays, entity renderers and one model layer. It then hooks the disconnect event and the end
 * of every client tick. Each tick forces gamma to zero, counts down the exit lock, samples FPS and
 * ticks lights, glitch effects and the betrayal tracker. Overlays and the exit lock are cleared on
 * disconnect, and on every tick that has no field_1687 or field_1724. The static fields carry this
 * state to other code through the getters.
 */
package dev.seam.core;

import dev.seam.entity.CursedApparitionRenderer;
import dev.seam.entity.MarionetteEntityModel;
import dev.seam.entity.MarionetteEntityRenderer;
import dev.seam.entity.ModEntities;
import dev.seam.network.SeamClientNetworking;
import dev.seam.parallax.CameraZoomController;
import dev.seam.parallax.CinematicBarsRenderer;
import dev.seam.parallax.CinematicTextOverlay;
import dev.seam.parallax.ClientGlitchController;
import dev.seam.parallax.DialogueChoicesOverlay;
import dev.seam.parallax.DynamicLightManager;
import dev.seam.parallax.FinalCutsceneState;
import dev.seam.parallax.ParallaxRenderer;
import dev.seam.parallax.RageOverlayRenderer;
import dev.seam.parallax.ReputationHudOverlay;
import dev.seam.parallax.TrialObjectiveTracker;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public class SeamClient implements ClientModInitializer {

    /**
     * Assigned once in onInitializeClient, so getParallaxRenderer returns null if called before
     * client init.
     */
    private static ParallaxRenderer parallaxRenderer;
    /**
     * Built at class load so the tick handler and the disconnect handler share one instance.
     */
    private static final DynamicLightManager dynamicLightManager = new DynamicLightManager();

    // Exit lock: remaining ticks during which disconnect/quit is blocked
    private static int exitLockTicksRemaining = 0;

    // Low FPS detection: tracks client FPS each tick
    private static final int LOW_FPS_THRESHOLD = 15;
    /**
     * Volatile because the tick handler writes these and other threads may read them; before the
     * first tick the FPS reads 60 and lowFps is false.
     */
    private static volatile int currentFps = 60;
    private static volatile boolean lowFps = false;

    @Override
    public void onInitializeClient() {
        SeamMod.LOGGER.info("SEAM client initialized. Parallax renderer active.");

        // The renderer must be stored before register() so getParallaxRenderer returns the active
        // instance.
        parallaxRenderer = new ParallaxRenderer();
        parallaxRenderer.register();

        // Register network payload handler
        SeamClientNetworking.register();

        // Register HUD overlays
        HudRenderCallback.EVENT.register(new RageOverlayRenderer());
        HudRenderCallback.EVENT.register(new CinematicBarsRenderer());
        TrialObjectiveTracker.register();
        CameraZoomController.register();
        DialogueChoicesOverlay.register();
        ReputationHudOverlay.register();
        HudRenderCallback.EVENT.register(new CinematicTextOverlay());

        // Server glitch HUD effects
        HudRenderCallback.EVENT.register((context, tickDelta) ->
                ClientGlitchController.renderHud(context));

        // Register entity renderers + models
        EntityRendererRegistry.register(
                ModEntities.MARIONETTE,
                MarionetteEntityRenderer::new);
        EntityRendererRegistry.register(
                ModEntities.CURSED_APPARITION,
                CursedApparitionRenderer::new);
        // Supplies getTexturedModelData as the model data for
        // MarionetteEntityRenderer.MODEL_LAYER.
        EntityModelLayerRegistry.registerModelLayer(
                MarionetteEntityRenderer.MODEL_LAYER,
                MarionetteEntityModel::getTexturedModelData);

        // Cleanup on disconnect
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // Disconnect cleanup: drops dynamic lights, clears overlays and the exit lock, and
            // resets the consent held by SeamDisclaimerScreen.
            dynamicLightManager.cleanup();
            clearSessionOverlays();
            SeamDisclaimerScreen.resetConsent();
        });

        // Brightness lock + per-tick client updates
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // field_1690 can be null, so the gamma step is skipped then; the rest of the tick
            // still runs.
            if (client.field_1690 != null) {
                try {
                    double currentGamma = client.field_1690.method_42473().method_41753();
                    // Any positive gamma is set back to 0.0 on the next tick end, so a change the
                    // user makes lasts at most one tick; a failing getter or setter is swallowed
                    // so the tick continues.
                    if (currentGamma > 0.0) {
                        client.field_1690.method_42473().method_41748(0.0);
                    }
                } catch (Exception e) {
                    // Ignore if gamma setter fails
                }
            }

            // Decrement exit lock
            if (exitLockTicksRemaining > 0) exitLockTicksRemaining--;

            // Sample client FPS
            currentFps = class_310.method_1551().method_47599();
            // Strictly below the threshold: 14 FPS counts as low, 15 does not.
            lowFps = currentFps < LOW_FPS_THRESHOLD;

            // Tick dynamic lights
            dynamicLightManager.tick(client);

            // Server glitch client tick
            ClientGlitchController.tick(client);

            // Betrayal tracker tick
            BetrayalTracker.tick();

            // Keep HUD overlays from leaking into the next session:
            // if we're no longer in a world/player, wipe them.
            if (client.field_1687 == null || client.field_1724 == null) {
                // This runs on every tick spent outside a world, not once, and it runs after the
                // decrement, so an exit lock never outlives the session.
                clearSessionOverlays();
            }
        });
    }

    /**
     * Shared by the disconnect handler and the tick handler; it also zeroes the exit lock, so any
     * lock set earlier is lost.
     */
    private static void clearSessionOverlays() {
        CinematicTextOverlay.hide();
        CinematicBarsRenderer.setActive(false);
        FinalCutsceneState.setActive(false);
        DialogueChoicesOverlay.hide();
        TrialObjectiveTracker.clear();
        exitLockTicksRemaining = 0;
    }

    public static ParallaxRenderer getParallaxRenderer() {
        return parallaxRenderer;
    }

    /** Locks disconnect/quit for the given number of ticks. */
    public static void setExitLock(int ticks) {
        // Overwrites rather than adds: setExitLock(100) then setExitLock(20) leaves 20 ticks. Zero
        // or a negative value unlocks at once. With 100, isExitLocked stays true for 100 tick
        // ends, as each end subtracts one.
        exitLockTicksRemaining = ticks;
    }

    public static boolean isExitLocked() {
        return exitLockTicksRemaining > 0;
    }

    /** True when client FPS dropped below LOW_FPS_THRESHOLD. */
    public static boolean isLowFps() {
        return lowFps;
    }

    /**
     * Last value sampled at a tick end, or 60 before the first tick.
     */
    public static int getCurrentFps() {
        return currentFps;
    }
}
