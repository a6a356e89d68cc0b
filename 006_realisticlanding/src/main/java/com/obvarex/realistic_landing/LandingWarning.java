/*
 * Declares each warning with its HUD colour and a translation key taken from the lower-cased
 * constant name.
 */
package com.obvarex.realistic_landing;

import java.util.Locale;

/**
 * Warnings raised by LandingController, in its priority order. color is an opaque ARGB value:
 * red for the critical ones, orange and amber for cautions, cyan for the normal flare call.
 */
public enum LandingWarning {
    /**
     * Renaming a constant changes its translation key, and reordering constants changes the
     * priority order the class comment describes.
     */
    NONE(0xFFA5B5C1),
    GO_AROUND(0xFFFF6572),
    STALL(0xFFFF6572),
    SINK_RATE(0xFFFF6572),
    TOO_SLOW(0xFFFF9F55),
    TOO_FAST(0xFFFFD45A),
    SIDE_DRIFT(0xFFFFD45A),
    UNEVEN_GROUND(0xFFFFD45A),
    EARLY_FLARE(0xFFFFD45A),
    LATE_FLARE(0xFFFF9F55),
    // The normal "flare now" call: no alarm.
    FLARE(0xFF62DDF5),
    GROUND_LOOP(0xFFFF6572),
    SKID(0xFFFF9F55);

    public final int color;
    public final String translationKey = "realistic_landing.warning." + name().toLowerCase(Locale.ROOT);

    LandingWarning(int color) {
        this.color = color;
    }
}
