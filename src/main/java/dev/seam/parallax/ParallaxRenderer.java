package dev.seam.parallax;

import dev.seam.trials.TrialWorldGuard;

import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * The Parallax — a client-side system that manipulates what the player SEES.
 * 
 * This renderer provides multiple visual deception effects:
 * - FOV drift (smooth, not instant)
 * - Rotation drift (phantom input)
 * - Light source inversion
 * - Input lag
 * 
 * Internal reputation does not alter rendering.
 */
@Environment(EnvType.CLIENT)
public class ParallaxRenderer {

    // FOV Drift
    private boolean fovDriftActive = false;
    /**
     * fovDriftAmount is shared by FOV drift and dolly zoom. Whichever ends first resets it to 0,
     * even while the other is still running.
     */
    private float fovDriftAmount = 0.0f;
    private float fovDriftTarget = 0.0f;
    private int fovDriftDuration = 0;

    // Rotation drift
    private boolean cameraDriftActive = false;
    private float cameraDriftSpeed = 0.0f;
    private int cameraDriftDuration = 0;

    // Light inversion
    private boolean lightInversionActive = false;
    private int lightInversionDuration = 0;

    // Input lag
    private boolean inputLagActive = false;
    private int inputLagMs = 0;
    private int inputLagDuration = 0;

    // World freeze
    private boolean worldFreezeActive = false;
    private int worldFreezeDuration = 0;

    // Dolly Zoom
    private boolean dollyZoomActive = false;
    private int dollyZoomDuration = 0;

    // Reputation is stored but no longer changes visuals.
    private int reputation = 0;
    private float reputationPressure = 0.0f;
    private float reputationZoom = 0.0f;

    /**
     * Register all client tick callbacks.
     */
    public void register() {
        ClientTickEvents.END_CLIENT_TICK.register((client) -> {
            // Effects do not tick without a world and player, so their durations pause instead of
            // running out.
            if (client.field_1687 == null || client.field_1724 == null)
                return;
            tickEffects(client);
        });
    }

    private void tickEffects(class_310 client) {
        // In a trial world every effect but the pocket seam's shake is cancelled each tick, not
        // paused. Anything started there is cleared on the next tick.
        if (TrialWorldGuard.isTrialWorld(client.field_1687)) {
            clearTrialSuppressedEffects();
            // Shake the camera while inside the pocket seam dimension.
            tickSeamCoreShake(client);
            return;
        }

        // FOV drift
        if (fovDriftActive) {
            // Moves 1% of the remaining gap per tick. Starting from 0 toward 20: 0.2 after one
            // tick and about 12.7 after 100 ticks.
            fovDriftAmount = fovDriftAmount + (fovDriftTarget - fovDriftAmount) * 0.01f;
            fovDriftDuration--;
            if (fovDriftDuration <= 0) {
                fovDriftActive = false;
                fovDriftAmount = 0.0f;
            }
        }

        if (dollyZoomActive) {
            // Dolly zoom pulls the FOV drift toward 30 degrees.
            fovDriftAmount = fovDriftAmount + (30.0f - fovDriftAmount) * 0.05f;
            dollyZoomDuration--;
            if (dollyZoomDuration <= 0) {
                dollyZoomActive = false;
                fovDriftAmount = 0.0f;
            }
        }

        // Reputation no longer tilts the player's visual world.
        reputationPressure = 0.0f;
        reputationZoom = 0.0f;

        // Camera slow drift
        if (cameraDriftActive) {
            if (client.field_1724 != null) {
                float currentYaw = client.field_1724.method_36454();
                // cameraDriftSpeed is already per tick. Example: 40 degrees per second becomes 2
                // per tick.
                client.field_1724.method_36456(currentYaw + cameraDriftSpeed);
            }
            cameraDriftDuration--;
            if (cameraDriftDuration <= 0) {
                cameraDriftActive = false;
            }
        }

        // Light inversion
        if (lightInversionActive) {
            lightInversionDuration--;
            if (lightInversionDuration <= 0) {
                lightInversionActive = false;
            }
        }

        // Input lag
        if (inputLagActive) {
            inputLagDuration--;
            if (inputLagDuration <= 0) {
                inputLagActive = false;
                inputLagMs = 0;
            }
        }

        // World freeze
        if (worldFreezeActive) {
            worldFreezeDuration--;
            if (worldFreezeDuration <= 0) {
                worldFreezeActive = false;
            }
        }

        // Rage attack
        tickRage(client);
    }

    private void clearTrialSuppressedEffects() {
        fovDriftActive = false;
        fovDriftAmount = 0.0f;
        fovDriftTarget = 0.0f;
        fovDriftDuration = 0;
        cameraDriftActive = false;
        cameraDriftSpeed = 0.0f;
        cameraDriftDuration = 0;
        lightInversionActive = false;
        lightInversionDuration = 0;
        inputLagActive = false;
        inputLagMs = 0;
        inputLagDuration = 0;
        worldFreezeActive = false;
        worldFreezeDuration = 0;
        dollyZoomActive = false;
        dollyZoomDuration = 0;
        reputationPressure = 0.0f;
        reputationZoom = 0.0f;
        rageActive = false;
        rageDuration = 0;
        rageIntensity = 0.0f;
    }

    private void tickSeamCoreShake(class_310 client) {
        if (client.field_1687 == null || client.field_1724 == null) return;

        class_2960 id = client.field_1687.method_27983().method_29177();
        // Only the seam:pocket_seam dimension shakes.
        if (!"seam".equals(id.method_12836()) || !"pocket_seam".equals(id.method_12832())) return;

        // Dividing by 100 maps a 0..100 progress to 0..1, giving intensity 0.055 at 0 and 0.295 at
        // 100.
        float instability = TrialObjectiveTracker.seamInstabilityProgress() / 100.0f;
        float intensity = 0.055f + instability * 0.24f;
        // This sine term repeats about every 13.4 ticks (2π / 0.47). The jitter draws from
        // rageRng, the same generator the rage shake uses.
        float pulse = (float) Math.sin(client.field_1724.field_6012 * 0.47f) * intensity;
        float jitterYaw = (rageRng.nextFloat() - 0.5f) * intensity * 2.0f;
        float jitterPitch = (rageRng.nextFloat() - 0.5f) * intensity * 1.35f;

        client.field_1724.method_36456(client.field_1724.method_36454() + pulse + jitterYaw);
        client.field_1724.method_36457(client.field_1724.method_36455() + jitterPitch);
    }

    /**
     * Start a smooth FOV drift.
     */
    public void startFovDrift(float targetDegrees, int durationTicks) {
        fovDriftActive = true;
        fovDriftTarget = targetDegrees;
        fovDriftDuration = durationTicks;
    }

    public void startDollyZoom(int durationTicks) {
        dollyZoomActive = true;
        dollyZoomDuration = durationTicks;
    }

    /**
     * Start slow camera rotation drift.
     */
    public void startCameraDrift(float degreesPerSecond, int durationTicks) {
        cameraDriftActive = true;
        // Assumes 20 ticks per second.
        cameraDriftSpeed = degreesPerSecond / 20.0f; // Per tick
        cameraDriftDuration = durationTicks;
    }

    /**
     * Start light inversion.
     */
    public void startLightInversion(int durationTicks) {
        lightInversionActive = true;
        lightInversionDuration = durationTicks;
    }

    /**
     * Start input lag.
     */
    public void startInputLag(int milliseconds, int durationTicks) {
        inputLagActive = true;
        inputLagMs = milliseconds;
        inputLagDuration = durationTicks;
    }

    /**
     * Start a world freeze.
     */
    public void startWorldFreeze(int durationTicks) {
        worldFreezeActive = true;
        worldFreezeDuration = durationTicks;
    }

    // ===== Rage Attack =====
    private boolean rageActive = false;
    private int rageDuration = 0;
    private float rageIntensity = 0.0f;
    /**
     * Shared by the rage shake and the pocket-seam shake.
     */
    private final Random rageRng = new Random();

    /**
     * Start a Rage Attack — erratic camera shaking.
     */
    public void startRageAttack(int durationTicks) {
        rageActive = true;
        rageDuration = durationTicks;
        rageIntensity = 1.0f;
    }

    /**
     * Update internal reputation.
     * Reputation no longer creates visual drift.
     */
    public void setReputation(int reputation) {
        // Stored only. Nothing in this class reads it.
        this.reputation = reputation;
    }

    private void tickRage(class_310 client) {
        if (!rageActive)
            return;

        // Decremented before the check, so startRageAttack(n) shakes for n - 1 ticks. An n of 1 or
        // less never shakes.
        rageDuration--;
        if (rageDuration <= 0) {
            rageActive = false;
            rageIntensity = 0.0f;
            return;
        }

        // Fade out intensity as the duration decreases
        float progress = rageDuration / 100.0f;
        rageIntensity = Math.min(1.0f, progress * 1.5f);

        if (client.field_1724 != null) {
            // Erratic camera shaking
            float shakeYaw = (rageRng.nextFloat() - 0.5f) * 8.0f * rageIntensity;
            float shakePitch = (rageRng.nextFloat() - 0.5f) * 5.0f * rageIntensity;

            client.field_1724.method_36456(client.field_1724.method_36454() + shakeYaw);
            client.field_1724.method_36457(client.field_1724.method_36455() + shakePitch);
        }
    }

    // ===== Public accessors =====
    public boolean isFovDriftActive() {
        // True while either effect that writes fovDriftAmount is running.
        return fovDriftActive || dollyZoomActive;
    }

    public float getFovDriftAmount() {
        return fovDriftAmount;
    }

    public boolean isCameraDriftActive() {
        return cameraDriftActive;
    }

    public boolean isLightInversionActive() {
        return lightInversionActive;
    }

    public boolean isInputLagActive() {
        return inputLagActive;
    }

    public int getInputLagMs() {
        return inputLagMs;
    }

    public boolean isWorldFreezeActive() {
        return worldFreezeActive;
    }

    public boolean isRageActive() {
        return rageActive;
    }

    public float getRageIntensity() {
        return rageIntensity;
    }

    public int getRageDuration() {
        return rageDuration;
    }

    /**
     * Returns 0 because world/internal reputation must not change how the player is
     * seen.
     */
    public float getReputationPressure() {
        return 0.0f;
    }

    /**
     * Returns false because world/internal reputation must not change how the player
     * is seen.
     */
    public boolean hasNegativeReputationPressure() {
        return false;
    }
}
