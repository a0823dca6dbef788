/*
 * Replaces the look of the world-loading screen in two steps of each render call. Right after the
 * vanilla background is drawn, a custom texture is cropped to the screen's aspect ratio, stretched
 * over it and darkened. At the end of render, one hint chosen by the current time slot is
 * localized, word-wrapped to the available width and drawn in a translucent panel near the
 * bottom-left corner. No state is kept between frames; each frame recomputes everything from the
 * screen size and the clock.
 */
package dev.seam.mixin;

import dev.seam.core.SeamLang;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3928;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3928.class)
public abstract class LevelLoadingScreenMixin extends class_437 {
	@Unique
	private static final class_2960 SEAM_WORLD_LOADING_BACKGROUND =
		new class_2960("seam", "textures/gui/title/menu_background.png");
	/**
	 * Pixel size of the texture; the crop math and the draw call both use these two values as the
	 * texture's full dimensions, so they must match the real image or the UVs drift.
	 */
	@Unique
	private static final int SEAM_WORLD_LOADING_BACKGROUND_WIDTH = 1672;
	@Unique
	private static final int SEAM_WORLD_LOADING_BACKGROUND_HEIGHT = 941;
	/**
	 * Index chosen by time slot modulo the array length, so entries can be added or removed
	 * without other edits.
	 */
	@Unique
	private static final String[] SEAM_WORLD_LOADING_HINTS = {
		"Мир собирается вокруг твоего выбора.",
		"Квадрат заполняется. Пустые места тоже запоминают.",
		"Не называй это генерацией. Это сшивание.",
		"Первый день будет делать вид, что он безопасен.",
		"Со второго дня шов начнёт выбирать время сам.",
		"Двенадцать фрагментов ждут, пока мир закончит притворяться.",
		"Директор уже здесь. Он просто не пишет каждую секунду.",
		"Если прогресс остановится, не смотри в центр квадрата.",
		"Свет в руке не делает место настоящим.",
		"Создание мира тоже является входом."
	};

	protected LevelLoadingScreenMixin(class_2561 title) {
		super(title);
	}

	/**
	 * Runs just after renderBackground inside render, so the cover image replaces the vanilla
	 * background but lies under everything render draws afterwards.
	 */
	@Inject(method = "render", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/screen/LevelLoadingScreen;renderBackground(Lnet/minecraft/client/gui/DrawContext;)V", shift = At.Shift.AFTER))
	private void seam$renderWorldLoadingBackground(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
		seam$drawCoverBackground(context, this.field_22789, this.field_22790);
	}

	@Inject(method = "render", at = @At("TAIL"))
	private void seam$renderWorldLoadingHint(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
		// Skipped when there is no text renderer or the screen is below 160x90; at width 160 the
		// panel is still 136 px wide.
		if (this.field_22793 == null || this.field_22789 < 160 || this.field_22790 < 90) {
			return;
		}

		// Each slot lasts 5200 clock units; for example, a clock value of 57,200 gives slot 11,
		// and 11 % 10 selects the second hint.
		long slot = class_156.method_658() / 5200L;
		String hint = SeamLang.localize(SEAM_WORLD_LOADING_HINTS[(int) (slot % SEAM_WORLD_LOADING_HINTS.length)]);
		// Capped at 430 px, otherwise a 12 px margin each side; a 300 px wide screen gives 276.
		int maxWidth = Math.min(430, this.field_22789 - 24);
		List<String> lines = seam$wrapHint(hint, maxWidth);
		// 10 px per line plus 10 px of padding; on a 240 px tall screen, two lines give boxHeight
		// 30 and y = 192. The max keeps the text at least 18 px from the top.
		int boxHeight = 10 + lines.size() * 10;
		int x = 12;
		int y = Math.max(18, this.field_22790 - boxHeight - 18);

		// Dark translucent panel reaching 6 px past the text on the left, top and right, followed
		// by a 3 px light bar on its left edge.
		context.method_25294(x - 6, y - 6, x + maxWidth + 6, y + boxHeight, 0xAA000000);
		context.method_25294(x - 6, y - 6, x - 3, y + boxHeight, 0xCCFFFFFF);
		for (int i = 0; i < lines.size(); i++) {
			context.method_25303(this.field_22793, lines.get(i), x, y + i * 10, 0xFFFFFFFF);
		}
	}

	/**
	 * Greedy wrap: words are added while the measured width fits, and a single word wider than
	 * maxWidth still gets its own line unbroken. An empty or all-whitespace hint yields an empty
	 * list.
	 */
	@Unique
	private List<String> seam$wrapHint(String value, int maxWidth) {
		List<String> lines = new ArrayList<>();
		StringBuilder line = new StringBuilder();
		for (String word : value.split("\\s+")) {
			String candidate = line.length() == 0 ? word : line + " " + word;
			if (this.field_22793.method_1727(candidate) <= maxWidth) {
				line.setLength(0);
				line.append(candidate);
			} else {
				if (line.length() > 0) {
					lines.add(line.toString());
				}
				line.setLength(0);
				line.append(word);
			}
		}
		if (line.length() > 0) {
			lines.add(line.toString());
		}
		return lines;
	}

	// Crops the texture to the screen's aspect ratio so it covers the whole screen without stretching.
	@Unique
	private static void seam$drawCoverBackground(class_332 context, int screenWidth, int screenHeight) {
		// A zero height would make the aspect ratio divide by zero, so nothing is drawn then.
		if (screenWidth <= 0 || screenHeight <= 0) {
			return;
		}

		double screenRatio = (double) screenWidth / (double) screenHeight;
		double imageRatio = (double) SEAM_WORLD_LOADING_BACKGROUND_WIDTH / (double) SEAM_WORLD_LOADING_BACKGROUND_HEIGHT;
		int regionWidth = SEAM_WORLD_LOADING_BACKGROUND_WIDTH;
		int regionHeight = SEAM_WORLD_LOADING_BACKGROUND_HEIGHT;
		float u = 0.0F;
		float v = 0.0F;
		// Wider screens keep the full width and trim the height; for 2000x1000 (ratio 2),
		// regionHeight = 836 and v = 52.5. Narrower screens trim the width instead; for 1000x1000,
		// regionWidth = 941 and u = 365.5. With equal ratios, the whole image is used.
		if (screenRatio > imageRatio) {
			regionHeight = Math.max(1, (int) Math.round(SEAM_WORLD_LOADING_BACKGROUND_WIDTH / screenRatio));
			v = (SEAM_WORLD_LOADING_BACKGROUND_HEIGHT - regionHeight) / 2.0F;
		} else if (screenRatio < imageRatio) {
			regionWidth = Math.max(1, (int) Math.round(SEAM_WORLD_LOADING_BACKGROUND_HEIGHT * screenRatio));
			u = (SEAM_WORLD_LOADING_BACKGROUND_WIDTH - regionWidth) / 2.0F;
		}

		// The draw color is set to opaque white (all components 1.0) so the texture keeps its own
		// colors.
		context.method_51422(1.0F, 1.0F, 1.0F, 1.0F);
		context.method_25293(
			SEAM_WORLD_LOADING_BACKGROUND,
			0,
			0,
			screenWidth,
			screenHeight,
			u,
			v,
			regionWidth,
			regionHeight,
			SEAM_WORLD_LOADING_BACKGROUND_WIDTH,
			SEAM_WORLD_LOADING_BACKGROUND_HEIGHT
		);
		// Two stacked fills dim the image: black at alpha 0x77, then a faint dark red tint at
		// alpha 0x26.
		context.method_25294(0, 0, screenWidth, screenHeight, 0x77000000);
		context.method_25294(0, 0, screenWidth, screenHeight, 0x26090000);
	}
}
