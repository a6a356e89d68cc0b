/*
 * Pure functions shaping jet audio: per-layer gain and pitch from power and afterburner, both
 * clamped to 0..1, plus a Doppler factor.
 */
package com.obvarex.f15c.entity;

public final class JetAudioMix {
    private JetAudioMix() { }
    private static float clamp(float value) { return Math.max(0, Math.min(1, value)); }

    public static float gain(int layer, float power, float afterburner) {
        power = clamp(power); afterburner = clamp(afterburner);
        if (power < 0.005f && afterburner == 0.0f) return 0.0f;
        return switch (layer) {
            case 0 -> (0.16f + 0.62f * (float) Math.sqrt(power)) * (1.0f - 0.12f * afterburner);
            case 1 -> 0.06f + 0.55f * (float) Math.pow(power, 1.65);
            default -> 1.12f * afterburner;
        };
    }

    public static float pitch(int layer, float power) {
        power = clamp(power);
        return switch (layer) {
            case 0 -> 0.76f + 0.30f * power;
            case 1 -> 0.58f + 0.50f * power;
            default -> 0.96f + 0.08f * power;
        };
    }

    /**
     * At +4, 17.15/13.15 ≈ 1.30 is capped to 1.22; at -4, 0.81 rises to 0.82.
     */
    public static float doppler(float radialVelocity) {
        float blocksPerSecond = Math.max(-4.0f, Math.min(4.0f, radialVelocity));
        return Math.max(0.82f, Math.min(1.22f, 17.15f / (17.15f - blocksPerSecond)));
    }
}
