/*
 * Static helpers for fighter handling: a range clamp, and a smoothstep that clamps its input to
 * 0..1 first.
 */
package com.obvarex.f15c.entity;

/**
 * Shared handling arithmetic of the fighters.
 */
public final class EagleHandling {
    private EagleHandling() {
    }

    /**
     * When minimum is above maximum, the result is always minimum.
     */
    public static float clamp(float value, float minimum, float maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }

    /**
     * Smoothstep on the value clamped to 0..1, e.g. 0.5 stays 0.5 and 0.25 gives 0.15625.
     */
    public static float smooth(float value) {
        float t = clamp(value, 0.0f, 1.0f);
        return t * t * (3.0f - 2.0f * t);
    }
}
