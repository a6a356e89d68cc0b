/*
 * Checks how the gamepad mod, loaded alone, handles an unreadable config file, one unreadable
 * value, an unbound precision button and stick travel inside the deadzone. It reuses
 * GamepadJobsTest's path, fly and config helpers, and deletes the file before each test so every
 * case starts from defaults.
 */
package com.obvarex.immersive_controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GamepadRulesTest {
    @BeforeAll
    static void gamepadAlone() {
        System.setProperty("game.mods", "gamepad_immersive_aircraft");
    }

    @BeforeEach
    void defaultConfig() throws Exception {
        Files.deleteIfExists(GamepadJobsTest.CONFIG);
    }

    @Test
    void aConfigFileThatCannotBeReadGivesTheDefaultsAndIsWrittenAgain() throws Exception {
        // A key with no value makes the JSON unreadable, so the HUD must fall back to detailed and
        // a full default file must be written over it.
        GamepadJobsTest.config("\"hudMode\": ");
        String out = GamepadJobsTest.fly("airplane", List.of("hud"));
        assertTrue(out.contains("[hud] Gamepad  XBOX"), out);
        assertTrue(Files.readString(GamepadJobsTest.CONFIG).contains("\"hudMode\": \"DETAILED\""));
    }

    @Test
    void aValueThatCannotBeReadKeepsItsDefaultAndTheRestIsRead() throws Exception {
        // MIDDLE_LEFT is not kept as an anchor and is rewritten as BOTTOM_CENTER, while COMPACT in
        // the same file still takes effect.
        GamepadJobsTest.config("\"hudAnchor\": \"MIDDLE_LEFT\"", "\"hudMode\": \"COMPACT\"");
        String out = GamepadJobsTest.fly("airplane", List.of("hud"));
        assertTrue(out.contains("[hud] XBOX"), out);
        assertTrue(Files.readString(GamepadJobsTest.CONFIG).contains("\"hudAnchor\": \"BOTTOM_CENTER\""));
    }

    @Test
    void anUnboundPrecisionButtonHeldModeNeverEngagesPrecision() throws Exception {
        // With the precision button set to -1, holding button 6 under HOLD must never show
        // Precision in the action bar or the HUD.
        GamepadJobsTest.config("\"precisionBehavior\": \"HOLD\"", "\"buttonPrecisionMode\": -1");
        String out = GamepadJobsTest.fly("airplane", List.of("gamepad button 6 down", "tick 3", "hud"));
        assertFalse(out.contains("Precision"), out);
    }

    @Test
    void stickTravelInsideTheDeadzoneLeavesTheKeysInControlAndProfilesScaleTheThrottle() throws Exception {
        GamepadJobsTest.config("\"aircraftProfiles\": {\"immersive_aircraft:airplane\": {\"roll\": 1, \"pitch\": 1, \"yaw\": 1, \"throttle\": 0.5}}");
        // A 0.1 lean stays inside the deadzone, so the key input steering the other way must
        // decide the yaw.
        String out = GamepadJobsTest.fly("airplane", List.of("gamepad left 0.1 0", "input -1 0 0", "tick 5", "input 0 0 0", "gamepad triggers 0 1",
                "status"));
        // The keys turned right (yaw rose) though the stick leant left; half-throttle profile: a twentieth a tick.
        assertTrue(GamepadJobsTest.riding(out, "yaw").get(0) > 5, out);
        assertEquals(0.05, GamepadJobsTest.riding(out, "target").get(0), out);
    }
}
