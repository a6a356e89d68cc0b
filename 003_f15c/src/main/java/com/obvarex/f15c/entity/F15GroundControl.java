/*
 * Stateless ground-handling math: one method decides whether the wheels bear the aircraft, the
 * other rate-limits nose pitch, with authority smoothstepped in just above the rotation speed.
 */
package com.obvarex.f15c.entity;

public final class F15GroundControl {
    private F15GroundControl() {
    }

    public static boolean supported(boolean contact, float gear, double verticalVelocity, double clearance) {
        return contact || gear > 0.95F && verticalVelocity <= 0.06D && clearance <= 0.16D;
    }

    public static float pitch(float current, float input, float speed, float rotationSpeed) {
        float authority = smooth((speed - rotationSpeed) / 0.3F);
        float maximumPitch = 8F * authority;
        // Only negative input lifts the nose, up to 8 at full authority. Each call moves pitch by
        // at most 0.6, and the result never goes above 0.
        float target = -maximumPitch * Math.max(0F, Math.min(1F, -input));
        float rate = Math.max(-0.6F, Math.min(0.6F, target - current));
        return Math.max(-maximumPitch, Math.min(0F, current + rate));
    }

    private static float smooth(float value) {
        float clamped = Math.max(0F, Math.min(1F, value));
        return clamped * clamped * (3F - 2F * clamped);
    }
}
