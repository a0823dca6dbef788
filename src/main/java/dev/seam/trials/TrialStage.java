/*
 * Stages a TrialRuntime can be in; new runtimes start at AVAILABLE.
 */
package dev.seam.trials;

public enum TrialStage { LOCKED, AVAILABLE, ACTIVE, GOOD_COMPLETE, BAD_COMPLETE }
