/*
 * Static helpers that shape the afterburner plume. length keeps the largest smoothed level seen
 * while the afterburner is active, and drops to zero only once the level falls near zero. opacity
 * smooths the level. radius and axial add a small sine wobble keyed by age and seed.
 */
package com.obvarex.f15c.entity;

public final class EagleAfterburnerVisual {
    public static final float MOUTH_Z = -6.622573F;

    private EagleAfterburnerVisual() { }

    public static float length(float previous, float amount, boolean afterburnerActive) {
        float target = EagleHandling.clamp(amount, 0.0F, 1.0F);
        if (target <= 0.002F && !afterburnerActive) {
            return 0.0F;
        }
        previous = EagleHandling.clamp(previous, 0.0F, 1.0F);
        // When inactive with a level above 0.002, the clamped previous length is held. For
        // example, previous 0.4 with amount 0.3 returns 0.4.
        if (!afterburnerActive) {
            return previous;
        }
        float ignition = EagleHandling.smooth(target);
        return Math.max(previous, ignition);
    }

    public static float opacity(float afterburnerAmount) {
        return EagleHandling.smooth(afterburnerAmount);
    }

    public static float radius(float ageSeconds, float seed) {
        return 0.95F + 0.008F * (float) Math.sin(ageSeconds * 0.37F + seed);
    }

    public static float axial(float afterburnerAmount, float ageSeconds, float seed) {
        return Math.max(0.001F, EagleHandling.clamp(afterburnerAmount, 0.0F, 1.0F))
                * (0.995F + 0.004F * (float) Math.sin(ageSeconds * 0.29F + seed));
    }
}
