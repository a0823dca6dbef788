/*
 * Runs after every screen's render. Each visible class_339 element is covered with a dark fill,
 * and its message is redrawn centered in red. On class_490 screens, the glitch overlay and then
 * the reputation indicator are drawn on top, with the indicator receiving the mouse position.
 */
package dev.seam.mixin;

import dev.seam.parallax.ClientGlitchController;
import dev.seam.parallax.ReputationHudOverlay;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_437;
import net.minecraft.class_490;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_437.class)
public abstract class ScreenMixin {
    @Inject(method = "render", at = @At("TAIL"))
    private void seam$darkenButtonsAndRedText(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        class_437 screen = (class_437) (Object) this;
        class_310 client = class_310.method_1551();

        for (class_364 element : screen.method_25396()) {
            // Only class_339 elements with field_22764 set are covered; all other children are
            // untouched.
            if (element instanceof class_339 cw && cw.field_22764) {
                context.method_25294(cw.method_46426(), cw.method_46427(), cw.method_46426() + cw.method_25368(), cw.method_46427() + cw.method_25364(), 0xCC000000);
                // Text is centered horizontally and placed (height - 8) / 2 from the top; a 20 px
                // widget gives an offset of 6.
                context.method_27534(
                        client.field_1772,
                        cw.method_25369(),
                        cw.method_46426() + cw.method_25368() / 2,
                        cw.method_46427() + (cw.method_25364() - 8) / 2,
                        0xCC0000
                );
            }
        }

        if ((Object) screen instanceof class_490) {
            // Drawn after the widget overlays, so both sit on top of them; the indicator comes
            // last.
            ClientGlitchController.renderInventoryGlitch(context);

            ReputationHudOverlay.renderInventoryIndicator(context, mouseX, mouseY);
        }
    }
}
