/*
 * filter returns the requested engine target unchanged unless the mod and its engine switch are on
 * and the vehicle is an AirplaneEntity that passes the m_9236_().f_46443_, m_6109_ and m_20160_
 * checks. Otherwise LandingMotionModel.engineTarget decides from the current target, the request,
 * the idle throttle and the per-thread switch flag. toggle raises that flag only around its own
 * setEngineTarget call.
 */
package com.obvarex.realistic_landing;

import immersive_aircraft.entity.AirplaneEntity;
import immersive_aircraft.entity.EngineVehicle;

/**
 * Filters engine target changes for piloted aircraft on the client. The per-thread switch
 * marker flags requests made by the engine toggle.
 */
public final class LandingEngineControl {
    private static final ThreadLocal<Boolean> SWITCH = ThreadLocal.withInitial(() -> false);

    private LandingEngineControl() {
    }

    public static boolean ownsEngineControl() {
        return RealisticLanding.CONFIG.enabled;
    }

    public static float filter(final EngineVehicle engine, final float requested) {
        if (!RealisticLanding.CONFIG.enabled || !RealisticLanding.CONFIG.engineSwitch
                || !(engine instanceof AirplaneEntity)
                || !engine.m_9236_().f_46443_
                || !engine.m_6109_() || !engine.m_20160_()) {
            return requested;
        }
        return LandingMotionModel.engineTarget(engine.getEngineTarget(), requested,
                RealisticLanding.CONFIG.idleThrottle, SWITCH.get());
    }

    public static void toggle(final AirplaneEntity plane) {
        if (!RealisticLanding.CONFIG.enabled || !RealisticLanding.CONFIG.engineSwitch) {
            return;
        }
        // The flag is thread-local and removed in finally, so it is cleared again even if
        // setEngineTarget throws.
        SWITCH.set(true);
        try {
            // A target above 0 goes to 0, and a target of 0 or less goes to the configured idle
            // throttle rather than to full power.
            plane.setEngineTarget(plane.getEngineTarget() > 0.0f ? 0.0f
                    : RealisticLanding.CONFIG.idleThrottle);
        } finally {
            SWITCH.remove();
        }
    }
}
