/*
 * Hooks the start of class_765's update to fetch the parallax renderer from SeamClient and test
 * whether light inversion is active; the branch for a missing renderer or inactive inversion has
 * no statements, so the hook changes nothing.
 */
package dev.seam.mixin;

import dev.seam.core.SeamClient;
import dev.seam.parallax.ParallaxRenderer;

import net.minecraft.class_765;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_765.class)
public class LightingEngineMixin {
    @Inject(method = "update", at = @At("HEAD"))
    private void seam$beforeLightmapUpdate(float delta, CallbackInfo ci) {
        ParallaxRenderer parallax = SeamClient.getParallaxRenderer();
        if (parallax == null || !parallax.isLightInversionActive()) {
        }
    }
}
