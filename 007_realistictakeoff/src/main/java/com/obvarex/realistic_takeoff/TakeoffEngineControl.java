package com.obvarex.realistic_takeoff;

import immersive_aircraft.entity.AirplaneEntity;
import immersive_aircraft.entity.EngineVehicle;

/** Engine on/off switching used only when Realistic Landing does not provide engine control. */
public final class TakeoffEngineControl {
    /**
     * True only while toggle's own setEngineTarget call runs, so filter can tell a toggle from
     * other requests.
     */
    private static final ThreadLocal<Boolean> SWITCH = ThreadLocal.withInitial(() -> false);

    private TakeoffEngineControl() {
    }

    /**
     * Filters the requested engine target of a locally controlled, occupied
     * airplane on the client through the takeoff motion model.
     */
    public static float filter(EngineVehicle engine, float requested) {
        // Any failing check returns the request unchanged, so engine control from Realistic
        // Landing takes precedence.
        if (!RealisticTakeoff.CONFIG.enabled || !RealisticTakeoff.CONFIG.engineSwitch ||
                LandingInterop.engineControlAvailable() || !((Object) engine instanceof AirplaneEntity) ||
                !engine.m_9236_().f_46443_ || !engine.m_6109_() || !engine.m_20160_()) {
            return requested;
        }
        return TakeoffMotionModel.engineTarget(engine.getEngineTarget(), requested, RealisticTakeoff.CONFIG.idleThrottle,
                SWITCH.get());
    }

    /** Switches the engine between zero and the configured idle throttle. */
    public static void toggle(AirplaneEntity plane) {
        if (!RealisticTakeoff.CONFIG.enabled || !RealisticTakeoff.CONFIG.engineSwitch ||
                LandingInterop.engineControlAvailable()) {
            return;
        }
        SWITCH.set(true);
        try {
            // Any positive target switches off. Zero or below switches to idle.
            plane.setEngineTarget(plane.getEngineTarget() > 0F ? 0F : RealisticTakeoff.CONFIG.idleThrottle);
        } finally {
            // Cleared in finally so an exception cannot leave the flag set for later filter calls.
            SWITCH.remove();
        }
    }
}
