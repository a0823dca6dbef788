/*
 * Pure arithmetic that keeps the two signed axes within -40..40 and the resources within 0..12.
 * Axis changes are damped near the edges and for often-repeated styles.
 */
package dev.seam.core;

public final class ReputationPolicy {
    public static final int AXIS_MIN = -40;
    public static final int AXIS_MAX = 40;
    public static final int RESOURCE_MIN = 0;
    public static final int RESOURCE_MAX = 12;

    private ReputationPolicy() {
    }

    public static int applyAxisDelta(int current, int rawDelta, int styleUseCount) {
        if (rawDelta == 0) return current;
        double multiplier = edgeResistance(current) * repeatResistance(rawDelta, styleUseCount);
        // At current 25 with raw +2 on the fifth use, 0.50 × 0.75 scales it to 0.75, which rounds
        // to 1.
        int effective = (int) Math.round(rawDelta * multiplier);
        // A delta of magnitude 2 or more moves at least one step before clamping; a raw ±1 can
        // round to 0.
        if (effective == 0 && Math.abs(rawDelta) >= 2) effective = rawDelta > 0 ? 1 : -1;
        return clampAxis(current + effective);
    }

    public static int applyResourceDelta(int current, int rawDelta) {
        if (rawDelta == 0) return current;
        return clampResource(current + rawDelta);
    }

    public static double edgeResistance(int value) {
        int abs = Math.abs(value);
        if (abs <= 10) return 1.00;
        if (abs <= 20) return 0.75;
        if (abs <= 30) return 0.50;
        return 0.25;
    }

    public static double repeatResistance(int rawDelta, int styleUseCount) {
        // Deltas beyond ±2 are not damped by repetition.
        if (Math.abs(rawDelta) > 2) return 1.00;
        if (styleUseCount <= 3) return 1.00;
        if (styleUseCount <= 6) return 0.75;
        return 0.50;
    }

    public static int driftTowardCenter(int value) {
        // Only values outside ±10 drift, one step toward zero.
        if (value > 10) return value - 1;
        if (value < -10) return value + 1;
        return value;
    }

    public static int clampAxis(int value) {
        return Math.max(AXIS_MIN, Math.min(AXIS_MAX, value));
    }

    public static int clampResource(int value) {
        return Math.max(RESOURCE_MIN, Math.min(RESOURCE_MAX, value));
    }
}
