/*
 * Lists the ground surfaces, each carrying three wheel factors and a translation key from its
 * lower-cased name.
 */
package com.obvarex.realistic_landing;

import java.util.Locale;

/**
 * Ground surface as seen by the wheels. PAVED is neutral: grips of 1, no extra rolling
 * resistance.
 */
public enum LandingSurface {
    PAVED(1.00f, 1.00f, 0.0f),
    /**
     * ROUGH keeps 70% of braking grip and 85% of side grip and adds 0.4% speed loss per tick;
     * SLIPPERY keeps a quarter of braking grip and 30% of side grip and adds no resistance.
     */
    ROUGH(0.70f, 0.85f, 0.004f),
    SLIPPERY(0.25f, 0.30f, 0.0f);

    /** Scales the braking loss; below 1 a locked brake also skids and the anti-skid gives way. */
    public final float brakingGrip;
    /** Scales the sideways damping of the wheels; below 1 ground loops grow and yaw authority drops. */
    public final float lateralGrip;
    /** Share of horizontal speed lost per tick on the ground, on top of the host's own friction. */
    public final float rollingResistance;
    public final String translationKey = "realistic_landing.surface." + name().toLowerCase(Locale.ROOT);

    LandingSurface(float brakingGrip, float lateralGrip, float rollingResistance) {
        this.brakingGrip = brakingGrip;
        this.lateralGrip = lateralGrip;
        this.rollingResistance = rollingResistance;
    }
}
