package dev.seam.mixin;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.seam.dimension.LiminalDimensionManager;
import dev.seam.parallax.CrimsonWorldState;
import dev.seam.trials.TrialWorldGuard;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_4184;
import net.minecraft.class_638;
import net.minecraft.class_758;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds a crimson clear color while CrimsonWorldState.isCrimsonActive is set
 * (outside trial worlds), and a fixed background color and short fog
 * in the Liminal dimension.
 */
@Mixin(class_758.class)
public class BackgroundRendererMixin {

    /**
     * Overrides the clear color after the background color is computed.
     */
    @Inject(method = "render", at = @At("RETURN"))
    private static void seam$crimsonFogColor(
            class_4184 camera,
            float tickDelta,
            class_638 world,
            int viewDistance,
            float skyDarkness,
            CallbackInfo ci) {

        if (CrimsonWorldState.isCrimsonActive && !TrialWorldGuard.isTrialWorld(world)) {
            // Crimson tint
            RenderSystem.clearColor(0.3f, 0.0f, 0.0f, 0.0f);
        }

        // This check runs after the crimson tint, so in the Liminal dimension this color overrides
        // the crimson one.
        if (world != null && world.method_27983() == LiminalDimensionManager.LIMINAL_KEY) {
            // Solid base color for the Liminal dimension
            RenderSystem.clearColor(0.196f, 0.176f, 0.196f, 1.0f);
        }
    }

    /**
     * Limits fog distance in the Liminal dimension.
     */
    @Inject(method = "applyFog", at = @At("RETURN"))
    private static void seam$liminalFog(class_4184 camera, class_758.class_4596 fogType, float viewDistance, boolean thickFog, float tickDelta, CallbackInfo ci) {
        // applyFog receives no world, so the dimension comes from the camera's entity.
        class_1297 entity = camera.method_19331();
        if (entity != null && entity.method_37908() != null) {
            class_1937 world = entity.method_37908();
            if (world.method_27983() == LiminalDimensionManager.LIMINAL_KEY) {
                // These values override the fog range already set, because the hook runs at
                // RETURN.
                RenderSystem.setShaderFogStart(3.0f);
                RenderSystem.setShaderFogEnd(12.0f);
            }
        }
    }

}
