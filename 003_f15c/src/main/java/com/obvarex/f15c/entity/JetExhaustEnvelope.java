/*
 * Afterburner envelope that rises over 12 ticks and falls over 24; sample blends the ticks and
 * smoothstep-eases the result.
 */
package com.obvarex.f15c.entity;

public final class JetExhaustEnvelope {
    private float previous;
    private float value;

    public void tick(boolean active) {
        previous = value;
        value = active ? Math.min(1.0f, value + 1.0f / 12.0f)
                : Math.max(0.0f, value - 1.0f / 24.0f);
    }

    public float sample(float tickDelta) {
        float t = EagleHandling.clamp(tickDelta, 0.0f, 1.0f);
        float eased = previous + t * (value - previous);
        return eased * eased * (3.0f - 2.0f * eased);
    }
}
