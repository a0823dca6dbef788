package dev.seam.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import dev.seam.TestGame;

class ReputationTest {
    private static ReputationState state(int director, int distortion, int integrity) {
        ReputationState state = new ReputationState();
        state.apply(DialogueChoiceImpact.of(DialogueChoiceStyle.HONEST, director, 0, distortion, integrity));
        return state;
    }

    @Test
    void commandSetsReputationAndThePlayerSeesTheStatus() {
        List<String> out = TestGame.input("/seam reputation set 50", "/seam reputation get");
        assertTrue(out.contains("[chat] §a[SEAM] Legacy pressure set to §f50"), String.join("\n", out));
        // Legacy 50 is director alignment 20: the positive tier.
        assertTrue(out.stream().anyMatch(l -> l.endsWith("director=20 (The system trusts you), puppet=0 (Careful contact), "
                + "distortion=0, integrity=0, status=Balance is unstable")), String.join("\n", out));
    }

    @Test
    void tierBoundaries() {
        assertEquals(ReputationTier.EXTREME_NEGATIVE, ReputationThresholdResolver.tier(-26));
        assertEquals(ReputationTier.NEGATIVE, ReputationThresholdResolver.tier(-25));
        assertEquals(ReputationTier.NEGATIVE, ReputationThresholdResolver.tier(-11));
        assertEquals(ReputationTier.NEUTRAL, ReputationThresholdResolver.tier(-10));
        assertEquals(ReputationTier.NEUTRAL, ReputationThresholdResolver.tier(10));
        assertEquals(ReputationTier.POSITIVE, ReputationThresholdResolver.tier(11));
        assertEquals(ReputationTier.POSITIVE, ReputationThresholdResolver.tier(25));
        assertEquals(ReputationTier.EXTREME_POSITIVE, ReputationThresholdResolver.tier(26));
    }

    @Test
    void worldStatusThresholds() {
        TestGame.player();
        assertEquals("The seam is tearing", ReputationThresholdResolver.worldStatus(state(0, 9, 9)));
        assertEquals("The seam holds", ReputationThresholdResolver.worldStatus(state(0, 8, 9)));
        assertEquals("Balance is unstable", ReputationThresholdResolver.worldStatus(state(0, 4, 1)));
        assertEquals("The world is out of sync", ReputationThresholdResolver.worldStatus(state(0, 5, 1)));
        assertEquals("Balance is settling", ReputationThresholdResolver.worldStatus(state(0, 1, 5)));
        assertTrue(ReputationThresholdResolver.directorGivesPreciseHints(state(11, 7, 0)));
        assertFalse(ReputationThresholdResolver.directorGivesPreciseHints(state(11, 8, 0)));
        assertFalse(ReputationThresholdResolver.directorGivesPreciseHints(state(10, 0, 0)));
    }

    @Test
    void axisDeltasShrinkAtTheEdgesAndWithRepeats() {
        // Edge 0.5 and fifth use 0.75: 2 * 0.375 rounds to 1.
        assertEquals(26, ReputationPolicy.applyAxisDelta(25, 2, 5));
        // 1 * 0.25 rounds to 0, and a delta of 1 may vanish; a delta of 2 still moves one step.
        assertEquals(35, ReputationPolicy.applyAxisDelta(35, 1, 1));
        assertEquals(34, ReputationPolicy.applyAxisDelta(35, -2, 7));
        // Deltas above 2 ignore repeats; the axis stops at 40.
        assertEquals(40, ReputationPolicy.applyAxisDelta(38, 12, 9));
        assertEquals(12, ReputationPolicy.applyResourceDelta(11, 5));
        assertEquals(0, ReputationPolicy.applyResourceDelta(1, -5));
    }
}
