/*
 * Two options for the final step: RELEASE and STABILIZE.
 */
package dev.seam.trials;

public enum FinalChoice {
    RELEASE,
    STABILIZE
}
