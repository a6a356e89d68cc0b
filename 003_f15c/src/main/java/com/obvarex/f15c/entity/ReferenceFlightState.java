package com.obvarex.f15c.entity;

/**
 * Visual flight state of a fighter, read when rendering it.
 */
public interface ReferenceFlightState {
    boolean isAfterburnerActive();
    /**
     * tickDelta is the fraction between two ticks. Mig29Entity clamps it to the range 0 to 1.
     */
    float getAfterburnerVisualLevel(float tickDelta);
    float getAfterburnerVisualLength(float tickDelta);
    float getLandingGearDeployment(float tickDelta);
    float getWheelRotation(float tickDelta, float radius);
    float getVisualRollControl(float tickDelta);
    float getVisualPitchControl(float tickDelta);
    float getVisualRudderControl(float tickDelta);
}
