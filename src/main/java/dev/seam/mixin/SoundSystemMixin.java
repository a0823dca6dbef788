/*
 * Hooks into class_1140's play and getAdjustedVolume. In the seam:pocket_judgement and
 * seam:pocket_seam worlds, sounds that are not exempt are cancelled outright. Elsewhere, outside
 * trial worlds and with the player at Y 45 or below, about 30% of step, break, dig and place
 * sounds get a delayed, quieter echo four blocks behind the player's view, sometimes followed by a
 * second step. The static isPlayingEcho flag lets echo playback pass through this hook untouched.
 * Certain sounds also have their final volume pinned to 1.0.
 */
package dev.seam.mixin;

import dev.seam.core.SeamMenuMusic;
import dev.seam.trials.TrialWorldGuard;

import java.util.Random;

import net.minecraft.class_1113;
import net.minecraft.class_1140;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1140.class)
public class SoundSystemMixin {
    /**
     * Set only around each echo's playback on the client thread, so that if that playback reaches
     * this hook again, it returns at the first check instead of echoing again.
     */
    private static boolean isPlayingEcho = false;
    private static final Random RANDOM = new Random();

    @Inject(method = "play(Lnet/minecraft/client/sound/SoundInstance;)V", at = @At("HEAD"), cancellable = true)
    private void onPlaySoundForEcho(class_1113 sound, CallbackInfo ci) {
        try {
            if (isPlayingEcho || sound == null || sound.method_4775() == null) {
                return;
            }
            // The restriction check comes before sound resolution and the trial-world check, so it
            // applies even where echoes would not.
            if (seam$blockedInRestrictedTrial(sound)) {
                ci.cancel();
                return;
            }
            try {
                // An unresolved instance is resolved against the client's sound manager; if it
                // stays null or throws, vanilla plays it with no echo.
                if (sound.method_4776() == null) {
                    sound.method_4783(class_310.method_1551().method_1483());
                }
                if (sound.method_4776() == null) {
                    return;
                }
            } catch (Exception ignored) {
                return;
            }
            class_310 client = class_310.method_1551();

            if (client.field_1724 == null || client.field_1687 == null) {
                return;
            }
            if (TrialWorldGuard.isTrialWorld(client.field_1687)) {
                return;
            }

            if (client.field_1724.method_23318() > 45) {
                return;
            }

            String soundId = sound.method_4775().method_12832();

            // Matches substrings of the path: "block.stone.step" qualifies, while
            // "entity.player.hurt" does not.
            if (!soundId.contains("step") && !soundId.contains("break") &&
                    !soundId.contains("dig") && !soundId.contains("place")) {
                return;
            }

            // Continues only when nextFloat is at most 0.3, about 30% of the time.
            if (RANDOM.nextFloat() > 0.3f) {
                return;
            }

            // Delay of 300 to 899 ms; pitch drops to 80% in about 30% of cases; volume becomes 40%
            // to 70% of the original (original 1.0 with a draw of 0.5 gives 0.55).
            int delay = 300 + RANDOM.nextInt(600);
            float pitch = sound.method_4782() * (RANDOM.nextFloat() < 0.3f ? 0.8f : 1.0f);
            float volume = sound.method_4781() * (0.4f + RANDOM.nextFloat() * 0.3f);

            // Only the look vector's X and Z are subtracted, so the echo sits four blocks behind
            // horizontally at the same Y; looking along +X from x = 10 puts it at x = 6.
            class_243 look = client.field_1724.method_5720();
            double offsetDistance = 4.0;
            double echoX = sound.method_4784() - look.field_1352 * offsetDistance;
            double echoY = sound.method_4779();
            double echoZ = sound.method_4778() - look.field_1350 * offsetDistance;

            final boolean extraStep = soundId.contains("step") && RANDOM.nextFloat() < 0.25f;

            // A fresh thread per echo does the sleeping so the caller is not blocked; playback is
            // handed back to the client through execute, where the world and player are rechecked.
            new Thread(() -> {
                try {
                    Thread.sleep(delay);
                    client.execute(() -> {
                        try {
                            if (client.field_1687 == null || client.field_1724 == null) {
                                return;
                            }

                            // The event is looked up again by id; an unregistered id skips the
                            // echo.
                            class_3414 soundEvent =
                                    class_7923.field_41172.method_10223(sound.method_4775());

                            if (soundEvent == null) {
                                return;
                            }

                            isPlayingEcho = true;

                            client.field_1687.method_43128(
                                    client.field_1724,
                                    echoX, echoY, echoZ,
                                    soundEvent,
                                    sound.method_4774(),
                                    volume,
                                    pitch
                            );

                            isPlayingEcho = false;

                            // The extra step, decided earlier for about 25% of step echoes, plays
                            // 300 to 599 ms later, two further blocks back, at 70% volume and 90%
                            // pitch.
                            if (extraStep) {
                                new Thread(() -> {
                                    try {
                                        Thread.sleep(300 + RANDOM.nextInt(300));
                                        client.execute(() -> {
                                            try {
                                                if (client.field_1687 != null && client.field_1724 != null) {
                                                    isPlayingEcho = true;
                                                    client.field_1687.method_43128(
                                                            client.field_1724,
                                                            echoX - look.field_1352 * 2.0,
                                                            echoY,
                                                            echoZ - look.field_1350 * 2.0,
                                                            soundEvent,
                                                            sound.method_4774(),
                                                            volume * 0.7f,
                                                            pitch * 0.9f
                                                    );
                                                    isPlayingEcho = false;
                                                }
                                            } catch (Exception ignored) {
                                                // Resetting the flag in the catch keeps a failed
                                                // playback from leaving it true, which would stop
                                                // every later echo.
                                                isPlayingEcho = false;
                                            }
                                        });
                                    } catch (InterruptedException ignored) {
                                    }
                                }).start();
                            }
                        } catch (Exception ignored) {
                            isPlayingEcho = false;
                        }
                    });
                } catch (InterruptedException ignored) {
                }
            }).start();

        } catch (Exception ignored) {
        }
    }

    /**
     * Returns true only in seam:pocket_judgement or seam:pocket_seam. Whisper paths are exempt in
     * both, judgement_speak* paths in the judgement pocket, and seam_end_music in the seam pocket.
     * Anything else is blocked if its category is one of the five listed or its namespace is
     * "seam"; for example, seam:ambient.x in pocket_seam is blocked.
     */
    private boolean seam$blockedInRestrictedTrial(class_1113 sound) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1687 == null || sound == null || sound.method_4775() == null) {
            return false;
        }

        class_2960 worldId = client.field_1687.method_27983().method_29177();
        boolean judgementPocket = "seam".equals(worldId.method_12836()) && "pocket_judgement".equals(worldId.method_12832());
        boolean seamPocket = "seam".equals(worldId.method_12836()) && "pocket_seam".equals(worldId.method_12832());
        if (!judgementPocket && !seamPocket) {
            return false;
        }

        class_2960 soundId = sound.method_4775();
        String namespace = soundId.method_12836();
        String path = soundId.method_12832();
        if (path.contains("whisper")) {
            return false;
        }
        if (judgementPocket && path.startsWith("judgement_speak")) {
            return false;
        }
        if (seamPocket && path.equals("seam_end_music")) {
            return false;
        }
        class_3419 category = sound.method_4774();
        boolean horrorCategory = category == class_3419.field_15256
                || category == class_3419.field_15251
                || category == class_3419.field_15253
                || category == class_3419.field_15247
                || category == class_3419.field_15252;

        boolean seamSound = "seam".equals(namespace);
        return horrorCategory || seamSound;
    }

    /**
     * Outside trial worlds, the computed volume is discarded and 1.0 returned for category
     * field_15247 or ids containing scary, witch or siren, except Seam menu music; a null client
     * skips only the trial check.
     */
    @Inject(method = "getAdjustedVolume(Lnet/minecraft/client/sound/SoundInstance;)F", at = @At("RETURN"), cancellable = true)
    private void enforceScaryRecordVolume(class_1113 sound, CallbackInfoReturnable<Float> cir) {
        class_310 client = class_310.method_1551();
        if (client != null && TrialWorldGuard.isTrialWorld(client.field_1687)) {
            return;
        }
        if (sound == null || sound.method_4775() == null) {
            return;
        }
        if (SeamMenuMusic.isSeamMusic(sound.method_4775())) {
            return;
        }
        String id = sound.method_4775().method_12832();
        if (sound.method_4774() == class_3419.field_15247 || id.contains("scary") || id.contains("witch") || id.contains("siren")) {
            cir.setReturnValue(1.0f);
        }
    }
}
