/*
 * Pure rules for decoy countermeasures. They cover a throttle test on entity ages and which
 * targeting profiles flares and chaff can each fool. They also give a capped chance that a decoy
 * diverts a seeker, built from distance, closing speed, decoy age, alignment, turn command and
 * rear aspect.
 */
package com.obvarex.aerial_rockets;

public final class CountermeasureRules {
    public static final int CHECK_INTERVAL = 2;

    private CountermeasureRules() {
    }

    public static boolean checkDue(int entityAge, int lastCheckAge) {
        // Widened to long so a sentinel such as Integer.MIN_VALUE cannot overflow the subtraction;
        // ages 5 and 3 give 2, which is due.
        return (long) entityAge - lastCheckAge >= CHECK_INTERVAL;
    }

    public static boolean accepts(TargetingProfile profile, boolean flare) {
        // Flares fool only AIRCRAFT_ONLY seekers, chaff fools GENERAL_ENTITY and PLAYER_ONLY, and
        // NONE matches neither.
        return flare
                ? profile == TargetingProfile.AIRCRAFT_ONLY
                : profile == TargetingProfile.GENERAL_ENTITY
                || profile == TargetingProfile.PLAYER_ONLY;
    }

    public static double diversionChance(
            boolean flare,
            double strength,
            int decoyAge,
            double distance,
            double range,
            double alignment,
            double targetClosingSpeed,
            double turnCommand,
            double rearAspect
    ) {
        if (strength <= 0.0D || range <= 0.0D || distance < 0.1D || distance > range || alignment <= 0.0D) {
            return 0.0D;
        }
        double capture = clamp(1.0D - (distance / range));
        double relativeSpeed = clamp(1.0D - (Math.abs(targetClosingSpeed - 18.0D) / 24.0D));
        // Flare timing is 1.0 until about age 9, then fades to a 0.35 floor by about age 68; chaff
        // starts at 0.45 and reaches 1.0 near age 12.
        double timing = flare ? Math.max(0.35D, Math.min(1.0D, 1.10D - (decoyAge / 90.0D))) : Math.min(1.0D, 0.45D + (decoyAge / 22.0D));
        double aspect = 1.08D - clamp(rearAspect) * 0.30D;
        double probability = 0.03D
                + capture * 0.18D
                + relativeSpeed * 0.14D
                + clamp(alignment) * 0.10D
                + clamp(turnCommand) * 0.10D;
        return Math.min(0.88D, clamp(strength) * timing * aspect * probability);
    }

    private static double clamp(double value) {
        return Math.max(0.0D, Math.min(1.0D, value));
    }
}
