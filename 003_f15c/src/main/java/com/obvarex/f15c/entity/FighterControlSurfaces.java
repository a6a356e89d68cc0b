/*
 * Shapes pilot stick input and mixes pitch and roll into tail deflection angles.
 */
package com.obvarex.f15c.entity;

public final class FighterControlSurfaces {
    private FighterControlSurfaces() {
    }

    /**
     * Clamps to [-1, 1] and raises the magnitude to the power 0.75, keeping the sign; 0.5 becomes
     * about 0.59. Non-finite input gives 0.
     */
    public static float input(float value) {
        if (!Float.isFinite(value)) {
            return 0.0F;
        }
        float clamped = Math.max(-1.0F, Math.min(1.0F, value));
        return Math.copySign((float) Math.pow(Math.abs(clamped), 0.75D), clamped);
    }

    /**
     * side flips the roll term between surfaces; pitch 1, roll 1, side -1 with 20 and 10 degrees
     * gives 10.
     */
    public static float tail(float pitch, float roll, int side, float pitchDegrees,
            float rollDegrees, float maximumDegrees) {
        float normalizedPitch = Float.isFinite(pitch) ? Math.max(-1.0F, Math.min(1.0F, pitch)) : 0.0F;
        float normalizedRoll = Float.isFinite(roll) ? Math.max(-1.0F, Math.min(1.0F, roll)) : 0.0F;
        float angle = normalizedPitch * pitchDegrees + side * normalizedRoll * rollDegrees;
        return Math.max(-maximumDegrees, Math.min(maximumDegrees, angle));
    }
}
