package dev.seam.mixin;

import dev.seam.parallax.CameraZoomController;
import dev.seam.parallax.DialogueChoicesOverlay;

import net.minecraft.class_310;
import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hands mouse clicks to the dialogue choices and the wheel to the camera zoom; whichever uses the
 * event keeps it from the game.
 */
@Mixin(class_312.class)
public class MouseMixin {

    @Inject(method = "onMouseButton", at = @At("HEAD"), cancellable = true)
    private void seam$clickDialogueChoice(long window, int button, int action, int mods, CallbackInfo ci) {
        // Only a left-button press counts; the position goes from window pixels to scaled GUI units.
        if (button != 0 || action != 1) return;
        class_310 client = class_310.method_1551();
        double mouseX = client.field_1729.method_1603() * client.method_22683().method_4486() / client.method_22683().method_4480();
        double mouseY = client.field_1729.method_1604() * client.method_22683().method_4502() / client.method_22683().method_4507();
        if (DialogueChoicesOverlay.handleClick(mouseX, mouseY)) {
            ci.cancel();
        }
    }

    @Inject(method = "onMouseScroll", at = @At("HEAD"), cancellable = true)
    private void seam$scrollZoom(long window, double horizontal, double vertical, CallbackInfo ci) {
        if (CameraZoomController.handleMouseScroll(vertical)) {
            ci.cancel();
        }
    }
}
