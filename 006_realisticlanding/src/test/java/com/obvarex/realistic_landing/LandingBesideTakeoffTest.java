/*
 * Runs the landing mod together with the takeoff add-on and checks that the takeoff HUD panel
 * disappears while the landing report screen is open, then comes back once it is closed. It reuses
 * the approach script and the play helper from LandingJobsTest, so only the tail of the script is
 * new here.
 */
package com.obvarex.realistic_landing;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The landing mod beside the takeoff mod, in a JVM of their own (Mixin is set up once a JVM). */
class LandingBesideTakeoffTest {
    @BeforeAll
    static void bothMods() {
        // Both mod ids go into one comma-separated value, set once for this class before any game
        // is played.
        System.setProperty("game.mods", RealisticLanding.MOD_ID + ",immersive_aircraft_realistic_takeoff_addon");
    }

    @Test
    void theTakeoffHudHidesWhileTheReportScreenIsOpen() {
        List<String> script = LandingJobsTest.approach();
        script.addAll(List.of("tick 330", "throttle 0", "tick 200", "hud", "/landing", "hud", "esc", "hud"));
        String out = LandingJobsTest.play(script);
        String panel = "[hud] Ready for takeoff\n[hud] Speed 0.0 / Vr 12.9\n[hud] Set takeoff power\n";
        // The same three-line panel must appear before /landing and again after esc, with no HUD
        // lines at all for the hud command given while the screen is open.
        assertTrue(out.contains("> hud\n" + panel + "> /landing\n> hud\n> esc\n> hud\n" + panel), out);
    }
}
