/*
 * Turns four touchdown measurements into capped integer penalties and a rating. For each
 * measurement, ramp maps it to a badness from 0 to 1 between a good threshold and a bad one. That
 * badness is scaled by the measurement's cap and rounded by points. The four penalties are then
 * taken from 100, and LandingRating.fromScore picks the band.
 */
package com.obvarex.realistic_landing;

/**
 * Grade of one touchdown. The score is 100 less four penalties, each capped as the HUD and the
 * report show them: sink 42, speed 22, drift 18, pitch 14. The caps total 96, so a rated landing
 * scores 4 to 100.
 */
public record LandingAssessment(int score, LandingRating rating, int sinkPenalty, int speedPenalty,
                                int driftPenalty, int pitchPenalty) {
    static final int SINK_CAP = 42;
    static final int SPEED_CAP = 22;
    static final int DRIFT_CAP = 18;
    static final int PITCH_CAP = 14;

    /** No rated landing; the HUD shows a report only for a rating other than NONE. */
    public static final LandingAssessment NONE = new LandingAssessment(0, LandingRating.NONE, 0, 0, 0, 0);

    /**
     * Sink and drift are in blocks per tick, speedRatio is against Vref and pitch in degrees with
     * nose-up positive, all as LandingController records them at contact.
     */
    public static LandingAssessment assess(float sink, float safeSink, float speedRatio, float drift, float pitch) {
        // Floors the safe sink at 0.001 so the sink ramp's span is never zero; with a safe sink of
        // 0, good and bad would both be 0 and ramp would divide by zero.
        float safe = Math.max(0.001f, safeSink);
        // Sink: free up to the safe sink rate, full at the SINK_RATE warning's 1.9 times it.
        int sinkPoints = points(SINK_CAP * ramp(sink, safe, safe * 1.90f), SINK_CAP);

        // Speed: free inside the HUD's 0.9 to 1.1 bracket. Slow is full at 0.80 Vref, where the
        // stall model starts; fast is full at the TOO_FAST warning's 1.20.
        int speedPoints = points(SPEED_CAP * Math.max(ramp(speedRatio, 0.90f, 0.80f),
                ramp(speedRatio, 1.10f, 1.20f)), SPEED_CAP);

        // Drift: free below the SIDE_DRIFT warning's 0.10 b/t, full at the 0.38 that counts as
        // critically unstable.
        int driftPoints = points(DRIFT_CAP * ramp(drift, 0.10f, 0.38f), DRIFT_CAP);

        // Pitch: free from level to 9° nose-up, where the stall model starts to count the angle.
        // Nose-down is full at 3° down; nose-high is full at 14°, where touchdown severity starts
        // to count pitch.
        int pitchPoints = points(PITCH_CAP * Math.max(ramp(pitch, 0.0f, -3.0f),
                ramp(pitch, 9.0f, 14.0f)), PITCH_CAP);

        int score = Math.max(0, 100 - sinkPoints - speedPoints - driftPoints - pitchPoints);
        return new LandingAssessment(score, LandingRating.fromScore(score), sinkPoints, speedPoints,
                driftPoints, pitchPoints);
    }

    /**
     * 0 at good, 1 at bad, linear between; works in either direction. NaN counts as bad.
     */
    private static float ramp(float value, float good, float bad) {
        if (Float.isNaN(value)) return 1.0f;
        // When bad is below good, the numerator and the denominator both turn negative as value
        // falls, so one formula covers ramps that rise and ramps that fall.
        float t = (value - good) / (bad - good);
        // The clamp holds values beyond bad at 1 and values on the good side at 0; infinities
        // clamp the same way.
        return Math.max(0.0f, Math.min(1.0f, t));
    }

    private static int points(float penalty, int cap) {
        // Math.round rounds a tie upward, so a penalty of 10.5 costs 11; the clamp keeps the
        // result within 0 and cap.
        return Math.max(0, Math.min(cap, Math.round(penalty)));
    }
}
