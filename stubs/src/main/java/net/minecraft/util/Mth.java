// Stand-in for Minecraft (not served by any registry here): maths helpers: clamping, easing and interpolation.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    /** clamp(float) */
    public static float m_14036_(float value, float min, float max) { return value < min ? min : Math.min(value, max); }

    /** approach: moves value toward target by at most step. */
    public static float m_14121_(float value, float target, float step) {
        step = Math.abs(step);
        return value < target ? m_14036_(value + step, value, target) : m_14036_(value - step, target, value);
    }

    /** lerp(double) */
    public static double m_14139_(double delta, double start, double end) { return start + delta * (end - start); }

    /** lerp(float) */
    public static float m_14179_(float delta, float start, float end) { return start + delta * (end - start); }

    /** rotLerp: interpolates an angle in degrees the short way round. */
    public static float m_14189_(float delta, float start, float end) { return start + delta * m_14177_(end - start); }

    /** wrapDegrees: an angle in degrees brought into [-180, 180). */
    public static float m_14177_(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) wrapped -= 360.0F;
        if (wrapped < -180.0F) wrapped += 360.0F;
        return wrapped;
    }
}
