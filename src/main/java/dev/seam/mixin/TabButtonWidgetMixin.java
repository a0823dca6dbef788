/*
 * Replaces the tab button's drawing with a flat style, but only while the client's current screen
 * is a class_525 and its text renderer is set. Otherwise it returns early and the normal drawing
 * runs. Fill, border and text colours depend on three states: whether the tab is selected
 * (method_49611), hovered, or active (field_22763). A selected tab also gets a white underline
 * sized to its label.
 */
package dev.seam.mixin;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_525;
import net.minecraft.class_8209;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_8209.class)
public abstract class TabButtonWidgetMixin extends class_339 {

    protected TabButtonWidgetMixin(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    @Shadow
    public abstract boolean method_49611();

    @Inject(method = "renderButton", at = @At("HEAD"), cancellable = true)
    private void seam$renderFlatCreateWorldTab(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        // Returning without cancelling leaves the normal tab rendering in place on every other
        // screen.
        if (!(client.field_1755 instanceof class_525) || client.field_1772 == null) {
            return;
        }

        int x = this.method_46426();
        int y = this.method_46427();
        int width = this.method_25368();
        int height = this.method_25364();
        boolean current = this.method_49611();
        boolean hovered = this.method_25367();

        // Selection takes priority over hover, so a hovered selected tab still uses the selected
        // colours.
        int fill = current ? 0xE0000000 : hovered ? 0xD0181818 : 0xB8000000;
        int border = current ? 0xAAFFFFFF : hovered ? 0x66FFFFFF : 0x44222222;
        // An inactive tab always gets grey text, whether or not it is selected.
        int text = !this.field_22763 ? 0xFF606060 : (current ? 0xFFFFFFFF : 0xFFE8E8E8);

        context.method_25294(x, y, x + width, y + height, fill);
        context.method_25294(x, y, x + width, y + 1, border);
        // The bottom edge always uses a fixed translucent black instead of the state-dependent
        // border colour.
        context.method_25294(x, y + height - 1, x + width, y + height, 0x88000000);
        context.method_25294(x, y, x + 1, y + height, border);
        context.method_25294(x + width - 1, y, x + width, y + height, border);

        if (current) {
            // The underline is the label width plus 12, capped at the tab width minus 16; for a
            // 130-wide tab, a 40-pixel label gives 52 and a 120-pixel label gives 114.
            int lineWidth = Math.min(width - 16, client.field_1772.method_27525(this.method_25369()) + 12);
            int lineX = x + (width - lineWidth) / 2;
            context.method_25294(lineX, y + height - 2, lineX + lineWidth, y + height - 1, 0xFFFFFFFF);
        }

        // The text is centred horizontally, and the y offset assumes glyphs 8 pixels tall.
        context.method_27534(client.field_1772, this.method_25369(), x + width / 2, y + (height - 8) / 2, text);
        // Cancelling skips the normal tab drawing so only the flat style is shown.
        ci.cancel();
    }
}
