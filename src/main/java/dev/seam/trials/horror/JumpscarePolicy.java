/*
 * Decides when a major jumpscare may fire and draws the random timers that follow one.
 */
package dev.seam.trials.horror;

import dev.seam.trials.TrialOutcome;
import dev.seam.trials.TrialRuntime;

import java.util.concurrent.ThreadLocalRandom;

public final class JumpscarePolicy {
    public static final int FIRST_MAJOR_DELAY_TICKS = 400;
    public static final int MIN_MAJOR_COOLDOWN_TICKS = 4800;
    public static final int MAX_MAJOR_COOLDOWN_TICKS = 8400;
    public static final int MIN_POST_SILENCE_TICKS = 600;
    public static final int MAX_POST_SILENCE_TICKS = 1200;

    private JumpscarePolicy() {
    }

    /**
     * Every condition must hold: the trial is undecided, no fragment has been awarded, at least
     * 400 ticks are active, the major and silence timers have both expired, the count is under the
     * profile's limit, and tension is 70 or more.
     */
    public static boolean canRunMajor(TrialRuntime runtime, HorrorTensionState state, FearProfile profile) {
        return runtime.outcome() == TrialOutcome.NONE
            && !runtime.fragmentAwarded()
            && runtime.ticksActive() >= FIRST_MAJOR_DELAY_TICKS
            && state.majorCooldownTicks() <= 0
            && state.postSilenceTicks() <= 0
            && state.majorCount() < profile.majorLimit()
            && state.tension() >= 70;
    }

    public static int nextMajorCooldownTicks() {
        // nextInt excludes its upper bound, so the +1 makes 8400 reachable (4800..8400 inclusive);
        // the silence draw below covers 600..1200 the same way.
        return ThreadLocalRandom.current().nextInt(MIN_MAJOR_COOLDOWN_TICKS, MAX_MAJOR_COOLDOWN_TICKS + 1);
    }

    public static int nextPostSilenceTicks() {
        return ThreadLocalRandom.current().nextInt(MIN_POST_SILENCE_TICKS, MAX_POST_SILENCE_TICKS + 1);
    }
}
