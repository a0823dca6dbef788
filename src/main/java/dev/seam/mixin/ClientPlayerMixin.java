package dev.seam.mixin;

import dev.seam.core.SeamClient;
import dev.seam.parallax.ParallaxRenderer;

import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_746.class)
public class ClientPlayerMixin {

    /** Counter used to implement artificial input lag */
    @Unique private int seam$inputLagCounter = 0;

    /**
     * Cancellable hook before the movement tick.
     * While ParallaxRenderer reports active input lag, some movement ticks
     * are skipped at a counter-based frequency, so the effect is visible
     * but movement is not frozen.
     */
    @Inject(method = "tickMovement", at = @At("HEAD"), cancellable = true)
    private void seam$beforeMovementTick(CallbackInfo ci) {
        ParallaxRenderer parallax =
            SeamClient.getParallaxRenderer();

        if (parallax != null && parallax.isInputLagActive()) {
            seam$inputLagCounter++;
            // Skip every 2nd–6th tick based on severity
            int skipRate = Math.max(2, 6 - (parallax.getInputLagMs() / 20));
            if (seam$inputLagCounter % skipRate == 0) {
                ci.cancel();
            }
        } else {
            // Resetting makes the count start over the next time lag begins.
            seam$inputLagCounter = 0;
        }
    }
}
