/*
 * Replaces the sky and cloud colours with dark reds while CrimsonWorldState.isCrimsonActive is
 * set, leaving trial worlds untouched.
 */
package dev.seam.mixin;

import dev.seam.parallax.CrimsonWorldState;
import dev.seam.trials.TrialWorldGuard;

import net.minecraft.class_243;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Переопределяет цвет неба и облаков в багровом режиме (кроме миров испытаний).
 */
@Mixin(class_638.class)
public class ClientWorldMixin {

    @Inject(method = "getSkyColor", at = @At("RETURN"), cancellable = true)
    private void seam$overrideSkyColor(class_243 cameraPos, float tickDelta,
            CallbackInfoReturnable<class_243> cir) {
        // The trial-world check comes first, so the crimson colours never reach trial worlds. The
        // cast through Object is needed because the mixin class is not a class_638 at compile
        // time.
        if (TrialWorldGuard.isTrialWorld((class_638) (Object) this)) return;
        if (CrimsonWorldState.isCrimsonActive) {
            // The vanilla result is discarded, so weather and time of day no longer affect the sky
            // colour while crimson is active.
            cir.setReturnValue(new class_243(0.5, 0.0, 0.0));
        }
    }

    @Inject(method = "getCloudsColor", at = @At("RETURN"), cancellable = true)
    private void seam$overrideCloudColor(float tickDelta,
            CallbackInfoReturnable<class_243> cir) {
        if (TrialWorldGuard.isTrialWorld((class_638) (Object) this)) return;
        if (CrimsonWorldState.isCrimsonActive) {
            // Clouds use a darker red than the sky, 0.3 against 0.5.
            cir.setReturnValue(new class_243(0.3, 0.0, 0.0));
        }
    }
}
