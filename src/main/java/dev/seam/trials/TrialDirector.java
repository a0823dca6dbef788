/*
 * Sends the Director's narration to one player during a trial: entry text with reputation hints, a
 * line per advanced objective, timed lines in long trials, limited reactions to bad actions, and a
 * closing line chosen by outcome. Every hook goes through line, which localizes the text and adds
 * the Director prefix. Pacing is kept in named counters on the trial's runtime, so the same
 * runtime has to be passed on each call.
 */
package dev.seam.trials;

import dev.seam.core.ReputationState;
import dev.seam.core.ReputationThresholdResolver;
import dev.seam.core.SeamLang;
import dev.seam.core.SeamMod;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_7439;

public final class TrialDirector {
    private TrialDirector() {
    }

    public static void onEnter(class_3222 player, TrialDefinition definition) {
        line(player, "Измерение: " + definition.narrative().russianName());
        line(player, definition.narrative().aiInstruction());

        // Any exception from the director or reputation lookup is swallowed, so the remaining
        // entry lines are still sent.
        try {
            ReputationState reputation = SeamMod.getDirector().getReputationManager().state(player.method_5667());
            // Precise hints take precedence over personal hints, so at most one of them is shown;
            // the warning for distortion of 8 or more is checked separately.
            if (ReputationThresholdResolver.directorGivesPreciseHints(reputation)) {
                line(player, "Уточнение: следуй HUD-задаче буквально. Алтарь выхода не ответит раньше последнего шага.");
            } else if (ReputationThresholdResolver.puppetGivesPersonalHints(reputation)) {
                line(player, "Личный след усилен. В этом измерении подсказка может звучать не как приказ, а как память.");
            }
            if (reputation.distortion() >= 8) {
                line(player, "Искажение высокое. Ложные сигналы будут звучать увереннее обычного.");
            }
        } catch (Exception ignored) {
        }

        if (!definition.objectives().isEmpty()) {
            line(player, "Сначала: " + definition.objectives().get(0).text());
        }

        line(player, "Текущая задача отображается справа. Инструкция лежит у стартового якоря, фрагмент-книга выдаётся после завершения.");
    }

    public static void onObjectiveAdvanced(class_3222 player, TrialDefinition definition, TrialRuntime runtime) {
        List<String> lines = definition.narrative().directorLines();
        int index = Math.max(0, runtime.objectiveIndex() - 1);
        if (index < lines.size()) {
            line(player, lines.get(index));
        }
    }

    public static void onTick(class_3222 player, TrialDefinition definition, TrialRuntime runtime) {
        List<String> lines = definition.narrative().directorLines();
        // Fires only on multiples of 1800 from 1200 up, so tick 0 is excluded and lines come at
        // 1800, 3600, 5400 and so on.
        if (lines.isEmpty() || runtime.ticksActive() < 1200 || runtime.ticksActive() % 1800 != 0) {
            return;
        }
        // The counter is read before it is incremented, so lines go out in order; with three lines
        // they are sent at 1800, 3600 and 5400, then nothing more.
        int index = Math.min(lines.size() - 1, runtime.counter("director_tick_line"));
        if (runtime.incrementCounter("director_tick_line", 1) <= lines.size()) {
            line(player, lines.get(index));
        }
    }

    public static void onBadAction(class_3222 player, TrialDefinition definition, TrialRuntime runtime) {
        int lastTick = runtime.counter("director_bad_last_tick");
        // Cooldown of 180 ticks between reactions; a stored tick of 0 counts as none sent, so no
        // cooldown applies.
        if (lastTick > 0 && runtime.ticksActive() - lastTick < 180) {
            return;
        }
        if (runtime.counter("director_bad_lines_sent") >= 4) {
            return;
        }
        // Adding ticksActive minus lastTick leaves the counter at the current tick, e.g. 500 +
        // (720 - 500) = 720.
        runtime.incrementCounter("director_bad_last_tick", runtime.ticksActive() - lastTick);
        runtime.incrementCounter("director_bad_lines_sent", 1);
        line(player, definition.narrative().badActionLine());
    }

    public static void onComplete(class_3222 player, TrialDefinition definition, TrialOutcome outcome) {
        if (outcome == TrialOutcome.GOOD) {
            line(player, definition.narrative().completionLine());
        } else {
            line(player, "Искажение закреплено. Фрагмент личности извлечён.");
        }
    }

    private static void line(class_3222 player, String text) {
        // Sends the text only to this player as a chat message rather than an action-bar overlay.
        player.field_13987.method_14364(new class_7439(class_2561.method_43470(SeamLang.localizeForPlayer(player, "§8[Директор]: §7" + text)), false));
    }
}
