/*
 * Constants for each surface that scale the runway distance, ground thrust, sideways grip and
 * rolling resistance of a takeoff.
 */
package com.obvarex.realistic_takeoff;

/**
 * Runway surface as seen by the wheels. PAVED is neutral: factors and grips of 1, no extra rolling
 * resistance.
 */
public enum TakeoffSurface {
    PAVED(1.00f, 1.00f, 1.00f, 0.0f),
    ROUGH(1.18f, 0.70f, 0.85f, 0.004f),
    /**
     * ROUGH makes the required runway 18% longer and loses a further 0.004 of forward speed per
     * tick. SLIPPERY makes it 8% longer and keeps only 30% of the sideways grip.
     */
    SLIPPERY(1.08f, 0.50f, 0.30f, 0.0f);

    /** Multiplies the required runway distance. */
    public final float runwayDistanceFactor;
    /** 1 gives full ground thrust, 0 takes 20% off it. */
    public final float accelerationGrip;
    /** Scales the sideways damping of the wheels and, partly, the yaw authority on the runway. */
    public final float lateralGrip;
    /** Share of forward speed lost per tick on the ground, on top of the host's own friction. */
    public final float rollingResistance;

    TakeoffSurface(float runwayDistanceFactor, float accelerationGrip, float lateralGrip, float rollingResistance) {
        this.runwayDistanceFactor = runwayDistanceFactor;
        this.accelerationGrip = accelerationGrip;
        this.lateralGrip = lateralGrip;
        this.rollingResistance = rollingResistance;
    }
}
