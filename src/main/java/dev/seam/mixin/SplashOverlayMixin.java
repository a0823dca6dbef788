/*
 * After the overlay's own render finishes, this paints over the whole screen with a black fill, a
 * random scatter of dim red specks, a centred logo texture and a thin progress bar sized from the
 * shadowed progress field. One shared static Random supplies every random choice each frame.
 * Because of that, the specks, the logo jitter and the bar's position and glitch stripe change
 * from frame to frame.
 */
package dev.seam.mixin;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Random;

import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_425;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_425.class)
public class SplashOverlayMixin {

    /**
     * Read once per frame as the bar's fill fraction; the filled width is 100 times this value,
     * truncated, so 0.5 gives 50 pixels.
     */
    @Shadow private float field_17770;

    private static final class_2960 LOGO = new class_2960("seam", "textures/gui/title/seam_logo.png");
    private static final Random RANDOM = new Random();

    @Inject(method = "render", at = @At("TAIL"))
    private void seam$renderCustomSplash(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        int w = context.method_51421(); int h = context.method_51443();
        
        // Background
        context.method_25294(0, 0, w, h, 0xFF000000);

        // Industrial Noise
        int noiseCount = 100 + RANDOM.nextInt(80);
        for (int i = 0; i < noiseCount; i++) {
            int nx = RANDOM.nextInt(w); int ny = RANDOM.nextInt(h);
            int nw = 1 + RANDOM.nextInt(4); int nh = 1 + RANDOM.nextInt(3);
            int intensity = 40 + RANDOM.nextInt(100);
            // Alpha is fixed at 0x8A and only the red channel varies (40 to 139); for example,
            // intensity 100 gives 0x8A640000.
            int noiseCol = (0x8A << 24) | (intensity << 16) | (0 << 8) | 0;
            context.method_25294(nx, ny, nx + nw, ny + nh, noiseCol);
        }

        // Logotype
        int lw = 256; int lh = 256;
        int lx = (w - lw) / 2;
        // Centres the 256x256 logo and lifts it 30 pixels; on an 854x480 screen that gives lx =
        // 299 and ly = 82.
        int ly = (h - lh) / 2 - 30;
        
        // On about one frame in five the logo shifts by -5..4 pixels horizontally and -3..2
        // vertically.
        if (RANDOM.nextFloat() < 0.2f) {
            lx += RANDOM.nextInt(10) - 5;
            ly += RANDOM.nextInt(6) - 3;
        }

        RenderSystem.enableBlend();
        context.method_25290(LOGO, lx, ly, 0, 0, lw, lh, lw, lh);
        RenderSystem.disableBlend();

        // Loader
        float progress = this.field_17770;
        int barW = 100; int barH = 2;
        int barX = (w - barW) / 2;
        int barY = h / 2 + 100;
        int filledW = (int) (barW * progress);
        
        int boxCol = 0xFF550000;
        int fillCol = 0xFFA00000;
        
        if (RANDOM.nextFloat() < 0.4f) {
            barX += RANDOM.nextInt(8) - 4;
            barY += RANDOM.nextInt(2) - 1;
        }
        
        // The border rectangle extends one pixel beyond the bar on every side, so the fill drawn
        // next sits inside it.
        context.method_25294(barX - 1, barY - 1, barX + barW + 1, barY + barH + 1, boxCol);
        context.method_25294(barX, barY, barX + filledW, barY + barH, fillCol);

        if (RANDOM.nextFloat() < 0.6f) {
            // The stripe starts within the filled part; when nothing is filled the bound is 1, so
            // nextInt returns 0 and the stripe sits at barX.
            int glitchX = barX + RANDOM.nextInt(Math.max(1, filledW == 0 ? 1 : filledW));
            int glitchW = 2 + RANDOM.nextInt(8);
            context.method_25294(glitchX, barY - 2, glitchX + glitchW, barY + barH + 2, 0xFFFF0000);
        }
    }
}
