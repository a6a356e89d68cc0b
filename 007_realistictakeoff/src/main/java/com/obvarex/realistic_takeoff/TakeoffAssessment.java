/*
 * Turns the measurements of one takeoff into a score, a rating and a tip key. Each measurement
 * goes through ramp to a fraction from 0 to 1 between its good and bad values and is then
 * weighted. The weights are summed per area, and each area is rounded and clamped to its cap
 * before being taken from 100. The tip names the area that used the largest share of its cap.
 */
package com.obvarex.realistic_takeoff;

/**
 * Grade of one completed takeoff. The score is 100 less four penalties, each capped as the HUD
 * shows them: runway 18, rotation 27, line 24, climb 25.
 */
public record TakeoffAssessment(TakeoffRating rating, int score, int runwayPenalty, int rotationPenalty,
                                int controlPenalty, int climbPenalty, String tipTranslationKey) {
    /**
     * The four caps add up to 94, so the lowest score penalties alone can give is 6.
     */
    static final int RUNWAY_CAP = 18;
    static final int ROTATION_CAP = 27;
    static final int CONTROL_CAP = 24;
    static final int CLIMB_CAP = 25;

    /** Never shown: the HUD shows a report only for a rating other than NONE. */
    public static final TakeoffAssessment NONE = new TakeoffAssessment(TakeoffRating.NONE, 0, 0, 0, 0, 0, "");

    /**
     * Ratios are against the controller's own targets: runway rolled / required, rotation start /
     * Vr and liftoff / V2. Rates are in blocks or degrees per tick, deviations in blocks and
     * degrees, tail strike severity 0 to 1.
     */
    public static TakeoffAssessment assess(float runwayRatio, float rotationRatio, float rotationRate,
                                           float liftoffLateralSpeed, float maximumCentrelineDeviation,
                                           float maximumHeadingDeviation, float liftoffRatio,
                                           float maximumClimbRate, float tailStrikeSeverity) {
        // Runway: free up to the required distance, full penalty at 1.75 times it.
        float runway = RUNWAY_CAP * ramp(runwayRatio, 1.0f, 1.75f);

        // Rotation: starting early is worse than late. Early is free down to Vr and full at
        // 0.78 Vr (the EARLY_ROTATION limit); late is free to 1.08 Vr and full at 1.5 Vr.
        float timing = 12.0f * Math.max(ramp(rotationRatio, 1.0f, 0.78f), ramp(rotationRatio, 1.08f, 1.5f));
        // Nose-up rate above the default profile rate of 0.75°/tick, full at 2°/tick.
        float pitchRate = 5.0f * ramp(rotationRate, 0.75f, 2.0f);
        // Severity 0 costs nothing and severity 1 costs the full 10. The rotation weights 12 + 5 +
        // 10 add up to exactly ROTATION_CAP.
        float tailStrike = 10.0f * ramp(tailStrikeSeverity, 0.0f, 1.0f);
        float rotation = timing + pitchRate + tailStrike;

        // Line: each full at or just past the DIRECTIONAL_CONTROL limits (0.11 b/t, 2.6 blocks,
        // 10°).
        float drift = 6.0f * ramp(liftoffLateralSpeed, 0.02f, 0.11f);
        float centreline = 10.0f * ramp(maximumCentrelineDeviation, 0.6f, 3.0f);
        float heading = 8.0f * ramp(maximumHeadingDeviation, 2.0f, 12.0f);
        // The line weights 6 + 10 + 8 add up to exactly CONTROL_CAP.
        float control = drift + centreline + heading;

        // Climb: liftoff from Vr (about 0.91 V2) up to 1.25 V2 is free; slow is full at 0.70 V2
        // (the LOW_ENERGY limit), fast at 1.6 V2. The best climb rate is free from 0.04 b/t and
        // full at no climb at all.
        float energy = 13.0f * Math.max(ramp(liftoffRatio, 0.9f, 0.70f), ramp(liftoffRatio, 1.25f, 1.6f));
        // Good 0.04 and bad 0.0 make this ramp run downward. A rate of 0.02 gives (0.02 − 0.04) /
        // (0.0 − 0.04) = 0.5, which is 6 points, and any negative rate clamps to the full 12. The
        // climb weights 13 + 12 add up to CLIMB_CAP.
        float climbRate = 12.0f * ramp(maximumClimbRate, 0.04f, 0.0f);
        float climb = energy + climbRate;

        // Each area is rounded to whole points, with halves going up (13.5 becomes 14), and then
        // clamped to its cap.
        int runwayPoints = points(runway, RUNWAY_CAP);
        int rotationPoints = points(rotation, ROTATION_CAP);
        int controlPoints = points(control, CONTROL_CAP);
        int climbPoints = points(climb, CLIMB_CAP);
        // Math.max keeps the score at 0 or above, though the capped areas alone never take it
        // below 6.
        int score = Math.max(0, 100 - runwayPoints - rotationPoints - controlPoints - climbPoints);
        return new TakeoffAssessment(ratingFor(score), score, runwayPoints, rotationPoints, controlPoints, climbPoints,
                tip(runwayPoints, rotationPoints, controlPoints, climbPoints));
    }

    /**
     * 0 at good, 1 at bad, linear between; works in either direction. NaN counts as bad.
     */
    private static float ramp(float value, float good, float bad) {
        // Without this line NaN would survive the clamp below, because Math.max and Math.min both
        // return NaN when given NaN.
        if (Float.isNaN(value)) return 1.0f;
        // Example: ramp(0.89, 1.0, 0.78) = (0.89 − 1.0) / (0.78 − 1.0) = 0.5. Good equal to bad
        // would divide by zero, and no call in assess passes such a pair.
        float t = (value - good) / (bad - good);
        return Math.max(0.0f, Math.min(1.0f, t));
    }

    private static int points(float penalty, int cap) {
        return Math.max(0, Math.min(cap, Math.round(penalty)));
    }

    private static TakeoffRating ratingFor(int score) {
        // The bounds are inclusive: a score of 90 is EXCELLENT and 89 is GOOD.
        if (score >= 90) return TakeoffRating.EXCELLENT;
        if (score >= 75) return TakeoffRating.GOOD;
        if (score >= 55) return TakeoffRating.ACCEPTABLE;
        if (score >= 35) return TakeoffRating.POOR;
        return TakeoffRating.UNSAFE;
    }

    /**
     * Names the area with the largest share of its cap, the first one on a tie; below a fifth of
     * every cap the takeoff counts as good.
     */
    private static String tip(int runway, int rotation, int control, int climb) {
        String[] areas = {"runway", "rotation", "line", "climb"};
        float[] shares = {(float) runway / RUNWAY_CAP, (float) rotation / ROTATION_CAP,
                (float) control / CONTROL_CAP, (float) climb / CLIMB_CAP};
        int worst = 0;
        for (int i = 1; i < shares.length; i++) {
            // The strict comparison keeps the earlier area on a tie, in the order runway,
            // rotation, line, climb.
            if (shares[i] > shares[worst]) worst = i;
        }
        // Example: penalties of 4, 0, 0, 0 give a runway share of 4/18 ≈ 0.22, which is at least
        // 0.2, so the tip is runway. A penalty of 3 gives 3/18 ≈ 0.17, so the tip is good.
        return "realistic_takeoff.tip." + (shares[worst] < 0.2f ? "good" : areas[worst]);
    }
}
