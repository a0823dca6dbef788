/*
 * Drives timed anomaly effects for a player inside a trial, using the runtime's ticksActive
 * counter as its clock. Every 260 ticks ambient plays a theme-chosen sound near the player. Every
 * 900 ticks one AnomalyType from the definition's list is chosen and handed to trigger, which runs
 * that type's effect: chat lines, status effects, a teleport, block placement, SeamNetworking
 * calls and sounds. trigger is public, so an anomaly can also be fired directly with strong set,
 * which lengthens or strengthens several effects. Choices are offset by
 * definition.id().hashCode(), so a given trial id gives the same sequence each run.
 */
package dev.seam.trials;

import dev.seam.core.ModSounds;
import dev.seam.core.SeamLang;
import dev.seam.network.SeamNetworking;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.class_7439;

/**
 * Static-only holder; the private constructor prevents instances.
 */
public final class AnomalyEventSystem {
    private AnomalyEventSystem() {
    }

    /**
     * Both schedules test exact multiples of ticksActive, so they fire only on calls where the
     * counter lands on one. At ticksActive 0 both fire, and they coincide again every 11700 ticks,
     * with ambient running first. SEAM and JUDGEMENT trials get neither ambient sounds nor
     * periodic anomalies from here.
     */
    public static void tick(class_3222 player, TrialDefinition definition, TrialRuntime runtime) {
        if (definition.theme() == TrialTheme.SEAM || definition.theme() == TrialTheme.JUDGEMENT) {
            return;
        }
        if (runtime.ticksActive() % 260 == 0) {
            ambient(player, definition, runtime);
        }
        if (runtime.ticksActive() % 900 == 0) {
            // Rotates through the anomalies list, shifted per trial by the id hash. With hash 5
            // and four anomalies, ticksActive 1800 gives floorMod(2 + 5, 4) = 3. floorMod keeps a
            // negative hash in range; the list must not be empty, because a zero size makes
            // floorMod throw ArithmeticException.
            int index = Math.floorMod((runtime.ticksActive() / 900) + definition.id().hashCode(), definition.anomalies().size());
            // Periodic anomalies always pass strong = false.
            trigger(player, definition, runtime, definition.anomalies().get(index), false);
        }
    }

    public static void trigger(class_3222 player, TrialDefinition definition, TrialRuntime runtime, AnomalyType type, boolean strong) {
        switch (type) {
            case FALSE_SIGNAL -> {
                // The counter grows on every FALSE_SIGNAL, but the chat line is sent only while
                // incrementCounter returns 2 or less; the sound below plays every time.
                if (runtime.incrementCounter("false_signal_line", 1) <= 2) {
                    player.field_13987.method_14364(new class_7439(
                        class_2561.method_43470(SeamLang.localizeForPlayer(player, "\u00a78[SEAM] \u043b\u043e\u0436\u043d\u0430\u044f \u043f\u043e\u0434\u0441\u043a\u0430\u0437\u043a\u0430: \u0432\u044b\u0445\u043e\u0434 \u0443\u0436\u0435 \u043e\u0442\u043a\u0440\u044b\u0442")),
                        false
                    ));
                }
                player.method_51469().method_8396(null, player.method_24515(), ModSounds.SECRET, class_3419.field_15256, 0.36F, 0.7F);
            }
            case WATCHER -> {
                // strong raises the duration argument from 30 to 80; LIGHT_FAILURE uses the same
                // pattern with 45 and 15.
                player.method_6092(new class_1293(class_1294.field_38092, strong ? 80 : 30, 0, true, false, false));
                player.method_51469().method_8396(null, player.method_24515(), class_3417.field_14967, class_3419.field_15251, 0.7F, 0.45F);
            }
            case SPATIAL_LOOP -> {
                // Acts only on ticksActive multiples of 600, and only when method_5649 of the
                // spawn coordinates exceeds 650.0. When reached from tick, which fires at
                // multiples of 900, this means multiples of 1800: 900 fails (900 % 600 = 300),
                // while 1800 passes.
                if (runtime.ticksActive() % 600 == 0 && player.method_5649(definition.spawn().method_10263(), definition.spawn().method_10264(), definition.spawn().method_10260()) > 650.0) {
                    // Places the player on the centre of the spawn block (+0.5 on x and z),
                    // keeping the current method_36454 and method_36455 values.
                    player.method_14251(player.method_51469(), definition.spawn().method_10263() + 0.5, definition.spawn().method_10264(), definition.spawn().method_10260() + 0.5, player.method_36454(), player.method_36455());
                    runtime.incrementLoopVisits();
                    // method_24515 is read after the move, so this sound is placed at spawn.
                    player.method_51469().method_8396(null, player.method_24515(), ModSounds.WATERPHONE, class_3419.field_15256, 0.52F, 0.45F);
                }
            }
            case LIGHT_FAILURE -> {
                player.method_6092(new class_1293(class_1294.field_5919, strong ? 45 : 15, 0, true, false, false));
                player.method_51469().method_8396(null, player.method_24515(), ModSounds.DRONE, class_3419.field_15256, 0.34F, 0.5F);
            }
            // The sound is placed 6 blocks off on x and -6 on z from the player, not at the
            // player.
            case SOUND_LIE -> player.method_51469().method_8396(null, player.method_24515().method_10069(6, 0, -6), ModSounds.WHISPERS, class_3419.field_15256, 0.7F, 0.6F);
            case FALSE_EXIT -> {
                // The z offset is +8 for an even id hash and -8 otherwise, including negative odd
                // hashes, where % 2 gives -1. The position is therefore the same on every trigger
                // for a given trial.
                class_2338 falseExit = definition.exit().method_10069(0, 0, definition.id().hashCode() % 2 == 0 ? 8 : -8);
                // These block writes stay in the world after the anomaly; repeated triggers
                // overwrite the same two positions, falseExit and falseExit.method_10084().
                player.method_51469().method_8501(falseExit, class_2246.field_10205.method_9564());
                player.method_51469().method_8501(falseExit.method_10084(), class_2246.field_31037.method_9564());
                player.method_51469().method_8396(null, falseExit, ModSounds.SECRET, class_3419.field_15256, 0.5F, 0.55F);
            }
            case GAZE_TRIGGER -> {
                SeamNetworking.sendDollyZoom(player, strong ? 40 : 20);
                player.method_51469().method_8396(null, player.method_24515(), ModSounds.WATERPHONE, class_3419.field_15256, 0.48F, 0.58F);
            }
            case PATIENCE_TEST -> {
                player.field_13987.method_14364(new class_5904(class_2561.method_43470(SeamLang.localizeForPlayer(player, "\u00a74\u041d\u0415 \u0414\u0412\u0418\u0413\u0410\u0419\u0421\u042f"))));
                player.method_51469().method_8396(null, player.method_24515(), ModSounds.SILENCE_BREAKER, class_3419.field_15256, 0.42F, 0.75F);
            }
            case ENTITY_ECHO -> player.method_51469().method_8396(null, player.method_24515(), class_3417.field_15175, class_3419.field_15254, 0.6F, 0.4F);
            case MEMORY_DUPLICATE -> {
                // The line starts with the player's own name in angle brackets, followed by the
                // localized text.
                player.field_13987.method_14364(new class_7439(
                    class_2561.method_43470("§7<" + player.method_5477().getString() + "> " + SeamLang.localizeForPlayer(player, "\u042f \u0443\u0436\u0435 \u0432\u044b\u0431\u0438\u0440\u0430\u043b \u044d\u0442\u043e.")),
                    false
                ));
                player.method_51469().method_8396(null, player.method_24515(), ModSounds.WHISPERS, class_3419.field_15256, 0.44F, 0.5F);
            }
            case JUDGEMENT_PULSE -> {
                player.field_13987.method_14364(new class_5905(0, 40, 10));
                // Shows the signal counts as good / bad, e.g. 3 good and 1 bad gives "§83 / 1".
                player.field_13987.method_14364(new class_5904(class_2561.method_43470("§8" + runtime.goodSignals() + " / " + runtime.badSignals())));
                player.method_51469().method_8396(null, player.method_24515(), class_3417.field_38060, class_3419.field_15251, 0.8F, 0.6F);
            }
            case SEAM_GLITCH -> {
                // strong raises the freeze argument from 12 to 35 and the sound volume from 0.45
                // to 0.75.
                SeamNetworking.sendWorldFreeze(player, strong ? 35 : 12);
                player.method_51469().method_8396(null, player.method_24515(), ModSounds.WATERPHONE, class_3419.field_15256, strong ? 0.75F : 0.45F, 0.55F);
                // The glitch text is appended before localizing, so the whole string, glitch
                // output included, passes through localizeForPlayer.
                player.field_13987.method_14364(new class_7439(class_2561.method_43470(SeamLang.localizeForPlayer(player, "\u00a78[SEAM] " + glitch(definition.id()))), false));
            }
        }
    }

    /**
     * offset lies in 0..8, derived from ticksActive and the id hash. An even offset takes the
     * theme's first sound and an odd one the second. offset % 3 and offset / 3 index a 3×3 grid at
     * -7, 0 or +7 blocks on x and z, one block up, and pitch steps by 0.08 with offset % 4. For
     * example, offset 5 gives the odd sound at (+7, +1, 0) with pitch 0.55 + 1 × 0.08 = 0.63.
     * Since tick calls this every 260 ticks, successive offsets advance by 260 mod 9 = 8.
     */
    private static void ambient(class_3222 player, TrialDefinition definition, TrialRuntime runtime) {
        int offset = Math.floorMod(runtime.ticksActive() + definition.id().hashCode(), 9);
        // The switch expression has no default, so it must list every TrialTheme; a new constant
        // needs a case here or this stops compiling.
        class_3414 sound = switch (definition.theme()) {
            case CRUCIFIED_CODE -> offset % 2 == 0 ? ModSounds.DRONE : ModSounds.HORROR2;
            case DENIAL -> offset % 2 == 0 ? ModSounds.WHISPERS : ModSounds.RANDOM;
            case RAGE -> offset % 2 == 0 ? ModSounds.HORROR3 : ModSounds.SIREN;
            case GUILT -> offset % 2 == 0 ? ModSounds.FOR_CAVE : ModSounds.WHISPERS;
            case PRIDE -> offset % 2 == 0 ? ModSounds.DRONE : ModSounds.WATERPHONE;
            case MEMORY -> offset % 2 == 0 ? ModSounds.SECRET : ModSounds.WHISPERS;
            case FALSE_SALVATION -> offset % 2 == 0 ? ModSounds.CREEPY_BG : ModSounds.HORROR1;
            case TEMPTATION -> offset % 2 == 0 ? ModSounds.CREEPY_BG : ModSounds.SECRET;
            case SILENCE -> offset % 2 == 0 ? ModSounds.DRONE : ModSounds.SILENCE_BREAKER;
            case SHAME -> offset % 2 == 0 ? ModSounds.WATERPHONE : ModSounds.WHISPERS;
            case JUDGEMENT -> offset % 2 == 0 ? ModSounds.LAST : ModSounds.WATERPHONE;
            case SEAM -> offset % 2 == 0 ? ModSounds.LAST : ModSounds.WHISPERS;
        };
        class_2338 soundPos = player.method_24515().method_10069((offset % 3 - 1) * 7, 1, ((offset / 3) % 3 - 1) * 7);
        // SILENCE trials use the quieter 0.23 volume.
        float volume = definition.theme() == TrialTheme.SILENCE ? 0.23F : 0.42F;
        float pitch = 0.55F + (offset % 4) * 0.08F;
        player.method_51469().method_8396(null, soundPos, sound, class_3419.field_15256, volume, pitch);
    }

    /**
     * Picks two entries from a six-entry list whose last entry is the id itself. The indexes are h
     * mod 6 and (h + 3) mod 6, always three slots apart, though the words can still match if the
     * id equals one of the fixed words. For example, hash 10 gives indexes 4 and 1: "error !=
     * soul".
     */
    private static String glitch(String id) {
        List<String> fragments = List.of("human", "soul", "code", "immortality", "error", id);
        return fragments.get(Math.floorMod(id.hashCode(), fragments.size())) + " != " + fragments.get(Math.floorMod(id.hashCode() + 3, fragments.size()));
    }
}
