/*
 * Paces horror effects for players inside trials, keeping one tension state per player UUID in a
 * single shared instance. reset and cleanup replace or drop a player's state, and state()
 * recreates it on demand whenever the trial id no longer matches. tick is the main loop: it
 * advances the state, runs ambient music and idle glitches, then, while the trial is unresolved,
 * builds tension, fires scripted pressure beats and picks a weighted event from the trial's fear
 * profile. tickQuiet, onObjectiveAdvanced and onBadAction are lighter hooks into the same state,
 * with TrialRuntime counters capping how often reactions repeat.
 */
package dev.seam.trials.horror;

import dev.seam.core.ModSounds;
import dev.seam.core.ReputationState;
import dev.seam.core.SeamMod;
import dev.seam.director.SeamDirector;
import dev.seam.network.SeamNetworking;
import dev.seam.trials.TrialDefinition;
import dev.seam.trials.TrialOutcome;
import dev.seam.trials.TrialRuntime;
import dev.seam.trials.TrialTheme;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_1299;
import net.minecraft.class_1538;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3419;

public final class HorrorDirector {
    public static final HorrorDirector INSTANCE = new HorrorDirector();

    /**
     * Keyed by player UUID; each state also remembers the trial id it was made for, which state()
     * compares to detect a switch of trial.
     */
    private final Map<UUID, HorrorTensionState> states = new HashMap<>();

    private HorrorDirector() {
    }

    /**
     * The previous state's cleanup runs before it is discarded, so nothing it tracks is dropped
     * without cleanup; the new state starts fresh for definition's id.
     */
    public void reset(class_3222 player, TrialDefinition definition) {
        HorrorTensionState old = states.remove(player.method_5667());
        if (old != null) {
            old.cleanup(player.method_51469());
        }
        states.put(player.method_5667(), new HorrorTensionState(definition.id()));
    }

    /**
     * Same removal as reset without installing a replacement; a later call into state() will
     * create a new one lazily.
     */
    public void cleanup(class_3222 player) {
        HorrorTensionState old = states.remove(player.method_5667());
        if (old != null) {
            old.cleanup(player.method_51469());
        }
    }

    public void tick(class_3222 player, TrialDefinition definition, TrialRuntime runtime) {
        // Trials without a fear profile get nothing from tick, not even music or idle glitches,
        // whereas tickQuiet still runs those for them.
        FearProfile profile = FearProfileRegistry.byTrial(definition.id()).orElse(null);
        if (profile == null) {
            return;
        }
        HorrorTensionState state = state(player, definition);
        state.tick(player.method_51469(), player.method_19538());
        tickAmbientMusic(player, definition, runtime);
        tickAfkGlitches(player, definition, state, runtime);

        // After an outcome or the fragment award, state, music and idle glitches keep running, but
        // tension stops building and no new events start.
        if (runtime.outcome() != TrialOutcome.NONE || runtime.fragmentAwarded()) {
            return;
        }

        // Fires on ticks 0, 100, 200 and so on; the amount comes from passiveTension and depends
        // on the current reputation.
        if (runtime.ticksActive() % 100 == 0) {
            state.addTension(passiveTension(definition, runtime, profile, reputation(player)));
        }
        tickScriptedPressure(player, definition, runtime, state);

        // No event before tick 180, and none while either the event cooldown or the post-silence
        // counter is still positive.
        if (runtime.ticksActive() < 180 || state.eventCooldownTicks() > 0 || state.postSilenceTicks() > 0) {
            return;
        }

        HorrorEventDefinition event = selectEvent(profile, state, runtime, reputation(player));
        // With no eligible candidate, selection waits 160 ticks rather than retrying every tick.
        if (event == null) {
            state.setEventCooldownTicks(160);
            return;
        }
        executeEvent(player, definition, runtime, state, event);
    }

    /**
     * Keeps the state and music advancing without adding tension or starting events.
     */
    public void tickQuiet(class_3222 player, TrialDefinition definition, TrialRuntime runtime) {
        HorrorTensionState state = state(player, definition);
        state.tick(player.method_51469(), player.method_19538());
        tickAmbientMusic(player, definition, runtime);
    }

    public void onObjectiveAdvanced(class_3222 player, TrialDefinition definition, TrialRuntime runtime) {
        HorrorTensionState state = state(player, definition);
        // Tension grows with progress, e.g. objective index 3 adds 9 + 6 = 15, and this is added
        // even after the reaction cap below is reached.
        state.addTension(9 + runtime.objectiveIndex() * 2);
        // At most four objective reactions per runtime; the counter is only raised when a reaction
        // actually runs.
        if (runtime.counter("horror_objective_reactions") >= 4) {
            return;
        }
        runtime.incrementCounter("horror_objective_reactions", 1);
        VanillaHorrorActions.objectiveReaction(player, definition, state);
        // The very first objective gets no silhouette, only later ones.
        if (runtime.objectiveIndex() > 0) {
            ScriptedApparitionController.spawnSilhouette(player, state, new HorrorEventDefinition(
                    "objective_shadow_step",
                    HorrorEventType.APPARITION_EVENT,
                    0,
                    1,
                    false,
                    "Фрагмент услышал действие."
            ), 34, false);
        }
    }

    private void tickScriptedPressure(class_3222 player, TrialDefinition definition, TrialRuntime runtime, HorrorTensionState state) {
        int ticks = runtime.ticksActive();
        // incrementCounter returns the new value, so comparing it with 1 makes the entry beat fire
        // once even if tick 120 is handled twice.
        if (ticks == 120 && runtime.incrementCounter("horror_entry_pressure", 1) == 1) {
            runPressureBeat(player, definition, state, false);
            return;
        }
        // After the entry beat, beats land only on multiples of 1200 from 520 on, i.e. ticks 1200,
        // 2400, 3600 and 4800, matching the cap of four.
        if (ticks < 520 || ticks % 1200 != 0) {
            return;
        }
        if (runtime.counter("horror_pressure_beats") >= 4) {
            return;
        }
        runtime.incrementCounter("horror_pressure_beats", 1);
        // The counter is read after incrementing, so the third and fourth beats are always close,
        // while the first two are close only when tension is at least 55.
        runPressureBeat(player, definition, state, state.tension() >= 55 || runtime.counter("horror_pressure_beats") >= 3);
    }

    /**
     * The event built here is not passed through executeEvent, so a beat changes neither the event
     * cooldown nor the last-event bookkeeping.
     */
    private void runPressureBeat(class_3222 player, TrialDefinition definition, HorrorTensionState state, boolean close) {
        // A close beat adds 14 tension and uses the jumpscare type with darkness, a title and a
        // coin-flip screamer; a distant beat adds 8 and ends with a corrupted chat line.
        state.addTension(close ? 14 : 8);
        HorrorEventDefinition event = new HorrorEventDefinition(
                "scripted_pressure_" + definition.id(),
                close ? HorrorEventType.CAMERALESS_JUMPSCARE : HorrorEventType.APPARITION_EVENT,
                0,
                1,
                close,
                pressureLine(definition.theme())
        );
        VanillaHorrorActions.playEventSound(player, event, definition, close);
        ScriptedApparitionController.spawnSilhouette(player, state, event, close ? 42 : 34, close);
        if (close) {
            VanillaHorrorActions.shortDarkness(player, 28);
            VanillaHorrorActions.screenHit(player, "§4НЕ ОДИН", "§8" + event.directorLine(), 24);
            // Anything thrown by the director lookup or the screamer is swallowed, so the rest of
            // the tick still runs.
            try {
                if (SeamMod.getDirector() != null && ThreadLocalRandom.current().nextBoolean()) {
                    SeamMod.getDirector().getEngineExecutor().witherFaceScreamer(player);
                }
            } catch (Exception e) {
            }
        } else {
            VanillaHorrorActions.corruptedLine(player, pressureLine(definition.theme()));
        }
    }

    private String pressureLine(TrialTheme theme) {
        // A switch expression without a default, so every TrialTheme constant needs its own case
        // here for the code to compile.
        return switch (theme) {
            case MEMORY -> "Контейнеры открываются, даже когда ты их не трогаешь.";
            case DENIAL -> "В доме стало меньше пустоты. Это не значит, что он живой.";
            case RAGE -> "Мир ждёт первого удара.";
            case PRIDE -> "Высота смотрит вниз первой.";
            case TEMPTATION -> "Лёгкий путь уже знает твоё имя.";
            case GUILT -> "Коридор повторил твой шаг.";
            case SHAME -> "Отражение моргнуло не вместе с тобой.";
            case SILENCE -> "Тишина подошла ближе.";
            case JUDGEMENT -> "Свидетели уже заняли места.";
            case SEAM -> "Шов натянулся.";
            case FALSE_SALVATION -> "Покой слишком ровный.";
            case CRUCIFIED_CODE -> "Машина вдохнула без питания.";
        };
    }

    public void onBadAction(class_3222 player, TrialDefinition definition, TrialRuntime runtime) {
        HorrorTensionState state = state(player, definition);
        // Every bad action adds 18 tension, even when the visible reaction below is throttled.
        state.addTension(18);
        // Reactions are at least 160 ticks apart: with 400 stored, a bad action at tick 500 gives
        // 100 and is skipped, while one at 560 passes and the next line raises the stored value to
        // 560.
        if (runtime.ticksActive() - runtime.counter("horror_bad_reaction_tick") < 160) {
            return;
        }
        // Moves the stored counter up to the current tick, recording when the last reaction happened.
        runtime.incrementCounter("horror_bad_reaction_tick", runtime.ticksActive() - runtime.counter("horror_bad_reaction_tick"));
        VanillaHorrorActions.playEventSound(player, new HorrorEventDefinition(
                "bad_action_reaction",
                HorrorEventType.SOUND_EVENT,
                0,
                1,
                false,
                "Мир отметил неверное действие."
        ), definition, false);
        VanillaHorrorActions.shortDarkness(player, 35);
        // Only RAGE and SEAM trials add the title on top of the sound and darkness.
        if (definition.theme() == TrialTheme.RAGE || definition.theme() == TrialTheme.SEAM) {
            VanillaHorrorActions.screenHit(player, "§4НЕ УДАР", "§8это уже записано", 24);
        }
    }

    private HorrorTensionState state(class_3222 player, TrialDefinition definition) {
        HorrorTensionState state = states.get(player.method_5667());
        // Unlike reset, a state replaced here because the trial id changed gets no cleanup call.
        if (state == null || !state.trialId().equals(definition.id())) {
            state = new HorrorTensionState(definition.id());
            states.put(player.method_5667(), state);
        }
        return state;
    }

    /**
     * Example: base gain 2, objective index 6 adds the capped 4, 20 bad against 5 good signals
     * beats 5*2+8=18 for +3, distortion 8 adds 2, integrity 9 subtracts 1, giving 10.
     */
    private int passiveTension(TrialDefinition definition, TrialRuntime runtime, FearProfile profile, ReputationState reputation) {
        int value = profile.passiveTensionGain();
        value += Math.min(4, runtime.objectiveIndex());
        if (runtime.badSignals() > runtime.goodSignals() * 2 + 8) {
            value += 3;
        }
        if (reputation.distortion() >= 8) {
            value += 2;
        }
        if (reputation.integrity() >= 9) {
            value -= 1;
        }
        if (definition.theme() == TrialTheme.SILENCE) {
            value = Math.max(1, value - 1);
        }
        // The floor of 1 means passive tension never stalls or turns negative, even for SILENCE
        // with a low base.
        return Math.max(1, value);
    }

    private HorrorEventDefinition selectEvent(FearProfile profile, HorrorTensionState state, TrialRuntime runtime, ReputationState reputation) {
        boolean majorReady = JumpscarePolicy.canRunMajor(runtime, state, profile);
        // Candidates must meet their tension threshold, must not repeat the last event id, and may
        // be major only when JumpscarePolicy allows it.
        List<HorrorEventDefinition> candidates = profile.events().stream()
                .filter(event -> state.tension() >= event.minTension())
                .filter(event -> !event.id().equals(state.lastEventId()))
                .filter(event -> !event.major() || majorReady)
                .toList();
        if (candidates.isEmpty()) {
            return null;
        }
        int total = 0;
        for (HorrorEventDefinition event : candidates) {
            total += adjustedWeight(event, reputation);
        }
        // Weighted roulette: with weights 3, 1 and 4 the total is 8; a roll of 3 leaves 0 after
        // the first event and -1 after the second, so the second is chosen.
        int roll = ThreadLocalRandom.current().nextInt(Math.max(1, total));
        for (HorrorEventDefinition event : candidates) {
            roll -= adjustedWeight(event, reputation);
            if (roll < 0) {
                return event;
            }
        }
        return candidates.get(0);
    }

    private int adjustedWeight(HorrorEventDefinition event, ReputationState reputation) {
        // Reputation shifts the profile weight by event type; majors lose 5 at integrity 10 or
        // more.
        int weight = event.weight();
        if (event.type() == HorrorEventType.CHAT_EVENT && reputation.directorAlignment() >= 18) {
            weight += 4;
        }
        if (event.type() == HorrorEventType.APPARITION_EVENT && reputation.puppetResonance() >= 18) {
            weight += 4;
        }
        if ((event.type() == HorrorEventType.LIGHT_EVENT || event.type() == HorrorEventType.LOOP_EVENT) && reputation.distortion() >= 8) {
            weight += 5;
        }
        if (event.major() && reputation.integrity() >= 10) {
            weight -= 5;
        }
        // The floor of 1 keeps every candidate selectable, e.g. a major of weight 3 at integrity
        // 10 drops to 1, not -2.
        return Math.max(1, weight);
    }

    private void executeEvent(
            class_3222 player,
            TrialDefinition definition,
            TrialRuntime runtime,
            HorrorTensionState state,
            HorrorEventDefinition event
    ) {
        // Dispatch is by event type, but the bookkeeping after the switch follows event.major(),
        // not the type.
        switch (event.type()) {
            case SOUND_EVENT -> VanillaHorrorActions.playEventSound(player, event, definition, false);
            case LIGHT_EVENT -> {
                VanillaHorrorActions.flickerLights(player, state, 9, 34);
                VanillaHorrorActions.playEventSound(player, event, definition, false);
            }
            case BLOCK_EVENT -> executeBlockEvent(player, definition, state, event);
            case CHAT_EVENT -> VanillaHorrorActions.directorLine(player, toneLine(event, reputation(player)));
            case APPARITION_EVENT -> {
                ScriptedApparitionController.spawnSilhouette(player, state, event, 28, false);
                VanillaHorrorActions.playEventSound(player, event, definition, false);
            }
            case LOOP_EVENT -> executeLoopEvent(player, definition, runtime, state, event);
            case OBJECTIVE_REACTION -> VanillaHorrorActions.objectiveReaction(player, definition, state);
            case CAMERALESS_JUMPSCARE -> executeMajor(player, definition, runtime, state, event);
        }
        if (!event.major()) {
            state.addTension(4);
            // Minor events add 4 tension and set a cooldown drawn from 340 to 759 ticks, since
            // nextInt excludes its upper bound; majors do their own bookkeeping in executeMajor.
            state.afterMinor(event.id(), ThreadLocalRandom.current().nextInt(340, 760));
        }
    }

    private void executeBlockEvent(class_3222 player, TrialDefinition definition, HorrorTensionState state, HorrorEventDefinition event) {
        // The action is chosen by substrings of the event id, so renaming an event in a profile
        // can move it to a different branch.
        if (event.id().contains("chest") || event.id().contains("book")) {
            VanillaHorrorActions.chestSlam(player);
        } else if (event.id().contains("paradise_root") || event.id().contains("water_flows_wrong")) {
            VanillaHorrorActions.temporaryPaletteSwap(player, state, 5, 45);
        } else {
            VanillaHorrorActions.toggleNearbyOpenables(player, state, 9, 45);
        }
        VanillaHorrorActions.playEventSound(player, event, definition, false);
    }

    private void executeLoopEvent(class_3222 player, TrialDefinition definition, TrialRuntime runtime, HorrorTensionState state, HorrorEventDefinition event) {
        // Because && short-circuits, the loop counter only rises for GUILT trials past tick 600,
        // so at most three teleports happen; later loop events fall through to a plain sound.
        if (definition.theme() == TrialTheme.GUILT
                && runtime.ticksActive() > 600
                && runtime.incrementCounter("horror_loop_count", 1) <= 3) {
            VanillaHorrorActions.loopTeleport(player, definition);
            VanillaHorrorActions.directorLine(player, event.directorLine());
            state.addTension(6);
            return;
        }
        VanillaHorrorActions.playEventSound(player, event, definition, false);
    }

    private void executeMajor(class_3222 player, TrialDefinition definition, TrialRuntime runtime, HorrorTensionState state, HorrorEventDefinition event) {
        VanillaHorrorActions.playEventSound(player, event, definition, true);
        // SILENCE gets shorter darkness (20 against 55) and a smaller silhouette value (18 against
        // 30) than the other themes.
        VanillaHorrorActions.shortDarkness(player, definition.theme() == TrialTheme.SILENCE ? 20 : 55);
        VanillaHorrorActions.particles(player, definition, true);
        switch (definition.theme()) {
            // The lightning is placed at the player's method_24515 position shifted by 2, 0, 2.
            case RAGE, JUDGEMENT -> summonCosmeticLightning(player, player.method_24515().method_10069(2, 0, 2));
            case FALSE_SALVATION -> VanillaHorrorActions.temporaryPaletteSwap(player, state, 8, 35);
            case SEAM -> {
                VanillaHorrorActions.worldFreeze(player, 35);
                VanillaHorrorActions.flickerLights(player, state, 18, 42);
            }
            default -> VanillaHorrorActions.flickerLights(player, state, 10, 30);
        }
        ScriptedApparitionController.spawnSilhouette(player, state, event, definition.theme() == TrialTheme.SILENCE ? 18 : 30, true);
        VanillaHorrorActions.screenHit(player, majorTitle(definition.theme()), "§8" + event.directorLine(), 26);
        state.afterMajor(event.id());
    }

    private String majorTitle(TrialTheme theme) {
        return switch (theme) {
            case SILENCE -> "§f...";
            case FALSE_SALVATION -> "§2РАЙ СГНИЛ";
            case JUDGEMENT -> "§8СВИДЕТЕЛИ";
            case SEAM -> "§5ШОВ СОВПАЛ";
            default -> "§4НЕ СМОТРИ";
        };
    }

    private String toneLine(HorrorEventDefinition event, ReputationState reputation) {
        // The checks are ordered, so alignment 26 or more wins even when distortion is also high,
        // e.g. alignment 30 with distortion 10 gets the first suffix.
        if (reputation.directorAlignment() >= 26) {
            return event.directorLine()
                    + " Выполняй текущий шаг буквально.";
        }
        if (reputation.directorAlignment() <= -20 || reputation.distortion() >= 9) {
            return event.directorLine()
                    + " Возможный выход уже рядом. Возможно.";
        }
        if (reputation.puppetResonance() >= 24) {
            return event.directorLine()
                    + " Он помнит это место.";
        }
        return event.directorLine();
    }

    private void tickAmbientMusic(class_3222 player, TrialDefinition definition, TrialRuntime runtime) {
        // SEAM stops all sounds and restarts its own track at tick 40 and on every multiple of
        // 5200, including 0, and no other ambient track plays for it.
        if (definition.theme() == TrialTheme.SEAM) {
            if (runtime.ticksActive() == 40 || runtime.ticksActive() % 5200 == 0) {
                SeamNetworking.stopAllSounds(player);
                player.method_51469().method_8396(null, player.method_24515(), ModSounds.SEAM_END_MUSIC, class_3419.field_15253, 0.46F, 1.0F);
            }
            return;
        }
        // JUDGEMENT trials have no ambient music at all.
        if (definition.theme() == TrialTheme.JUDGEMENT) {
            return;
        }
        if (runtime.ticksActive() < 80 || runtime.ticksActive() % 2600 != 0) {
            return;
        }
        // Tracks cycle through the sequence in order, e.g. with three tracks a counter of 4 gives
        // index 1; floorMod keeps the index in range even for a negative counter.
        int index = Math.floorMod(runtime.counter("horror_ambient_track"), ModSounds.TRIAL_AMBIENT_SEQUENCE.length);
        runtime.incrementCounter("horror_ambient_track", 1);
        player.method_51469().method_8396(null, player.method_24515(), ModSounds.TRIAL_AMBIENT_SEQUENCE[index], class_3419.field_15253, 0.22F, 1.0F);
    }

    private void tickAfkGlitches(class_3222 player, TrialDefinition definition, HorrorTensionState state, TrialRuntime runtime) {
        // Glitches need 6000 idle ticks; the first multiple of 420 past that is 6300, so the first
        // glitch comes there.
        if (state.idleTicks() < 6000 || runtime.outcome() != TrialOutcome.NONE) {
            return;
        }
        if (state.idleTicks() % 420 != 0) {
            return;
        }
        String[] lines = {
                "Куда ты отошёл?",
                "Ты обещал остаться в процедуре.",
                "Не оставляй его одного.",
                "AFK не является выходом."
        };
        // Mixing in the trial id hash makes different trials start at different lines; floorMod
        // keeps a negative hash in range.
        String line = lines[Math.floorMod(state.idleTicks() / 420 + definition.id().hashCode(), lines.length)];
        VanillaHorrorActions.corruptedLine(player, line);
        player.method_51469().method_8396(null, player.method_24515(), ModSounds.NEWSOUND_APPEARANCE_SCREAMER, class_3419.field_15256, 0.45F, 0.72F);
        // Every third glitch adds darkness and a freeze, e.g. 6300 and 7560 are multiples of 1260
        // but 6720 and 7140 are not.
        if (state.idleTicks() % 1260 == 0) {
            VanillaHorrorActions.shortDarkness(player, 35);
            VanillaHorrorActions.worldFreeze(player, 18);
        }
    }

    private void summonCosmeticLightning(class_3222 player, class_2338 pos) {
        class_1538 lightning = class_1299.field_6112.method_5883(player.method_51469());
        // When method_5883 returns null, nothing is spawned.
        if (lightning != null) {
            lightning.method_29495(class_243.method_24955(pos));
            lightning.method_29498(true);
            player.method_51469().method_8649(lightning);
        }
    }

    private ReputationState reputation(class_3222 player) {
        // Any missing director or exception falls back to a fresh ReputationState, so callers
        // never receive null.
        try {
            SeamDirector director = SeamMod.getDirector();
            if (director != null) {
                return director.getReputationManager().state(player.method_5667());
            }
        } catch (Exception ignored) {
        }
        return new ReputationState();
    }
}
