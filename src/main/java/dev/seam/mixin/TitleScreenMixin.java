/*
 * Reworks the title screen. When it is set up, it picks a random splash from a fixed list, starts
 * menu music, hides and removes narrow, accessibility and language buttons, and adds a top-left
 * button that opens SeamSettingsScreen with this screen as its parent. While rendering, it draws a
 * background scaled to cover the screen right after the first texture draw. At the end of each
 * frame it adds sparse translucent flicker rectangles and a localized watermark at the bottom
 * right.
 */
package dev.seam.mixin;

import dev.seam.core.SeamLang;
import dev.seam.core.SeamMenuMusic;
import dev.seam.core.SeamSettingsScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_8519;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_442.class)
public abstract class TitleScreenMixin extends class_437 {

    /**
     * This splash is replaced every time init runs, so reopening the menu picks a new line.
     */
    @Shadow private @Nullable class_8519 field_2586;

    protected TitleScreenMixin(class_2561 title) {
        super(title);
    }

    @Unique
    private static final class_2960 SEAM_MENU_BACKGROUND =
            new class_2960("seam", "textures/gui/title/menu_background.png");

    /**
     * These two sizes must match the texture's pixel dimensions, since they drive both the crop
     * maths and the texture size passed to the draw call.
     */
    @Unique
    private static final int SEAM_MENU_BACKGROUND_WIDTH = 1672;

    @Unique
    private static final int SEAM_MENU_BACKGROUND_HEIGHT = 941;

    @Inject(method = "init", at = @At("TAIL"))
    private void seam$replaceSplash(CallbackInfo ci) {
        String[] splashes = {
                "nullwick был здесь",
                "когда cyberdream?",
                "vexa скатились",
                "мама, я в ютубе",
                "сосисочный суп",
                "нуллпор, мод такой себе",
                "я знаю, на что дрочит IVAN TESTOV",
                "https://chat.example/vexateam",
                "floral плохой",
                "гоша, что ты сделал",
                "ааа сиксевен сиксевен",
                "боже копия брокен скрипта",
                "автор фембой, писать в лс",
                "windy31, пройди мод пж",
                "Сургут курит в сторонке",
                "kurtz ***сос",
                "\"я не могу с Вовиных ног\"",
                "братишкин так и не ответил((99("
        };
        String randomSplash = splashes[new Random().nextInt(splashes.length)];
        this.field_2586 = new class_8519(randomSplash);
        
        class_310 client = class_310.method_1551();
        SeamMenuMusic.playIfNeeded();
        // This first pass only hides and disables matches; its lowercasing uses the default
        // locale, unlike the helper's.
        for (class_364 element : ((class_437) (Object) this).method_25396()) {
            if (element instanceof class_339 btn) {
                String msg = btn.method_25369().getString().toLowerCase();
                // Hide narrow buttons and the accessibility/language buttons.
                if (btn.method_25368() <= 24 || msg.contains("специальные") || msg.contains("access") || msg.contains("язык") || msg.contains("lang")) {
                    btn.field_22764 = false;
                    btn.field_22763 = false;
                }
            }
        }

        // The removal loop iterates over a copy because removing a child changes the screen's own
        // list during iteration. It removes any button that is already hidden, including those
        // hidden above, plus any the helper matches.
        List<class_364> utilityButtons = new ArrayList<>(((class_437) (Object) this).method_25396());
        for (class_364 element : utilityButtons) {
            if (element instanceof class_339 btn && (!btn.field_22764 || seam$isVanillaUtilityButton(btn))) {
                btn.field_22764 = false;
                btn.field_22763 = false;
                ((class_437) (Object) this).method_37066(btn);
            }
        }

        // Добавляем новую кнопку
        this.method_37063(class_4185.method_46430(class_2561.method_43470(SeamLang.get("settings.menu.button")), button -> {
            // The settings screen receives this title screen as its parent.
            client.method_1507(new SeamSettingsScreen((class_437) (Object) this));
        }).method_46434(10, 10, 150, 20).method_46431());
    }

    /**
     * Runs right after the first matching drawTexture call inside render, so the custom background
     * covers that draw while later drawing still appears on top.
     */
    @Inject(method = "render", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/DrawContext;drawTexture(Lnet/minecraft/util/Identifier;IIIIFFIIII)V", ordinal = 0, shift = At.Shift.AFTER))
    private void seam$drawCustomBackground(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        seam$drawCoverBackground(context, this.field_22789, this.field_22790);
    }

    @Inject(method = "render", at = @At("TAIL"))
    private void seam$darkenButtonsAndRedText(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        class_442 screen = (class_442) (Object) this;
        class_310 client = class_310.method_1551();

        // 1. Mil-Spec Digital Decay (Glitches)
        ThreadLocalRandom random = ThreadLocalRandom.current();
        int w = screen.field_22789; 
        int h = screen.field_22790;
        
        // About 15% of frames get flicker; the loop bound nextInt(5) is drawn again on each check,
        // so the loop stops at the first index that is not below a fresh draw, giving at most 4
        // rectangles.
        if (random.nextFloat() < 0.15f) {
            for (int i = 0; i < random.nextInt(5); i++) {
                int gx = random.nextInt(w); int gy = random.nextInt(h);
                int gw = random.nextInt(50) + 10; int gh = random.nextInt(10) + 2;
                // Красные или белые системные блики
                int color = random.nextFloat() < 0.2f ? 0x22FF0000 : 0x11FFFFFF;
                context.method_25294(gx, gy, gx + gw, gy + gh, color);
            }
        }

        // 2. Tactical Overlays
        int logoX = w / 2 - 137;
        int logoY = 30;
        int logoW = 274; int logoH = 44;
        
        if (random.nextFloat() < 0.4f) {
            int tx = logoX - 10 + random.nextInt(logoW + 20);
            int ty = logoY - 10 + random.nextInt(logoH + 20);
            int tw = random.nextInt(15) + 5; int th = random.nextInt(5) + 1;
            context.method_25294(tx, ty, tx + tw, ty + th, 0x1AFFFFFF);
        }

        // 3. Watermark
        String watermarkText = SeamLang.localize("Этот мод принадлежит VEXA, разработчик nullwick");
        // The text is measured so it can be right-aligned 5 pixels from the right edge, 20 pixels
        // above the bottom.
        int textWidth = client.field_1772.method_1727(watermarkText);
        context.method_25303(client.field_1772, watermarkText, w - textWidth - 5, h - 20, 0xAAAAAA);
    }

    @Unique
    private static void seam$drawCoverBackground(class_332 context, int screenWidth, int screenHeight) {
        // This guard stops a zero height from dividing into the ratio below.
        if (screenWidth <= 0 || screenHeight <= 0) {
            return;
        }

        double screenRatio = (double) screenWidth / screenHeight;
        double imageRatio = (double) SEAM_MENU_BACKGROUND_WIDTH / SEAM_MENU_BACKGROUND_HEIGHT;

        int regionWidth = SEAM_MENU_BACKGROUND_WIDTH;
        int regionHeight = SEAM_MENU_BACKGROUND_HEIGHT;
        float u = 0.0f;
        float v = 0.0f;

        // Cropping keeps the image's aspect: at 2560x1080 (ratio about 2.370), regionHeight =
        // round(1672/2.370) = 705 and v = (941-705)/2 = 118. At 1280x1024 (ratio 1.25),
        // regionWidth = round(941*1.25) = 1176 and u = 248. Equal ratios keep the full image.
        if (screenRatio > imageRatio) {
            regionHeight = Math.max(1, (int) Math.round(SEAM_MENU_BACKGROUND_WIDTH / screenRatio));
            v = (SEAM_MENU_BACKGROUND_HEIGHT - regionHeight) / 2.0f;
        } else if (screenRatio < imageRatio) {
            regionWidth = Math.max(1, (int) Math.round(SEAM_MENU_BACKGROUND_HEIGHT * screenRatio));
            u = (SEAM_MENU_BACKGROUND_WIDTH - regionWidth) / 2.0f;
        }

        context.method_51422(1.0f, 1.0f, 1.0f, 1.0f);
        context.method_25293(
                SEAM_MENU_BACKGROUND,
                0,
                0,
                screenWidth,
                screenHeight,
                u,
                v,
                regionWidth,
                regionHeight,
                SEAM_MENU_BACKGROUND_WIDTH,
                SEAM_MENU_BACKGROUND_HEIGHT
        );
        // A translucent black layer followed by a faint dark-red layer darkens and tints the
        // background.
        context.method_25294(0, 0, screenWidth, screenHeight, 0x55000000);
        context.method_25294(0, 0, screenWidth, screenHeight, 0x22090000);
    }

    @Unique
    private static boolean seam$isVanillaUtilityButton(class_339 button) {
        // Matching is case-insensitive with a fixed locale; "lang" also covers "language", and
        // "access" covers "accessibility".
        String message = button.method_25369().getString().toLowerCase(Locale.ROOT);
        return button.method_25368() <= 24
                || message.contains("язык")
                || message.contains("language")
                || message.contains("lang")
                || message.contains("специаль")
                || message.contains("accessibility")
                || message.contains("access");
    }
}
