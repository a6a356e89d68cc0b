/*
 * Lets the takeoff mod ask an airplane for the landing mod's current phase without linking to it
 * at compile time. A holder class looks up two Method handles once, by class name and method name.
 * state then calls the controller getter on the aircraft, calls the phase method on the result and
 * maps the enum's name onto State. Any failure in lookup or call gives State.NONE, and only the
 * first failure is printed to standard error.
 */
package com.obvarex.realistic_takeoff;

import immersive_aircraft.entity.AirplaneEntity;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Reads the optional Realistic Landing add-on by reflection only, so this mod runs with or without
 * it. When the add-on is absent or anything fails, the answers are neutral: no engine control and
 * State.NONE.
 */
public final class LandingInterop {
    /**
     * Class names are appended straight to this prefix, so it must keep its trailing dot.
     */
    private static final String LANDING_PACKAGE = "com.obvarex.realistic_landing.";
    /** Logged once per run, however many calls fail. */
    private static final AtomicBoolean WARNED = new AtomicBoolean();

    private LandingInterop() { }

    /**
     * The landing phase as this mod sees it; NONE means no landing state is available. The landing
     * mod keeps the ground to itself from touchdown to the end of the rollout: it brakes, damps
     * the wheels and leaves its own ground-throttle gate alone there. GO_AROUND and TAXI hand the
     * aircraft back.
     */
    public enum State {
        /**
         * Only TOUCHDOWN and ROLLOUT own the landing procedure. Every other phase leaves it to
         * this mod.
         */
        NONE(false), FLIGHT(false), APPROACH(false), FLARE(false), TOUCHDOWN(true), ROLLOUT(true), TAXI(false),
        GO_AROUND(false);

        private final boolean ownsLandingProcedure;

        State(boolean ownsLandingProcedure) {
            this.ownsLandingProcedure = ownsLandingProcedure;
        }

        public boolean ownsLandingProcedure() {
            return ownsLandingProcedure;
        }

        /** Matches the landing mod's phase by name; an unknown name gives NONE. */
        private static State of(String phase) {
            // Matching by name keeps the landing mod's enum type out of this mod. A phase name not
            // listed here falls back to NONE.
            return switch (phase) {
                case "FLIGHT" -> FLIGHT;
                case "APPROACH" -> APPROACH;
                case "FLARE" -> FLARE;
                case "TOUCHDOWN" -> TOUCHDOWN;
                case "ROLLOUT" -> ROLLOUT;
                case "TAXI" -> TAXI;
                case "GO_AROUND" -> GO_AROUND;
                default -> NONE;
            };
        }
    }

    /**
     * Resolved on first use and kept for the run. A null method means the add-on is absent or does
     * not have that member.
     */
    private static final class Landing {
        /**
         * The nested class is initialised on the first read of these fields, so both lookups
         * happen the first time state runs, not when LandingInterop loads.
         */
        static final Method GET_CONTROLLER = find("LandingStateAccess", "realisticLanding$getController");
        static final Method PHASE = find("LandingController", "phase");

        private static Method find(String className, String methodName) {
            try {
                // Passing false loads the class without running its static initialisers. getMethod
                // finds only a public method that takes no parameters.
                return Class.forName(LANDING_PACKAGE + className, false, LandingInterop.class.getClassLoader())
                        .getMethod(methodName);
            } catch (ClassNotFoundException absent) {
                // The add-on is not installed; that is not an error.
                return null;
            } catch (ReflectiveOperationException | LinkageError | SecurityException error) {
                // Any other failure, such as a missing method, is reported once and leaves that
                // handle null for the rest of the run.
                warn(error);
                return null;
            }
        }
    }

    public static State state(AirplaneEntity aircraft) {
        Method getter = Landing.GET_CONTROLLER;
        Method phase = Landing.PHASE;
        // The isInstance check makes sure the getter is only ever invoked on an object whose class
        // implements the interface that declares it.
        if (aircraft == null || getter == null || phase == null || !getter.getDeclaringClass().isInstance(aircraft)) {
            return State.NONE;
        }
        try {
            Object controller = getter.invoke(aircraft);
            if (controller == null) return State.NONE;
            // A null phase or one that is not an enum also gives NONE. For example, an enum value
            // named ROLLOUT becomes State.ROLLOUT.
            return phase.invoke(controller) instanceof Enum<?> value ? State.of(value.name()) : State.NONE;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError error) {
            warn(error);
            return State.NONE;
        }
    }

    private static void warn(Throwable error) {
        // compareAndSet lets exactly one caller print, even when several threads fail at the same
        // time.
        if (WARNED.compareAndSet(false, true)) {
            System.err.println("[Realistic Takeoff] Realistic Landing could not be read; continuing without it: " + error);
        }
    }
}
