/*
 * Rating bands for a takeoff score. Each band carries a HUD accent colour and a translation key
 * such as realistic_takeoff.rating.excellent.
 */
package com.obvarex.realistic_takeoff;

import java.util.Locale;

/**
 * NONE means no rated takeoff. color is an opaque ARGB value used as the HUD accent.
 */
public enum TakeoffRating {
    NONE(0xFFA5B5C1),
    EXCELLENT(0xFF62DDF5),
    GOOD(0xFF70DDA0),
    ACCEPTABLE(0xFFFFD45A),
    POOR(0xFFFF9F55),
    UNSAFE(0xFFFF6572);

    public final int color;
    /**
     * Locale.ROOT keeps the lower-cased key the same whatever the system locale is.
     */
    public final String translationKey = "realistic_takeoff.rating." + name().toLowerCase(Locale.ROOT);

    TakeoffRating(int color) {
        this.color = color;
    }
}
