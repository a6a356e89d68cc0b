/*
 * Unit tests of the pure targeting and countermeasure rules, plus scripted runs of the lock grace
 * period behind obstructions. facts() fills TargetFacts in a fixed order and always leaves three
 * positions false: the seventh, ninth and tenth. That lets each call read as one row of the truth
 * table in its Javadoc.
 */
package com.obvarex.aerial_rockets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.obvarex.aerial_rockets.TargetingProfileRules.TargetFacts;

import net.minecraft.client.main.Main;

class AerialRocketsRulesTest {
    /** Facts of a target: player, aircraft, living, decorative, included by tag, riding an aircraft, creative, friendly; friendly fire. */
    static TargetFacts facts(boolean player, boolean aircraft, boolean living, boolean decorative, boolean included, boolean riding,
                             boolean creative, boolean friendly, boolean friendlyFire) {
        return new TargetFacts(player, aircraft, living, decorative, included, riding, false, creative, false, false, friendly, friendlyFire);
    }

    @Test
    void eachSeekerTakesOnlyItsKindOfTargetAndSparesFriendsWithoutFriendlyFire() {
        // A plain player on foot, neither creative nor riding.
        TargetFacts walker = facts(true, false, true, false, false, false, false, false, false);
        assertTrue(TargetingProfileRules.accepts(TargetingProfile.PLAYER_ONLY, walker));
        // The same player in creative mode is refused.
        assertFalse(TargetingProfileRules.accepts(TargetingProfile.PLAYER_ONLY, facts(true, false, true, false, false, false, true, false, false)));
        // A player riding an aircraft is refused by PLAYER_ONLY.
        assertFalse(TargetingProfileRules.accepts(TargetingProfile.PLAYER_ONLY, facts(true, false, true, false, false, true, false, false, false)));
        assertFalse(TargetingProfileRules.accepts(TargetingProfile.AIRCRAFT_ONLY, walker));
        assertFalse(TargetingProfileRules.accepts(TargetingProfile.GENERAL_ENTITY, walker));
        // A decorative entity counts only when a tag names it.
        assertFalse(TargetingProfileRules.accepts(TargetingProfile.GENERAL_ENTITY, facts(false, false, true, true, false, false, false, false, false)));
        assertTrue(TargetingProfileRules.accepts(TargetingProfile.GENERAL_ENTITY, facts(false, false, false, true, true, false, false, false, false)));
        // A friendly aircraft is spared while friendly fire is off; the next call sets
        // friendlyFire and the same aircraft is accepted.
        TargetFacts ally = facts(false, true, false, false, false, false, false, true, false);
        assertFalse(TargetingProfileRules.accepts(TargetingProfile.AIRCRAFT_ONLY, ally));
        assertTrue(TargetingProfileRules.accepts(TargetingProfile.AIRCRAFT_ONLY, facts(false, true, false, false, false, false, false, true, true)));
        assertFalse(TargetingProfileRules.accepts(TargetingProfile.AIRCRAFT_ONLY,
                new TargetFacts(false, true, false, false, false, false, false, false, true, false, false, true)));
    }

    @Test
    void aDecoysChanceFallsWithDistanceAndAgeForFlaresRisesWithAgeForChaffAndStaysCapped() {
        // As these calls use it, the fourth argument is a distance checked against the fifth, 30:
        // 5 scores above 25, and 31 is out of reach and gives 0.
        double fresh = CountermeasureRules.diversionChance(true, 0.78, 0, 5, 30, 1, 18, 1, 0);
        assertTrue(fresh > CountermeasureRules.diversionChance(true, 0.78, 0, 25, 30, 1, 18, 1, 0));
        assertEquals(0.0, CountermeasureRules.diversionChance(true, 0.78, 0, 31, 30, 1, 18, 1, 0));
        // A sixth argument of 0 gives no chance at all.
        assertEquals(0.0, CountermeasureRules.diversionChance(true, 0.78, 0, 5, 30, 0, 18, 1, 0));
        // For a flare, a third argument of 200 scales the fresh chance by exactly 0.35.
        assertEquals(fresh * 0.35, CountermeasureRules.diversionChance(true, 0.78, 200, 5, 30, 1, 18, 1, 0), 1e-9);
        // For chaff (first argument false) the same step in the third argument raises the chance
        // instead.
        assertTrue(CountermeasureRules.diversionChance(false, 0.72, 0, 5, 30, 1, 18, 1, 0) < CountermeasureRules.diversionChance(false, 0.72, 20, 5, 30, 1, 18, 1, 0));
        // Even a base of 1 at distance 0.1 stays at or below 0.595.
        assertTrue(CountermeasureRules.diversionChance(true, 1, 0, 0.1, 30, 1, 18, 1, 0) <= 0.595);
        // The first call, against Integer.MIN_VALUE, is due at 0; 5 against 4 is not.
        assertTrue(CountermeasureRules.checkDue(0, Integer.MIN_VALUE) && !CountermeasureRules.checkDue(5, 4));
    }

    @Test
    void aLockSurvivesAShortObstructionAndRestartsAfterTheGracePeriod() {
        // The shared setup ends with the seeker locked on a target ahead after 45 ticks.
        String setup = String.join("\n", "give immersive_aircraft:airplane", "look 0 20", "useitem", "give immersive_aircraft:airplane", "look 180 35",
                "useitem", "ride", "input 1 0 0", "tick 60", "input 0 0 0", "load homing_rocket_pods", "load homing_rocket 2", "tick 45");
        // A stone wall at z 2 blocks the view for 5 ticks, then is removed; the lock must hold
        // through it as OBSCURED and come back as LOCK.
        String brief = Main.play(String.join("\n", setup, "fill -4 64 2 4 68 2 stone", "tick 5", "hud", "fill -4 64 2 4 68 2 air", "tick 2", "hud"));
        assertTrue(brief.contains("[hud] AIRCRAFT SEEKER  OBSCURED  100%"), brief);
        assertTrue(brief.substring(brief.indexOf("68 2 air")).contains("[hud] AIRCRAFT SEEKER  LOCK  100%"), brief);
        // The same wall kept for 15 ticks outlasts the grace period, so the seeker starts over at
        // ACQUIRE.
        String longer = Main.play(String.join("\n", setup, "fill -4 64 2 4 68 2 stone", "tick 15", "fill -4 64 2 4 68 2 air", "tick 2", "hud"));
        assertTrue(longer.substring(longer.indexOf("68 2 air")).contains("[hud] AIRCRAFT SEEKER  ACQUIRE"), longer);
    }
}
