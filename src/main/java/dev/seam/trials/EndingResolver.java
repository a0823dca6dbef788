/*
 * Scores a player's trial progress to decide whether the final trial may release, and which ending
 * applies. report walks every trial definition once, counting resolved, good and bad outcomes,
 * collected books, summed bad-score weights and an instability figure. It adds the director's
 * reputation values and returns an EndingReport. canReleaseAtFinal runs a stricter walk that skips
 * the "seam" trial and fails on the first non-seam trial without both an outcome and an awarded
 * fragment. apply starts the outro for a GOOD or BAD ending when a director exists.
 */
package dev.seam.trials;

import dev.seam.core.ReputationState;
import dev.seam.core.SeamMod;
import dev.seam.director.SeamDirector;

import java.util.Map;
import java.util.UUID;

import net.minecraft.class_3222;

public final class EndingResolver {

    /**
     * Both checks compare against this. The final-release check adds one to the good count for the
     * final trial; report does not.
     */
    private static final int REQUIRED_GOOD_TRIALS = 7;
    private static final int MAX_BAD_TRIALS = 5;
    /**
     * Upper bound on the summed badScoreWeight of trials that ended badly.
     */
    private static final int MAX_DISTORTION_LOAD = 18;

    private EndingResolver() {
    }

    public static EndingType resolve(class_3222 player, TrialProgressStorage storage) {
        return report(player, storage).ending();
    }

    public static boolean canReleaseAtFinal(class_3222 player, TrialProgressStorage storage, TrialRuntime finalRuntime) {
        return canReleaseAtFinal(player, storage, finalRuntime, player.method_5667());
    }

    /**
     * A null progressOwnerUuid falls back to the player's own progress map.
     */
    public static boolean canReleaseAtFinal(class_3222 player, TrialProgressStorage storage, TrialRuntime finalRuntime, UUID progressOwnerUuid) {
        Map<String, TrialRuntime> trials = storage.all(player.method_5667());
        if (progressOwnerUuid != null) {
            trials = storage.all(progressOwnerUuid);
        }
        int good = 0;
        int bad = 0;
        int collectedBooks = 0;
        int distortionLoad = 0;
        int resolved = 0;
        boolean judgementAccepted = false;

        for (TrialDefinition definition : TrialDefinitions.all()) {
            if (definition.id().equals("seam")) {
                continue;
            }
            TrialRuntime runtime = trials.get(definition.id());
            // Any outcome other than NONE and GOOD counts as bad here. For example, an outcome
            // that is neither NONE nor GOOD adds that trial's badScoreWeight to distortionLoad.
            if (runtime != null && runtime.outcome() != TrialOutcome.NONE && runtime.fragmentAwarded()) {
                collectedBooks++;
                resolved++;
                if (runtime.outcome() == TrialOutcome.GOOD) {
                    good++;
                } else {
                    bad++;
                    distortionLoad += definition.badScoreWeight();
                }
                if (definition.id().equals("judgement")) {
                    judgementAccepted = runtime.outcome() == TrialOutcome.GOOD;
                }
                continue;
            }
            // Reached for a non-seam trial that has no runtime, no outcome, or no awarded
            // fragment, so a single gap blocks release.
            return false;
        }

        // Every non-seam trial has passed the loop at this point, so collectedBooks and resolved
        // are equal. Eleven of them release the final trial regardless of how many ended badly.
        if (collectedBooks >= 11 && resolved >= 11) {
            return true;
        }
        // The final trial itself counts as one more good result.
        return collectedBooks >= 10
                && good + 1 >= REQUIRED_GOOD_TRIALS
                && bad <= MAX_BAD_TRIALS
                && distortionLoad <= MAX_DISTORTION_LOAD;
    }

    public static EndingReport report(class_3222 player, TrialProgressStorage storage) {
        return report(player, storage, player.method_5667());
    }

    /**
     * Unlike canReleaseAtFinal, this walk includes the "seam" trial. Outcomes other than GOOD and
     * BAD still count as resolved but add to neither tally.
     */
    public static EndingReport report(class_3222 player, TrialProgressStorage storage, UUID progressOwnerUuid) {
        Map<String, TrialRuntime> trials = storage.all(progressOwnerUuid == null ? player.method_5667() : progressOwnerUuid);
        int good = 0;
        int bad = 0;
        int missing = 0;
        int resolved = 0;
        int collectedBooks = 0;
        int distortionLoad = 0;
        int instability = 0;
        boolean finalSeamReleased = false;
        boolean judgementAccepted = false;
        ReputationState reputationState = reputationState(player);

        for (TrialDefinition definition : TrialDefinitions.all()) {
            TrialRuntime runtime = trials.get(definition.id());
            if (runtime == null || runtime.outcome() == TrialOutcome.NONE) {
                missing++;
                continue;
            }
            resolved++;
            if (runtime.fragmentAwarded()) {
                collectedBooks++;
            }
            // Per resolved trial, adds the surplus of bad over good signals plus half the
            // suspicion, rounded down. Example: 5 bad and 2 good signals with suspicion 3 add 3 +
            // 1 = 4.
            instability += Math.max(0, runtime.badSignals() - runtime.goodSignals());
            instability += runtime.suspicion() / 2;
            if (runtime.outcome() == TrialOutcome.GOOD) {
                good++;
            } else if (runtime.outcome() == TrialOutcome.BAD) {
                bad++;
                distortionLoad += definition.badScoreWeight();
            }
            if (definition.id().equals("seam")) {
                finalSeamReleased = runtime.outcome() == TrialOutcome.GOOD;
            } else if (definition.id().equals("judgement")) {
                judgementAccepted = runtime.outcome() == TrialOutcome.GOOD;
            }
        }

        // Rules are checked in order, so 11 books with the seam released yields GOOD before the
        // missing count is looked at. Both GOOD branches require finalSeamReleased, so a seam
        // trial that did not end GOOD always leads to NONE or BAD. More than one unresolved trial
        // gives NONE, and all other cases give BAD.
        EndingType ending;
        if (collectedBooks >= 11 && finalSeamReleased) {
            ending = EndingType.GOOD;
        } else if (missing > 1) {
            ending = EndingType.NONE;
        } else if (collectedBooks >= 12
                && good >= REQUIRED_GOOD_TRIALS
                && bad <= MAX_BAD_TRIALS
                && distortionLoad <= MAX_DISTORTION_LOAD
                && finalSeamReleased) {
            ending = EndingType.GOOD;
        } else {
            ending = EndingType.BAD;
        }
        return new EndingReport(ending, resolved, good, bad, missing, collectedBooks, distortionLoad, instability,
                reputationState.directorAlignment(), reputationState.puppetResonance(), reputationState.distortion(), reputationState.integrity(),
                finalSeamReleased,
                judgementAccepted);
    }

    /**
     * Without a director, a newly constructed ReputationState supplies the four reputation values.
     */
    private static ReputationState reputationState(class_3222 player) {
        SeamDirector director = SeamMod.getDirector();
        if (director == null) {
            return new ReputationState();
        }
        return director.getReputationManager().state(player.method_5667());
    }

    /**
     * NONE starts nothing. If the director is null, no outro is started for either ending.
     */
    public static void apply(class_3222 player, EndingType ending) {
        if (ending == EndingType.NONE) {
            return;
        }
        SeamDirector director = SeamMod.getDirector();
        if (director != null) {
            director.getOutroSequence().startOutro(player, ending == EndingType.GOOD);
        }
    }
}
