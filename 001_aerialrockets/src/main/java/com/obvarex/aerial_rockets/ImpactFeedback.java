/*
 * Holds the most recent impact position and power behind one lock, with a counter that readers
 * compare against their last snapshot to detect new reports.
 */
package com.obvarex.aerial_rockets;

public final class ImpactFeedback {
    private static long sequence;
    private static double x;
    private static double y;
    private static double z;
    private static float power;

    private ImpactFeedback() {
    }

    public static synchronized void report(double impactX, double impactY,
                                           double impactZ, float impactPower) {
        x = impactX;
        y = impactY;
        z = impactZ;
        power = impactPower;
        // The counter goes up on every report, so two reports with identical values are still seen
        // as distinct.
        sequence++;
    }

    public static synchronized Snapshot snapshot() {
        return new Snapshot(sequence, x, y, z, power);
    }

    public record Snapshot(
            long sequence, double x, double y, double z, float power) {
    }
}
