/*
 * Keeps at most one menu track, held in a static field. The track is picked at random from
 * ModSounds.SCARY_MUSICS and started only when none is playing and the configured music volume is
 * above zero. The configured volume is written into two sound categories, both in the options and
 * in the live sound manager, and the options are saved only on request. restart is stop followed
 * by playIfNeeded.
 */
package dev.seam.core;

import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3419;

@Environment(EnvType.CLIENT)
public final class SeamMenuMusic {
	/**
	 * Null means no track is currently tracked. This field is the only handle stop uses.
	 */
	private static class_1113 currentMenuMusic;

	private SeamMenuMusic() {
	}

	public static void playIfNeeded() {
		class_310 client = class_310.method_1551();
		if (client == null || client.method_1483() == null) {
			return;
		}

		// The volume is applied before the playing check, so a changed config reaches a track that
		// keeps playing. Passing false avoids saving options on every call.
		applyConfiguredVolumeToOptions(false);

		if (SeamConfig.get().getMusicVolume() <= 0.0D) {
			stop();
			return;
		}

		// This check prevents a repeated call from starting a second copy over the current one.
		if (currentMenuMusic != null && client.method_1483().method_4877(currentMenuMusic)) {
			return;
		}

		client.method_1538().method_4859();
		// Each new start picks a track uniformly at random, so repeats are possible.
		class_3414 event = ModSounds.SCARY_MUSICS[ThreadLocalRandom.current().nextInt(ModSounds.SCARY_MUSICS.length)];
		currentMenuMusic = class_1109.method_4759(event);
		client.method_1483().method_4873(currentMenuMusic);
	}

	public static void restart() {
		stop();
		playIfNeeded();
	}

	public static void stop() {
		class_310 client = class_310.method_1551();
		if (client != null && client.method_1483() != null && currentMenuMusic != null) {
			client.method_1483().method_4870(currentMenuMusic);
		}
		// The field is cleared even when the client or sound manager is missing.
		currentMenuMusic = null;
	}

	public static boolean isSeamMusic(class_2960 id) {
		if (id == null || !"seam".equals(id.method_12836())) {
			return false;
		}

		String path = id.method_12832();
		// Only these three paths in the seam namespace count.
		return path.equals("music_disc_scary")
				|| path.equals("music_disc_scary2")
				|| path.equals("music_disc_scary3");
	}

	@SuppressWarnings("deprecation")
	public static void applyConfiguredVolumeToOptions(boolean saveOptions) {
		class_310 client = class_310.method_1551();
		if (client == null || client.field_1690 == null) {
			return;
		}

		double volume = SeamConfig.get().getMusicVolume();
		// Both the stored option and the live category volume are set, so playing sounds change at
		// once and the options hold the same value.
		client.field_1690.method_45578(class_3419.field_15253).method_41748(volume);
		client.field_1690.method_45578(class_3419.field_15247).method_41748(volume);
		client.method_1483().method_4865(class_3419.field_15253, (float) volume);
		client.method_1483().method_4865(class_3419.field_15247, (float) volume);
		if (saveOptions) {
			client.field_1690.method_1640();
		}
	}
}
