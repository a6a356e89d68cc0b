/*
 * Reads takeoff settings from an optional companion mod by reflection and turns them into a
 * TakeoffPolicy. It falls back to NATIVE when the mod is absent, when the aircraft lacks the
 * accessor, or when any reflective call fails. The controller getter is looked up once, lazily,
 * and the per-controller methods are cached by class. Failures are logged only once.
 */
package com.obvarex.f15c.entity;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraftforge.fml.ModList;

import org.slf4j.LoggerFactory;

public final class FighterCompanionCompat {
    /**
     * controlsPitch turns off native ground pitch handling; thrustFactor scales afterburner extra
     * thrust and upwardFactor scales its upward part, both within [0, 1].
     */
    public record TakeoffPolicy(boolean controlsPitch, float thrustFactor,
            float upwardFactor) {
    }

    private static final TakeoffPolicy NATIVE = new TakeoffPolicy(false, 1.0F, 1.0F);
    private static final AtomicBoolean WARNED = new AtomicBoolean();

    private FighterCompanionCompat() {
    }

    /**
     * Holder class: GET_CONTROLLER is computed when this class is first initialized, on the first
     * sample call. It stays null if the mod is missing or the lookup fails.
     */
    private static final class Integration {
        static final Method GET_CONTROLLER = discover();

        private static Method discover() {
            if (!ModList.get().isLoaded("immersive_aircraft_realistic_takeoff_addon")) {
                return null;
            }
            try {
                return Class.forName("com.obvarex.realistic_takeoff.TakeoffStateAccess")
                        .getMethod("realisticTakeoff$getController");
            } catch (ReflectiveOperationException | LinkageError exception) {
                warn(exception);
                return null;
            }
        }
    }

    private record Access(Method active, Method thrust, Method pitch) {
    }

    /**
     * Caches the three accessor methods for each controller class; a missing one surfaces as
     * IllegalArgumentException, which sample catches.
     */
    private static final ClassValue<Access> METHODS = new ClassValue<>() {
        @Override
        protected Access computeValue(Class<?> type) {
            try {
                return new Access(type.getMethod("isTakeoffActive"),
                        type.getMethod("groundThrustFactor"),
                        type.getMethod("thrustPitchFactor"));
            } catch (ReflectiveOperationException exception) {
                throw new IllegalArgumentException("Unsupported takeoff controller", exception);
            }
        }
    };

    public static TakeoffPolicy sample(Object aircraft) {
        Method getter = Integration.GET_CONTROLLER;
        if (getter == null || !getter.getDeclaringClass().isInstance(aircraft)) {
            return NATIVE;
        }
        // Any failure, including a ClassCastException from factor, gives NATIVE.
        try {
            return policyFrom(getter.invoke(aircraft));
        } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
            warn(exception);
            return NATIVE;
        }
    }

    static TakeoffPolicy policyFrom(Object controller) throws ReflectiveOperationException {
        if (controller == null) {
            return NATIVE;
        }
        Access access = METHODS.get(controller.getClass());
        // Anything other than Boolean.TRUE, null included, keeps native behavior.
        if (!Boolean.TRUE.equals(access.active.invoke(controller))) {
            return NATIVE;
        }
        return new TakeoffPolicy(true, factor(access.thrust.invoke(controller)),
                factor(access.pitch.invoke(controller)));
    }

    /**
     * Clamps to [0, 1] and turns non-finite values into 1: 1.4 gives 1, -0.2 gives 0, NaN gives 1.
     */
    private static float factor(Object value) {
        float number = ((Number) value).floatValue();
        return Float.isFinite(number) ? Math.max(0.0F, Math.min(1.0F, number)) : 1.0F;
    }

    private static void warn(Throwable exception) {
        if (WARNED.compareAndSet(false, true)) {
            LoggerFactory.getLogger("f15c_immersive_aircraft").warn(
                    "Modern Fighters could not read optional Realistic Takeoff controls; using native fallback",
                    exception);
        }
    }
}
