/*
 * Calls LandingAssessment and LandingReport directly, without starting a game. The tests check
 * each penalty's cap, the rating bands, the score cap of a gear-up report and that a saved report
 * loads back equal.
 */
package com.obvarex.realistic_landing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class LandingRulesTest {
    @Test
    void eachFaultCostsItsOwnPenaltyUpToItsCap() {
        // Every later assess call changes a single argument from this baseline, so each asserted
        // penalty comes from that one argument alone.
        LandingAssessment soft = LandingAssessment.assess(0.04f, 0.06f, 1.0f, 0.02f, 4.0f);
        assertEquals(100, soft.score());
        assertEquals(LandingRating.EXCELLENT, soft.rating());
        LandingAssessment hard = LandingAssessment.assess(0.12f, 0.06f, 1.0f, 0.02f, 4.0f);
        assertEquals(42, hard.sinkPenalty());
        assertEquals(11, LandingAssessment.assess(0.04f, 0.06f, 1.15f, 0.02f, 4.0f).speedPenalty());
        assertEquals(22, LandingAssessment.assess(0.04f, 0.06f, 0.7f, 0.02f, 4.0f).speedPenalty());
        assertEquals(18, LandingAssessment.assess(0.04f, 0.06f, 1.0f, 0.5f, 4.0f).driftPenalty());
        assertEquals(14, LandingAssessment.assess(0.04f, 0.06f, 1.0f, 0.02f, -5.0f).pitchPenalty());
        // With every input but the second set to NaN, only 4 points remain.
        assertEquals(4, LandingAssessment.assess(Float.NaN, 0.06f, Float.NaN, Float.NaN, Float.NaN).score());
    }

    @Test
    void aGearUpLandingIsCappedAtTwentyAndTipsAboutTheGear() {
        LandingAssessment soft = LandingAssessment.assess(0.04f, 0.06f, 1.0f, 0.02f, 4.0f);
        // The true flag caps the report at 20 and rates it UNSAFE, even though the assessment
        // inside it scored 100.
        LandingReport gearUp = new LandingReport(1, soft, LandingSurface.PAVED, 0.04f, 1.0f, 0.02f, 4.0f, true, UUID.randomUUID());
        assertEquals(20, gearUp.score());
        assertEquals(LandingRating.UNSAFE, gearUp.rating());
        assertEquals("realistic_landing.tip.gear", gearUp.tipKey());
        // Loading what save returns must give an equal report, so every field has to survive the
        // round trip.
        LandingReport saved = LandingReport.load(gearUp.save());
        assertEquals(gearUp, saved);
    }
}
