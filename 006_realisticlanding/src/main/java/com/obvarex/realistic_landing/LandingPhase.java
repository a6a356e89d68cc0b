/*
 * Lists the landing phases, each with a translation key from its lower-cased name; GO_AROUND, for
 * example, gives realistic_landing.phase.go_around.
 */
package com.obvarex.realistic_landing;

import java.util.Locale;

/**
 * Landing phases in landing order; GO_AROUND is the abandoned landing. Realistic Takeoff reads
 * these by constant name, so the names must stay as they are.
 */
public enum LandingPhase {
    FLIGHT, APPROACH, FLARE, TOUCHDOWN, ROLLOUT, TAXI, GO_AROUND;

    public final String translationKey = "realistic_landing.phase." + name().toLowerCase(Locale.ROOT);
}
