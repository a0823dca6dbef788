/*
 * Reads a ReputationState without changing it. It turns the state into tier-based localized status
 * strings, hint and release decisions, a false-hint probability and a debug line.
 */
package dev.seam.core;

public final class ReputationThresholdResolver {
    private ReputationThresholdResolver() {
    }

    /**
     * Bands are inclusive at their upper ends: -26 is extreme negative, -25 negative, 10 neutral,
     * 11 positive and 26 extreme positive.
     */
    public static ReputationTier tier(int axisValue) {
        if (axisValue <= -26) return ReputationTier.EXTREME_NEGATIVE;
        if (axisValue <= -11) return ReputationTier.NEGATIVE;
        if (axisValue <= 10) return ReputationTier.NEUTRAL;
        if (axisValue <= 25) return ReputationTier.POSITIVE;
        return ReputationTier.EXTREME_POSITIVE;
    }

    public static String directorStatus(ReputationState state) {
        return switch (tier(state.directorAlignment())) {
            case EXTREME_NEGATIVE -> SeamLang.get("reputation.director.extreme_negative");
            case NEGATIVE -> SeamLang.get("reputation.director.negative");
            case NEUTRAL -> SeamLang.get("reputation.director.neutral");
            case POSITIVE -> SeamLang.get("reputation.director.positive");
            case EXTREME_POSITIVE -> SeamLang.get("reputation.director.extreme_positive");
        };
    }

    public static String puppetStatus(ReputationState state) {
        return switch (tier(state.puppetResonance())) {
            case EXTREME_NEGATIVE -> SeamLang.get("reputation.puppet.extreme_negative");
            case NEGATIVE -> SeamLang.get("reputation.puppet.negative");
            case NEUTRAL -> SeamLang.get("reputation.puppet.neutral");
            case POSITIVE -> SeamLang.get("reputation.puppet.positive");
            case EXTREME_POSITIVE -> SeamLang.get("reputation.puppet.extreme_positive");
        };
    }

    public static String worldStatus(ReputationState state) {
        // Checks run in order, so distortion 9 wins over integrity 9. A gap of 3 or less in either
        // direction falls through to the unstable text.
        if (state.distortion() >= 9) return SeamLang.get("reputation.world.distortion");
        if (state.integrity() >= 9) return SeamLang.get("reputation.world.integrity");
        if (state.distortion() > state.integrity() + 3) return SeamLang.get("reputation.world.desync");
        if (state.integrity() > state.distortion() + 3) return SeamLang.get("reputation.world.stable");
        return SeamLang.get("reputation.world.unstable");
    }

    public static boolean directorGivesPreciseHints(ReputationState state) {
        // 11 is where the POSITIVE tier begins.
        return state.directorAlignment() >= 11 && state.distortion() <= 7;
    }

    public static boolean puppetGivesPersonalHints(ReputationState state) {
        return state.puppetResonance() >= 11 && state.distortion() <= 8;
    }

    public static boolean canReleaseSeam(ReputationState state) {
        // The axis bounds exclude the extreme negative tiers.
        return state.integrity() >= 6 && state.distortion() <= 7 && state.directorAlignment() > -26 && state.puppetResonance() > -26;
    }

    public static float falseHintChance(ReputationState state) {
        float chance = 0.35f;
        // Distortion 4, director 20 and puppet 30 give 0.35 + 0.10 - 0.06 + 0.02 = 0.41, inside
        // the clamp. Puppet resonance only counts above 25.
        chance += state.distortion() * 0.025f;
        chance -= Math.max(0, state.directorAlignment()) * 0.003f;
        chance += Math.max(0, state.puppetResonance() - 25) * 0.004f;
        return Math.max(0.15f, Math.min(0.62f, chance));
    }

    public static String debugSummary(ReputationState state) {
        return "director=" + state.directorAlignment() + " (" + directorStatus(state) + "), "
                + "puppet=" + state.puppetResonance() + " (" + puppetStatus(state) + "), "
                + "distortion=" + state.distortion() + ", integrity=" + state.integrity() + ", "
                + "status=" + worldStatus(state);
    }
}
