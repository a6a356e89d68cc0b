/*
 * Flies the fighters using FighterJobsTest's scripts with the camera-zoom and realistic-takeoff
 * mods loaded beside them, and checks that both mods act on the jets.
 */
package com.obvarex.f15c;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FighterBesideCompanionsTest {
    @BeforeAll
    static void fightersWithCameraZoomAndTakeoff() {
        // Each test class sets this property in its own @BeforeAll, so the list matches whichever
        // class's tests are playing.
        System.setProperty("game.mods", "f15c_immersive_aircraft,immersive_aircraft_camera_zoom_addon,immersive_aircraft_realistic_takeoff_addon");
    }

    @Test
    void theCameraZoomModReadsEachJetsDistance() {
        String out = FighterJobsTest.fly("f16", List.of("frame third", "hud"));
        // 12 blocks is the F-16's own distance, which the zoom mod shows as its Standard preset.
        assertTrue(out.contains("[camera] third person back, 12.00 blocks") && out.contains("[hud] Standard  12.0m"), out);
    }

    @Test
    void theTakeoffModTakesOverGroundPitch() {
        String out = FighterJobsTest.fly("f16", List.of("throttle 1", "tick 40", "hud", "input 0 0 -1", "tick 15", "status"));
        assertTrue(out.contains("[hud] Takeoff roll"), out);
        // Alone, the jet holds its nose level on the wheels below rotation speed; here the takeoff mod pitches it.
        assertTrue(out.matches("(?s).*riding F-16 Falcon at [^\\n]*, pitch -[1-9][^\\n]*on the ground.*"), out);
    }
}
