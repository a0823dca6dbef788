/*
 * Customizes the world-creation screen. After init it opens SeamPromiseScreen if the player has
 * not yet promised. It also replaces the background with a fixed-size image, scaled to cover the
 * screen and cropped centrally, then darkened.
 */
package dev.seam.mixin;

import dev.seam.core.SeamPromiseScreen;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_525;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_525.class)
public abstract class CreateWorldScreenMixin extends class_437 {
    @Unique
    private static final class_2960 SEAM_WORLD_CREATE_BACKGROUND =
        new class_2960("seam", "textures/gui/title/menu_background.png");
    
    /**
     * These must equal the texture's real pixel size, because they serve both as the texture size
     * for UV mapping and as the full crop region.
     */
    @Unique
    private static final int SEAM_WORLD_CREATE_BACKGROUND_WIDTH = 1672;
    @Unique
    private static final int SEAM_WORLD_CREATE_BACKGROUND_HEIGHT = 941;

    /**
     * Exists only so the class compiles as a subclass of class_437.
     */
    protected CreateWorldScreenMixin() {
        super(class_2561.method_43473());
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void seam$showPromiseAfterInit(CallbackInfo ci) {
        if (!SeamPromiseScreen.hasPlayerPromised()) {
            // Opening the screen is queued on the client rather than done inside init, so the
            // switch happens after the current screen finishes initializing.
            class_310.method_1551().execute(() -> {
                class_310.method_1551().method_1507(new SeamPromiseScreen(null));
            });
        }
    }

    @Inject(method = "renderBackgroundTexture", at = @At("HEAD"), cancellable = true)
    private void seam$renderWorldCreateBackground(class_332 context, CallbackInfo ci) {
        // Cancelling after drawing stops the vanilla background from painting over the image.
        seam$drawCoverBackground(context, this.field_22789, this.field_22790);
        ci.cancel();
    }
    
    /**
     * Draws the background image scaled to cover the whole screen, cropping
     * the overflowing side, then darkens it with two overlays.
     */
    @Unique
    private static void seam$drawCoverBackground(class_332 context, int screenWidth, int screenHeight) {
        if (screenWidth <= 0 || screenHeight <= 0) {
            return;
        }

        double screenRatio = screenWidth / (double) screenHeight;
        double imageRatio = SEAM_WORLD_CREATE_BACKGROUND_WIDTH / (double) SEAM_WORLD_CREATE_BACKGROUND_HEIGHT;
        int regionWidth = SEAM_WORLD_CREATE_BACKGROUND_WIDTH;
        int regionHeight = SEAM_WORLD_CREATE_BACKGROUND_HEIGHT;
        float u = 0.0f;
        float v = 0.0f;

        // Example: a 2560x1080 screen has ratio 2.370, above the image's 1.777. So regionHeight =
        // round(1672/2.370) = 705 and v = (941-705)/2 = 118, cropping 118 rows top and bottom.
        if (screenRatio > imageRatio) {
            regionHeight = Math.max(1, (int) Math.round(SEAM_WORLD_CREATE_BACKGROUND_WIDTH / screenRatio));
            v = (SEAM_WORLD_CREATE_BACKGROUND_HEIGHT - regionHeight) / 2.0f;
        } else if (screenRatio < imageRatio) {
            // Example: a 1024x1024 screen has ratio 1, so regionWidth = 941 and u = (1672-941)/2 =
            // 365.5, cropping the sides evenly.
            regionWidth = Math.max(1, (int) Math.round(SEAM_WORLD_CREATE_BACKGROUND_HEIGHT * screenRatio));
            u = (SEAM_WORLD_CREATE_BACKGROUND_WIDTH - regionWidth) / 2.0f;
        }

        // The shader colour is reset to opaque white so an earlier tint does not colour the image.
        context.method_51422(1.0f, 1.0f, 1.0f, 1.0f);
        context.method_25293(
            SEAM_WORLD_CREATE_BACKGROUND,
            0, 0,
            screenWidth, screenHeight,
            u, v,
            regionWidth, regionHeight,
            SEAM_WORLD_CREATE_BACKGROUND_WIDTH,
            SEAM_WORLD_CREATE_BACKGROUND_HEIGHT);
        
        // Two ARGB fills: first a black layer at alpha 0x66, then a faint dark red layer at alpha
        // 0x22.
        context.method_25294(0, 0, screenWidth, screenHeight, 0x66000000);
        context.method_25294(0, 0, screenWidth, screenHeight, 0x22090000);
    }
}
