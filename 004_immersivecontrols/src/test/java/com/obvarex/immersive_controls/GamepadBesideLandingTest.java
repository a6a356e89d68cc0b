/*
 * Runs a scripted flight with the gamepad mod and the realistic landing add-on both loaded, the
 * landing HUD anchored at bottom centre. It then checks that the gamepad panel still appears in
 * the HUD dump that shows the approach panel.
 */
package com.obvarex.immersive_controls;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.client.main.Main;

class GamepadBesideLandingTest {
    @BeforeAll
    static void gamepadAndLanding() throws Exception {
        System.setProperty("game.mods", "gamepad_immersive_aircraft,immersive_aircraft_realistic_landing_addon");
        // Clears any gamepad config left by other classes so this run uses defaults; the path is
        // shared through GamepadJobsTest.CONFIG.
        Files.deleteIfExists(GamepadJobsTest.CONFIG);
        Files.createDirectories(Path.of("config"));
        Files.writeString(Path.of("config", "realistic-landing.properties"), "hud_anchor=bottom_center\n");
    }

    @Test
    void theLandingPanelAtTheBottomCentreIsRaisedAboveThePads() {
        // A climb, then a glide down at low power; the pad's A button held keeps its panel shown.
        List<String> script = new ArrayList<>(List.of("give immersive_aircraft:airplane", "look 0 60", "useitem", "ride", "look 0 0", "key engine press",
                "throttle 1", "tick 72", "input 0 0 -1", "tick 15", "input 0 0 0", "tick 130", "throttle 0.2", "input 0 0 1", "tick 25", "input 0 0 0",
                "gamepad plug Xbox Wireless Controller", "gamepad button 0 down", "tick 200"));
        // Fifteen HUD dumps ten ticks apart sample the glide, so at least one should land while
        // the approach panel is on screen.
        for (int i = 0; i < 15; i++) script.addAll(List.of("tick 10", "hud"));
        String out = Main.play(String.join("\n", script));
        // If no approach line was printed, indexOf gives -1 and substring throws.
        String approach = out.substring(out.indexOf("[hud] Approach"));
        // The gamepad header must come after the approach line and before the next echoed hud
        // command, that is, within the same HUD dump.
        assertTrue(approach.indexOf("[hud] Gamepad  XBOX") > 0 && approach.indexOf("[hud] Gamepad  XBOX") < approach.indexOf("> hud"), out);
    }
}
