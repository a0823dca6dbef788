/*
 * Adjusts the game renderer. Field of view gets ParallaxRenderer's drift added and then passes
 * through CameraZoomController. The first-person hand is hidden while cinematic bars or dialogue
 * choices are showing.
 */
package dev.seam.mixin;

import dev.seam.core.SeamClient;
import dev.seam.parallax.CameraZoomController;
import dev.seam.parallax.CinematicBarsRenderer;
import dev.seam.parallax.DialogueChoicesOverlay;
import dev.seam.parallax.ParallaxRenderer;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_757.class)
public class GameRendererMixin {
    
    /**
     * Изменяет FOV: добавляет дрейф из ParallaxRenderer
     * и применяет зум CameraZoomController.
     */
    @Inject(method = "getFov", at = @At("RETURN"), cancellable = true)
    private void seam$modifyFov(CallbackInfoReturnable<Double> cir) {
        // The vanilla FOV is the starting value.
        double fov = cir.getReturnValue();
        
        // Добавляем дрейф FOV
        ParallaxRenderer parallax = SeamClient.getParallaxRenderer();
        if (parallax != null && parallax.isFovDriftActive()) {
            // Drift is added before zoom, so applyZoom works on the drifted value. For example, 70
            // with 5 of drift reaches applyZoom as 75.
            fov += parallax.getFovDriftAmount();
        }

        // The final FOV always goes through applyZoom, even when no drift is active.
        cir.setReturnValue(CameraZoomController.applyZoom(fov));
    }

    /**
     * Hides the first-person hand during cinematic mode (CinematicBarsRenderer active)
     * and during dialogue choice selection.
     */
    @Inject(method = "renderHand", at = @At("HEAD"), cancellable = true)
    private void seam$hideHandDuringCinematic(class_4587 matrices, class_4184 camera, float tickDelta, CallbackInfo ci) {
        // Either condition is enough to skip the hand; cancelling at HEAD skips the whole hand
        // render for that frame.
        if (CinematicBarsRenderer.isActive()
                || DialogueChoicesOverlay.isVisible()) {
            ci.cancel();
        }
    }
}
