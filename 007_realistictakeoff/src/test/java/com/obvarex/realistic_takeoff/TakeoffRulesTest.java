package com.obvarex.realistic_takeoff;

import static com.obvarex.realistic_takeoff.TakeoffJobsTest.fly;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class TakeoffRulesTest {
    @Test
    void aCleanTakeoffScoresFullMarksAndEachFaultCostsItsOwnArea() {
        TakeoffAssessment clean = TakeoffAssessment.assess(1.0f, 1.0f, 0.75f, 0.0f, 0.0f, 0.0f, 1.0f, 0.2f, 0.0f);
        assertEquals(100, clean.score());
        assertEquals(TakeoffRating.EXCELLENT, clean.rating());
        assertEquals("realistic_takeoff.tip.good", clean.tipTranslationKey());

        TakeoffAssessment longRoll = TakeoffAssessment.assess(2.0f, 1.0f, 0.75f, 0.0f, 0.0f, 0.0f, 1.0f, 0.2f, 0.0f);
        assertEquals(18, longRoll.runwayPenalty());
        assertEquals("realistic_takeoff.tip.runway", longRoll.tipTranslationKey());

        TakeoffAssessment tailStrike = TakeoffAssessment.assess(1.0f, 0.7f, 2.5f, 0.0f, 0.0f, 0.0f, 1.0f, 0.2f, 1.0f);
        assertEquals(27, tailStrike.rotationPenalty());
        assertEquals(73, tailStrike.score());

        TakeoffAssessment everythingWrong = TakeoffAssessment.assess(Float.NaN, 0.5f, 3f, 1f, 9f, 40f, 0.5f, -0.1f, 1f);
        assertEquals(TakeoffRating.UNSAFE, everythingWrong.rating());
        assertEquals(6, everythingWrong.score());
    }

    @Test
    void calibrationScalesTheRequiredRunwayByItsMultiplier() throws Exception {
        Files.createDirectories(Path.of("config"));
        Files.writeString(Path.of("config", "realistic-takeoff.properties"), "config_version=6\nrunway_distance_multiplier=1.6\ntraining_hud=true\n");
        String longer = fly("tick 1", "hud");
        Files.delete(Path.of("config", "realistic-takeoff.properties"));
        String standard = fly("key training press", "tick 1", "hud");
        Files.deleteIfExists(Path.of("config", "realistic-takeoff-training.txt"));
        assertTrue(longer.contains("[hud] Runway 0.0 / 56.7 of") && standard.contains("[hud] Runway 0.0 / 35.5 of"), longer + standard);
    }
}
