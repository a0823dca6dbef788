package dev.seam.trials;

import static dev.seam.TestGame.assertPrinted;

import org.junit.jupiter.api.Test;

import dev.seam.TestGame;

/** A running trial drives its timed anomalies: each of Denial's four comes once in 3600 active ticks. */
class TrialAnomaliesTest {
    @Test
    void runningTrialShowsItsAnomalies() {
        TestGame.input("tick 1300", "/seam_trial enter denial");
        assertPrinted(TestGame.input("tick 3700"), "[chat] §8[SEAM] ложная подсказка: выход уже открыт");
    }
}
