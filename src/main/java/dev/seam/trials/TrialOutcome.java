/*
 * Trial result; TrialDirector gives GOOD the narrative's completion line and any other value a
 * fixed line.
 */
package dev.seam.trials;

public enum TrialOutcome {
    NONE,
    GOOD,
    BAD
}
