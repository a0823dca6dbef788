/*
 * Tells a single-player session from a shared party, which decides how session progress is keyed.
 */
package dev.seam.trials;

public enum SessionMode {
    SOLO,
    PARTY
}
