/*
 * Five ordered bands an axis value falls into, negative to positive.
 */
package dev.seam.core;

public enum ReputationTier {
    EXTREME_NEGATIVE,
    NEGATIVE,
    NEUTRAL,
    POSITIVE,
    EXTREME_POSITIVE
}
