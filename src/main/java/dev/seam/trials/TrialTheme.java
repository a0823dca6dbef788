/*
 * Twelve named trial themes, declared in a fixed order.
 */
package dev.seam.trials;

public enum TrialTheme { DENIAL, PRIDE, MEMORY, RAGE, GUILT, SHAME, TEMPTATION, SILENCE, FALSE_SALVATION, CRUCIFIED_CODE, JUDGEMENT, SEAM }
