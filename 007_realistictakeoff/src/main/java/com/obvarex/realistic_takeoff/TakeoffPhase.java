/*
 * Lists the takeoff phases and gives each a HUD translation key built from its lower-case name,
 * such as realistic_takeoff.phase.liftoff.
 */
package com.obvarex.realistic_takeoff;

import java.util.Locale;

/** Takeoff phases in flight order; REJECTED is the ground abort. */
public enum TakeoffPhase {
    READY, ROLL, ROTATE, LIFTOFF, CLIMB, FLIGHT, REJECTED;

    public final String translationKey = "realistic_takeoff.phase." + name().toLowerCase(Locale.ROOT);
}
