/*
 * Immutable camera offsets plus zoom strength and mode. bounded returns a clamped copy, and bound
 * is the shared clamp that turns non-finite input into a fallback.
 */
package com.obvarex.camera_zoom;

public record CameraProfile(
        double distance,
        double height,
        double side,
        double strength,
        CameraProfile.Mode mode
) {
    public enum Mode {
        SPEED,
        STEADY_APPROACH,
        MANUAL
    }

    /**
     * The caller supplies the distance range; height is kept to −3..8, side to −6..6 and strength
     * to 0..16 (3 if non-finite), and a null mode becomes SPEED.
     */
    public CameraProfile bounded(double minimumDistance, double maximumDistance) {
        return new CameraProfile(
                bound(distance, 0, minimumDistance, maximumDistance),
                bound(height, 0, -3, 8),
                bound(side, 0, -6, 6),
                bound(strength, 3, 0, 16),
                mode == null ? Mode.SPEED : mode
        );
    }

    public static double bound(double value, double fallback, double minimum, double maximum) {
        return Double.isFinite(value) ? Math.max(minimum, Math.min(maximum, value)) : fallback;
    }
}
