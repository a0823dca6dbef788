/*
 * Server-side effects that horror events combine: chat lines, positioned sounds, title hits, a
 * darkness effect, particles, a teleport, and temporary block edits around the player. Each block
 * edit first records the original state through HorrorTensionState.rememberTemporaryBlock, so the
 * state's tick or cleanup writes it back later. Sound choice and position come from the event id,
 * through substring matches and hash values that stay the same for the same id.
 */
package dev.seam.trials.horror;

import dev.seam.core.ModSounds;
import dev.seam.core.SeamLang;
import dev.seam.network.SeamNetworking;
import dev.seam.trials.TrialDefinition;
import dev.seam.trials.TrialTheme;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.class_7439;

public final class VanillaHorrorActions {
    private VanillaHorrorActions() {
    }

    public static void directorLine(class_3222 player, String line) {
        // Null or blank lines send nothing.
        if (line == null || line.isBlank()) return;
        player.field_13987.method_14364(new class_7439(
            class_2561.method_43470(SeamLang.localizeForPlayer(player, "\u00A78[Директор]: \u00A77" + line)), false));
    }

    public static void corruptedLine(class_3222 player, String line) {
        player.field_13987.method_14364(new class_7439(
            class_2561.method_43470(SeamLang.localizeForPlayer(player, "\u00A74[SEAM]: \u00A78" + line)), false));
    }

    public static void playEventSound(class_3222 player, HorrorEventDefinition event, TrialDefinition definition, boolean major) {
        // Judgement and seam themes skip all other sound logic: only whisper or voice events make
        // a sound, slightly quieter than the usual minor volume.
        if (definition.theme() == TrialTheme.JUDGEMENT || definition.theme() == TrialTheme.SEAM) {
            if (event.id().contains("whisper") || event.id().contains("voice")) {
                player.method_51469().method_8396(null, soundPosition(player, definition, event.id()), ModSounds.NEWSOUND_WHISPER_DARK,
                    class_3419.field_15256, 0.34F, 0.74F);
            }
            return;
        }

        class_3218 world = player.method_51469();
        class_2338 pos = soundPosition(player, definition, event.id());
        class_3414 sound = switch (event.id()) {
            case "machine_breath_sound" -> ModSounds.NEWSOUND_EXHALE;
            case "chain_rattle" -> class_3417.field_24064;
            case "redstone_heartbeat" -> ModSounds.DRONE;
            case "judgement_books_slam", "chest_slam_sequence", "chest_opens_by_itself" -> class_3417.field_14823;
            case "whisper_from_bookshelves", "past_choice_whispers", "voices_overlap" -> ModSounds.NEWSOUND_WHISPER_DARK;
            case "abyss_fall_sound", "footsteps_delay", "well_footsteps" -> class_3417.field_28977;
            case "monolith_turn_when_not_looking", "door_creak_no_source" -> class_3417.field_14664;
            case "villager_sound_no_villager" -> class_3417.field_15175;
            // Ids without a fixed sound get the screamer for a major event and a theme-based
            // ambient sound otherwise.
            default -> major ? ModSounds.NEWSOUND_APPEARANCE_SCREAMER : themedAmbient(definition.theme(), event.id());
        };

        float volume = major ? 0.92F : 0.36F;
        // Minor pitch runs from 0.48 to 0.90 in steps of 0.06, picked by the id hash: a remainder
        // of 3 gives 0.48 + 0.18 = 0.66.
        float pitch = major ? 0.62F : 0.48F + (Math.floorMod(event.id().hashCode(), 8) * 0.06F);
        world.method_8396(null, pos, sound, class_3419.field_15256, volume, pitch);
    }

    public static void flickerLights(class_3222 player, HorrorTensionState state, int radius, int ticks) {
        class_3218 world = player.method_51469();
        class_2338 center = player.method_24515();
        int changed = 0;
        class_2338.class_2339 mutable = new class_2338.class_2339();
        // Stops after 18 changes; with radius 8 it scans up to 17 x 9 x 17 = 2601 positions,
        // starting from the low x corner.
        for (int x = -radius; x <= radius && changed < 18; x++) {
            for (int y = -3; y <= 5 && changed < 18; y++) {
                for (int z = -radius; z <= radius && changed < 18; z++) {
                    mutable.method_10103(center.method_10263() + x, center.method_10264() + y, center.method_10260() + z);
                    class_2680 original = world.method_8320(mutable);
                    // Blocks matched by isTemporaryLight become the default state of field_10124,
                    // while field_10524 keeps its block and only sets field_12548 to false; both
                    // are recorded with their original state first.
                    if (isTemporaryLight(original)) {
                        state.rememberTemporaryBlock(mutable, original, ticks);
                        world.method_8501(mutable, class_2246.field_10124.method_9564());
                        changed++;
                    } else if (original.method_27852(class_2246.field_10524)) {
                        state.rememberTemporaryBlock(mutable, original, ticks);
                        world.method_8501(mutable, original.method_11657(class_2741.field_12548, false));
                        changed++;
                    }
                }
            }
        }

        // Nothing nearby to dim: place a temporary block above the player instead
        if (changed == 0) {
            // Overwrites whatever sits two blocks above the player, and records it for restoring
            // like the others.
            class_2338 flash = center.method_10086(2);
            state.rememberTemporaryBlock(flash, world.method_8320(flash), ticks);
            world.method_8501(flash, class_2246.field_31037.method_9564());
        }
    }

    public static void toggleNearbyOpenables(class_3222 player, HorrorTensionState state, int radius, int restoreTicks) {
        class_3218 world = player.method_51469();
        class_2338 center = player.method_24515();
        List<class_2338> changed = new ArrayList<>();
        class_2338.class_2339 mutable = new class_2338.class_2339();
        // At most 4 blocks are flipped; the y loop sits outside z, so a lower half is always
        // visited before the block above it.
        for (int x = -radius; x <= radius && changed.size() < 4; x++) {
            for (int y = -2; y <= 3 && changed.size() < 4; y++) {
                for (int z = -radius; z <= radius && changed.size() < 4; z++) {
                    mutable.method_10103(center.method_10263() + x, center.method_10264() + y, center.method_10260() + z);
                    class_2680 original = world.method_8320(mutable);
                    // Only blocks carrying the field_12537 property count, and its value is
                    // inverted, so open ones close and closed ones open.
                    if (!original.method_28498(class_2741.field_12537)) continue;
                    // The upper half of a door already follows the lower half flipped just below it.
                    if (original.method_28498(class_2741.field_12533) && changed.contains(mutable.method_10074())) continue;
                    state.rememberTemporaryBlock(mutable, original, restoreTicks);
                    world.method_8501(mutable, original.method_11657(class_2741.field_12537, !original.method_11654(class_2741.field_12537)));
                    // Kept via method_10062 because mutable keeps moving, and the contains check
                    // compares positions by coordinates.
                    changed.add(mutable.method_10062());
                }
            }
        }

        // With nothing to toggle, the sound still plays at a fixed spot 3 blocks along +X and -Z
        // from the player.
        if (changed.isEmpty()) {
            world.method_8396(null, center.method_10069(3, 0, -3), class_3417.field_14541, class_3419.field_15245, 0.8F, 0.5F);
        } else {
            for (class_2338 pos : changed) {
                world.method_8396(null, pos, class_3417.field_14541, class_3419.field_15245, 0.8F, 0.45F);
            }
        }
    }

    public static void chestSlam(class_3222 player) {
        class_3218 world = player.method_51469();
        // Only plays two sounds at a fixed offset; no block changes.
        class_2338 pos = player.method_24515().method_10069(2, 0, -2);
        world.method_8396(null, pos, class_3417.field_14982, class_3419.field_15245, 0.6F, 0.55F);
        world.method_8396(null, pos, class_3417.field_14823, class_3419.field_15245, 1.1F, 0.5F);
    }

    public static void temporaryPaletteSwap(class_3222 player, HorrorTensionState state, int radius, int ticks) {
        class_3218 world = player.method_51469();
        class_2338 center = player.method_24515();
        int changed = 0;
        class_2338.class_2339 mutable = new class_2338.class_2339();
        // Only the layer directly under the player's feet is scanned, capped at 48: radius 3
        // covers 49 cells, so the last one can stay unchanged.
        for (int x = -radius; x <= radius && changed < 48; x++) {
            for (int z = -radius; z <= radius && changed < 48; z++) {
                mutable.method_10103(center.method_10263() + x, center.method_10264() - 1, center.method_10260() + z);
                class_2680 original = world.method_8320(mutable);
                // Only these five block types are swapped to field_22090; any other floor is left
                // alone.
                if (original.method_27852(class_2246.field_10219)
                    || original.method_27852(class_2246.field_28681)
                    || original.method_27852(class_2246.field_10491)
                    || original.method_27852(class_2246.field_10153)
                    || original.method_27852(class_2246.field_10107)) {
                    state.rememberTemporaryBlock(mutable, original, ticks);
                    world.method_8501(mutable, class_2246.field_22090.method_9564());
                    changed++;
                }
            }
        }
    }

    public static void shortDarkness(class_3222 player, int ticks) {
        // Amplifier 0; the three boolean flags are passed as true, false, false.
        player.method_6092(new class_1293(class_1294.field_38092, ticks, 0, true, false, false));
    }

    public static void screenHit(class_3222 player, String title, String subtitle, int ticks) {
        // The timing (fade in 2, stay for ticks, fade out 8) is sent before the title text so the
        // title uses it.
        player.field_13987.method_14364(new class_5905(2, ticks, 8));
        player.field_13987.method_14364(new class_5904(class_2561.method_43470(SeamLang.localizeForPlayer(player, title))));
        // A null or blank subtitle still leaves the title on screen.
        if (subtitle == null || subtitle.isBlank()) return;
        player.field_13987.method_14364(new class_5903(class_2561.method_43470(SeamLang.localizeForPlayer(player, subtitle))));
    }

    public static void loopTeleport(class_3222 player, TrialDefinition definition) {
        // Lands 8 blocks toward -Z from the trial spawn at the block centre, turned 180 degrees
        // with pitch unchanged.
        class_2338 anchor = definition.spawn().method_10069(0, 0, -8);
        player.method_14251(player.method_51469(), anchor.method_10263() + 0.5D, anchor.method_10264(), anchor.method_10260() + 0.5D,
            player.method_36454() + 180.0F, player.method_36455());
        // Velocity and fall distance are cleared so the jump carries no momentum, and field_6037
        // is set so the zeroed velocity is pushed to the client.
        player.method_18799(class_243.field_1353);
        player.field_6017 = 0.0F;
        player.field_6037 = true;
        player.method_51469().method_8396(null, player.method_24515(), ModSounds.WATERPHONE, class_3419.field_15256, 0.45F, 0.45F);
    }

    public static void particles(class_3222 player, TrialDefinition definition, boolean major) {
        class_3218 world = player.method_51469();
        class_2338 pos = player.method_24515();
        // The seam theme produces no particles; for the others a major event emits several times
        // as many as a minor one.
        if (definition.theme() == TrialTheme.SILENCE) {
            world.method_14199(class_2398.field_28013, pos.method_10263(), pos.method_10264() + 1.5D, pos.method_10260(), major ? 90 : 24, 3.0D, 2.0D, 3.0D, 0.03D);
        } else if (definition.theme() == TrialTheme.RAGE) {
            world.method_14199(class_2398.field_11239, pos.method_10263(), pos.method_10264() + 1.2D, pos.method_10260(), major ? 40 : 10, 2.0D, 1.0D, 2.0D, 0.02D);
        } else if (definition.theme() != TrialTheme.SEAM) {
            world.method_14199(class_2398.field_11251, pos.method_10263(), pos.method_10264() + 1.2D, pos.method_10260(), major ? 80 : 18, 2.0D, 1.0D, 2.0D, 0.02D);
        }
    }

    public static void worldFreeze(class_3222 player, int ticks) {
        SeamNetworking.sendWorldFreeze(player, ticks);
    }

    public static void objectiveReaction(class_3222 player, TrialDefinition definition, HorrorTensionState state) {
        // Light changes revert after 35 ticks.
        flickerLights(player, state, 8, 35);
        particles(player, definition, false);
        player.method_51469().method_8396(null, player.method_24515(), class_3417.field_28081, class_3419.field_15256, 0.55F, 0.55F);
    }

    private static boolean isTemporaryLight(class_2680 state) {
        return state.method_27852(class_2246.field_31037)
            || state.method_27852(class_2246.field_16541)
            || state.method_27852(class_2246.field_22110)
            || state.method_27852(class_2246.field_10336)
            || state.method_27852(class_2246.field_22092);
    }

    private static class_2338 soundPosition(class_3222 player, TrialDefinition definition, String eventId) {
        // Checks run in order: ids containing well use the spawn, altar or heart use the anchor
        // (redstone_heartbeat matches heart), and exit uses the exit.
        if (eventId.contains("well")) return definition.spawn();
        if (eventId.contains("altar") || eventId.contains("heart")) return definition.anchor();
        if (eventId.contains("exit")) return definition.exit();
        // Stable per-event offset in [-5, 5] around the player
        int dx = Math.floorMod(eventId.hashCode(), 11) - 5;
        // Dividing by 11 before floorMod makes dz differ from dx: a hash of 25 gives dx 3 - 5 = -2
        // and dz 2 - 5 = -3.
        int dz = Math.floorMod(eventId.hashCode() / 11, 11) - 5;
        return player.method_24515().method_10069(dx, 0, dz);
    }

    private static class_3414 themedAmbient(TrialTheme theme, String eventId) {
        // Whisper, voice and breath ids take priority over the theme.
        if (eventId.contains("whisper") || eventId.contains("voice")) return ModSounds.NEWSOUND_WHISPER_DARK;
        if (eventId.contains("breath")) return ModSounds.NEWSOUND_EXHALE;
        // This switch expression has no default, so every TrialTheme constant needs a case here or
        // the code stops compiling.
        return switch (theme) {
            case TEMPTATION, FALSE_SALVATION -> ModSounds.SECRET;
            case SHAME -> ModSounds.WATERPHONE;
            case MEMORY, GUILT, DENIAL -> ModSounds.WHISPERS;
            case JUDGEMENT -> ModSounds.LAST;
            case PRIDE, SILENCE, CRUCIFIED_CODE -> ModSounds.DRONE;
            case RAGE -> ModSounds.HORROR3;
            case SEAM -> ModSounds.NEWSOUND_SWELLING_1;
        };
    }
}
