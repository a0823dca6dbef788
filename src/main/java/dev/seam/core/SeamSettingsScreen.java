/*
 * Builds a settings page with a language hint button, an intro toggle and a music volume slider.
 * The toggle and slider write the shared SeamConfig directly, so changes apply at once. The three
 * controls are stacked and centered, with a back button at the bottom; both that button and
 * method_25419 reopen the parent screen. Drawing adds a dark red overlay, random red glitch lines,
 * a title, a wrapped note and a version label.
 */
package dev.seam.core;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5489;

@Environment(EnvType.CLIENT)
public class SeamSettingsScreen extends class_437 {
    private static final int SIDE_MARGIN = 20;

    private final class_437 parent;
    private class_4185 langButton;
    private class_4185 introButton;
    private MusicVolumeSlider musicVolumeSlider;
    private int glitchTimer = 0;

    public SeamSettingsScreen(class_437 parent) {
        super(class_2561.method_43471("seam.settings.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        SeamConfig config = SeamConfig.get();
        int centerX = field_22789 / 2;
        int buttonWidth = Math.min(320, field_22789 - 40);
        int buttonHeight = 20;
        int gap = 34;
        int totalHeight = buttonHeight * 3 + gap * 2;
        // Three 20 px controls with 34 px spacing span 128 px. The block is centered and raised 8
        // px, but never starts above 56: height 240 gives 48, which is clamped to 56.
        int startY = Math.max(56, (field_22790 - totalHeight) / 2 - 8);

        langButton = method_37063(
                class_4185.method_46430(getLangButtonText(), button -> {
                })
                        .method_46434(centerX - buttonWidth / 2, startY, buttonWidth, buttonHeight)
                        .method_46431()
        );
        // Has an empty callback and field_22763 set to false, so it only displays the language
        // hint.
        langButton.field_22763 = false;

        introButton = method_37063(
                class_4185.method_46430(
                                getIntroButtonText(config.isIntroEnabled()),
                                button -> {
                                    // Reads the config again on each click instead of using a
                                    // captured value, so repeated clicks keep alternating.
                                    boolean newVal = !SeamConfig.get().isIntroEnabled();
                                    SeamConfig.get().setIntroEnabled(newVal);
                                    button.method_25355(getIntroButtonText(newVal));
                                }
                        )
                        .method_46434(centerX - buttonWidth / 2, startY + gap, buttonWidth, buttonHeight)
                        .method_46431()
        );

        musicVolumeSlider = method_37063(
                new MusicVolumeSlider(
                        centerX - buttonWidth / 2,
                        startY + gap * 2,
                        buttonWidth,
                        buttonHeight,
                        config.getMusicVolume()
                )
        );

        method_37063(
                class_4185.method_46430(
                                class_2561.method_43471("seam.settings.back"),
                                button -> class_310.method_1551().method_1507(parent)
                        )
                        .method_46434(centerX - 60, field_22790 - 28, 120, 20)
                        .method_46431()
        );
    }

    private class_2561 getLangButtonText() {
        return class_2561.method_43471("seam.settings.language_hint");
    }

    private class_2561 getIntroButtonText(boolean enabled) {
        return class_2561.method_43471(enabled ? "seam.settings.intro.on" : "seam.settings.intro.off");
    }

    private static class_2561 getMusicVolumeText(double value) {
        // Clamps to 0..1, then rounds to a whole percent: 0.456 becomes 46, and 1.3 becomes 100.
        int percent = (int) Math.round(Math.max(0.0, Math.min(1.0, value)) * 100.0);
        return class_2561.method_43469("seam.settings.music.volume", percent);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context);
        context.method_25294(0, 0, field_22789, field_22790, 0xDD0a0000);

        glitchTimer++;
        // On 3 of every 40 draws a 2 px red line appears at a random height, and on 2 of every 67
        // a fainter 1 px line.
        if (glitchTimer % 40 < 3) {
            int gy = (int) (Math.random() * field_22790);
            context.method_25294(0, gy, field_22789, gy + 2, 0x88FF0000);
        }
        if (glitchTimer % 67 < 2) {
            int gy = (int) (Math.random() * field_22790);
            context.method_25294(0, gy, field_22789, gy + 1, 0x44FF3333);
        }

        context.method_27534(field_22793, class_2561.method_43471("seam.settings.title"), field_22789 / 2, 16, 0xFFFFFF);
        class_5489 wrapped = class_5489.method_30890(field_22793,
                class_2561.method_43471("seam.settings.changes_instant"),
                field_22789 - 40);
        // Wrapped to the screen width minus 40, drawn from y 30 with 10 px between lines.
        wrapped.method_30889(context, field_22789 / 2, 30, 9 + 1, 0xFFFFFF);

        super.method_25394(context, mouseX, mouseY, delta);

        String version = "SEAM v1.5";
        // Right-aligned 8 px from the edge, but never left of x 6.
        int versionX = Math.max(6, field_22789 - field_22793.method_1727(version) - 8);
        context.method_25303(field_22793, version, versionX, field_22790 - 12, -1);
    }

    @Override
    public boolean method_25422() {
        return true;
    }

    @Override
    public void method_25419() {
        class_310.method_1551().method_1507(parent);
    }

    private static final class MusicVolumeSlider extends class_357 {
        private MusicVolumeSlider(int x, int y, int width, int height, double value) {
            // The starting value is clamped the same way as the label, so an out-of-range config
            // value still starts the slider at a valid position.
            super(x, y, width, height, SeamSettingsScreen.getMusicVolumeText(value), Math.max(0.0, Math.min(1.0, value)));
        }

        @Override
        protected void method_25346() {
            method_25355(SeamSettingsScreen.getMusicVolumeText(field_22753));
        }

        @Override
        protected void method_25344() {
            // The config is updated before the volume is applied to options. Zero stops the menu
            // music, and any higher value calls playIfNeeded.
            SeamConfig.get().setMusicVolume(field_22753);
            SeamMenuMusic.applyConfiguredVolumeToOptions(true);
            if (field_22753 <= 0.0) {
                SeamMenuMusic.stop();
            } else {
                SeamMenuMusic.playIfNeeded();
            }
        }
    }
}
