package dev.seam.mixin;

import net.minecraft.class_8519;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(class_8519.class)
public class SplashTextRendererMixin {

    /**
     * Modifies the color constant used in the splash text rendering.
     * Original color: 16776960 (Yellow)
     * New color: 0xFF2222 (Red)
     */
    @ModifyConstant(method = "render", constant = @Constant(intValue = 16776960))
    private int seam$changeSplashColor(int originalColor) {
        // Every matching constant in render gets this value; originalColor is never read.
        return 0xFF2222; // Красный цвет в формате RGB
    }
}
