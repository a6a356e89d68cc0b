/*
 * Calls TakeoffAssessment.assess directly with chosen inputs to check full marks, one area's cap
 * at a time, and the floor reached when every input is bad.
 */
package com.obvarex.realistic_takeoff;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TakeoffRulesTest {
    @Test
    void aCleanTakeoffScoresFullMarksAndEachFaultCostsItsOwnArea() {
        // Every input sits inside its free range: ratios of 1, a rotation rate of 0.75 and a climb
        // rate of 0.2, which is above 0.04.
        TakeoffAssessment clean = TakeoffAssessment.assess(1.0f, 1.0f, 0.75f, 0.0f, 0.0f, 0.0f, 1.0f, 0.2f, 0.0f);
        assertEquals(100, clean.score());
        assertEquals(TakeoffRating.EXCELLENT, clean.rating());
        assertEquals("realistic_takeoff.tip.good", clean.tipTranslationKey());

        // A runway ratio of 2.0 is past the full point of 1.75, so the runway area takes its 18
        // points and the tip.
        TakeoffAssessment longRoll = TakeoffAssessment.assess(2.0f, 1.0f, 0.75f, 0.0f, 0.0f, 0.0f, 1.0f, 0.2f, 0.0f);
        assertEquals(18, longRoll.runwayPenalty());
        assertEquals("realistic_takeoff.tip.runway", longRoll.tipTranslationKey());

        // 0.7 is below the early limit of 0.78, 2.5 is above the 2.0 rate limit and the severity
        // is 1, so 12 + 5 + 10 = 27 and the score is 73.
        TakeoffAssessment tailStrike = TakeoffAssessment.assess(1.0f, 0.7f, 2.5f, 0.0f, 0.0f, 0.0f, 1.0f, 0.2f, 1.0f);
        assertEquals(27, tailStrike.rotationPenalty());
        assertEquals(73, tailStrike.score());

        // The NaN runway ratio counts as bad, and all four full caps leave 100 − 94 = 6.
        TakeoffAssessment everythingWrong = TakeoffAssessment.assess(Float.NaN, 0.5f, 3f, 1f, 9f, 40f, 0.5f, -0.1f, 1f);
        assertEquals(TakeoffRating.UNSAFE, everythingWrong.rating());
        assertEquals(6, everythingWrong.score());
    }
}
