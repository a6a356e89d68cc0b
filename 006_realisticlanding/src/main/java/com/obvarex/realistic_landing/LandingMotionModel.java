/*
 * Holds one stateless rule, engineTarget, that turns an engine-target request into the value
 * actually applied, from the current target, the idle level and whether the request comes from the
 * switch.
 */
package com.obvarex.realistic_landing;

/**
 * Engine target rules behind the engine switch. The caller has already checked that the switch is
 * enabled and the request belongs to a piloted airplane.
 */
public final class LandingMotionModel {
    private LandingMotionModel() {
    }

    /**
     * The switch's own request passes through. Otherwise a running engine (current above 0) is
     * kept at or above idle, and a stopped one stays at 0 whatever is requested. The result lies
     * in 0 to 1.
     */
    public static float engineTarget(float current, float requested, float idle, boolean switching) {
        if (switching) return clamp(requested);
        // Example: current 0.4, requested 0 and idle 0.05 give 0.05, so closing the throttle
        // cannot stop the engine; only a switching request can.
        if (current > 0.0f) return clamp(Math.max(requested, idle));
        return 0.0f;
    }

    private static float clamp(float value) {
        return Math.max(0.0f, Math.min(1.0f, value));
    }
}
