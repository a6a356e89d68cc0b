/*
 * Maps a landing score to a rating band; each band carries a HUD colour and a translation key from
 * its lower-cased name.
 */
package com.obvarex.realistic_landing;

import java.util.Locale;

/**
 * NONE means no rated landing. color is an opaque ARGB value used as the HUD and report accent.
 */
public enum LandingRating {
    NONE(0xFFA5B5C1),
    EXCELLENT(0xFF62DDF5),
    GOOD(0xFF70DDA0),
    ACCEPTABLE(0xFFFFD45A),
    POOR(0xFFFF9F55),
    UNSAFE(0xFFFF6572);

    public final int color;
    public final String translationKey = "realistic_landing.rating." + name().toLowerCase(Locale.ROOT);

    LandingRating(int color) {
        this.color = color;
    }

    /**
     * Never NONE. Scores run from 4 (every penalty at its cap) to 100; a gear-up landing, capped at
     * 20, is always UNSAFE.
     */
    public static LandingRating fromScore(int score) {
        // The bands are tested from the top, so each threshold is an inclusive lower bound: 90 is
        // EXCELLENT, 89 is GOOD and 34 is UNSAFE.
        if (score >= 90) return EXCELLENT;
        if (score >= 75) return GOOD;
        if (score >= 55) return ACCEPTABLE;
        if (score >= 35) return POOR;
        return UNSAFE;
    }
}
