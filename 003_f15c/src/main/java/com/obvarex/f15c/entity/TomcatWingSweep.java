/*
 * Computes how far the outer wings sweep, as a 0 to 1 amount rising with horizontal speed and
 * falling as the gear deploys. The amount converts to mirrored degrees per wing side, and point
 * rotates a model-space point about a fixed vertical pivot, mirrored in X per side. All methods
 * are static and hold no state.
 */
package com.obvarex.f15c.entity;

/** Automatic F-14 outer-wing sweep scheduling. */
public final class TomcatWingSweep {
    /** Fixed yaw pivot in vehicle coordinates. */
    public static final double PIVOT_X = 1.78D;
    public static final double PIVOT_Y = 2.36D;
    public static final double PIVOT_Z = -1.00D;
    public static final float MAX_DEGREES = 48.0F;

    private TomcatWingSweep() {}

    /**
     * Limits the value to [0, 1].
     */
    private static float clamp(final float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    private static float smooth(final float value) {
        // Smoothstep: 0 maps to 0, 0.5 to 0.5 and 1 to 1, with zero slope at both ends.
        return value * value * (3.0F - 2.0F * value);
    }

    /**
     * Sweep opens with speed and closes again as the landing gear deploys.
     */
    public static float amount(final double horizontalSpeed, final float gearDeployment) {
        // Non-finite inputs give no sweep.
        if (!Double.isFinite(horizontalSpeed) || !Float.isFinite(gearDeployment)) return 0.0F;
        // Speed weight is 0 up to 0.55 and 1 from 1.75 up; 1.15 maps to 0.5.
        float speed = smooth(clamp((float) (horizontalSpeed - 0.55D) / 1.2F));
        // Gear weight is 0 up to 0.12 and 1 from 0.88 up, so at speed 2 the sweep is full with
        // gear up and none with gear down.
        float deployed = smooth(clamp((gearDeployment - 0.12F) / 0.76F));
        return speed * (1.0F - deployed);
    }

    public static float degrees(
            final int side, final double horizontalSpeed, final float gearDeployment) {
        // Side must be -1 or +1 so the two wings sweep as mirror images.
        if (side != -1 && side != 1) throw new IllegalArgumentException("Wing side must be -1 or +1");
        return side * MAX_DEGREES * amount(horizontalSpeed, gearDeployment);
    }

    /** Rotates one fixed F-14 semispan point about the model-local vertical pivot. */
    public static double[] point(final double x, final double y, final double z,
            final int side, final float amount) {
        if (side != -1 && side != 1) throw new IllegalArgumentException("Wing side must be -1 or +1");
        // A non-finite amount falls back to no sweep.
        float bounded = Float.isFinite(amount) ? clamp(amount) : 0.0F;
        double radians = Math.toRadians(side * MAX_DEGREES * bounded);
        // Moves the point into pivot-relative coordinates, with the pivot mirrored to the given
        // side.
        double localX = x - side * PIVOT_X;
        double localZ = z - PIVOT_Z;
        double cosine = Math.cos(radians);
        double sine = Math.sin(radians);
        // Rotates in the horizontal X-Z plane only, so Y is unchanged and the pivot point itself
        // maps to itself.
        return new double[] {
                side * PIVOT_X + localX * cosine + localZ * sine,
                y,
                PIVOT_Z - localX * sine + localZ * cosine };
    }
}
