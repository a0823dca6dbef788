/*
 * Three possible results of ending resolution: NONE, GOOD and BAD.
 */
package dev.seam.trials;

public enum EndingType {
    NONE,
    GOOD,
    BAD
}
