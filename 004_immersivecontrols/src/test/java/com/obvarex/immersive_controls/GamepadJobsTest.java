/*
 * Runs scripted end-to-end flights with the gamepad mod beside the rockets and camera zoom
 * add-ons, asserting on the text that Main.play prints. fly places and boards an aircraft with a
 * pad plugged in before each test's own commands. riding pulls one labelled number from each
 * riding status line, and config writes a JSON settings file. The per-test hook deletes that file
 * first, so every test runs on defaults unless it writes one. The static helpers are shared with
 * GamepadRulesTest and GamepadBesideLandingTest.
 */
package com.obvarex.immersive_controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.main.Main;

/** The gamepad mod beside the aerial rockets and camera zoom mods, whose keys its buttons press. */
class GamepadJobsTest {
    /**
     * The path is relative to the working directory, and other test classes delete this same file
     * to reset to defaults.
     */
    static final Path CONFIG = Path.of("config", "gamepad-immersive-aircraft.json");
    /** Full throttle, a pull after the roll, then level: the airplane is well up. */
    static final List<String> TAKE_OFF = List.of("throttle 1", "tick 60", "input 0 0 -1", "tick 20", "input 0 0 0", "tick 40");

    @BeforeAll
    static void gamepadRocketsAndZoom() {
        // The property is JVM-wide, so it stays set until another class's setup replaces it.
        System.setProperty("game.mods", "gamepad_immersive_aircraft,aerial_rockets,immersive_aircraft_camera_zoom_addon");
    }

    @BeforeEach
    void defaultConfig() throws Exception {
        Files.deleteIfExists(CONFIG);
    }

    /** The airplane placed and boarded; a pad plugged in; then the player acts. */
    static String fly(String aircraft, List<String> lines) {
        // The view is pitched down for useitem and levelled to 0 after riding, so every test's own
        // commands start with a level view.
        List<String> script = new ArrayList<>(List.of("give immersive_aircraft:" + aircraft, "look 0 60", "useitem", "ride", "look 0 0",
                "gamepad plug Xbox Wireless Controller"));
        script.addAll(lines);
        // Elements are joined with newlines, so each list element must be exactly one command.
        return Main.play(String.join("\n", script));
    }

    static List<String> with(List<String> first, String... more) {
        // The list is copied before appending because TAKE_OFF and other List.of lists are
        // immutable, and addAll on them would throw.
        List<String> all = new ArrayList<>(first);
        all.addAll(List.of(more));
        return all;
    }

    /** The engine targets, yaws, pitches or rolls of the status lines, in turn. */
    static List<Double> riding(String out, String value) {
        // Keeps lines that start with riding and contain at, then takes the signed decimal after
        // the label: for a line with target 0.6 and value target, it yields 0.6. A matching line
        // without that label stays whole, so parseDouble throws.
        return out.lines().filter(l -> l.startsWith("riding ") && l.contains(" at ")).map(l -> Double.parseDouble(l.replaceAll(".*" + value + " (-?\\d+(\\.\\d+)?).*", "$1"))).toList();
    }

    static void config(String... settings) throws Exception {
        Files.createDirectories(CONFIG.getParent());
        // Settings are joined inside braces, so each argument must be a complete JSON key and
        // value; a broken pair makes an unreadable file, which GamepadRulesTest relies on.
        Files.writeString(CONFIG, "{" + String.join(", ", settings) + "}");
    }

    @Test
    void plugginginAndUnpluggingThePadIsNoticed() {
        String out = fly("airplane", List.of("gamepad unplug", "tick 1"));
        assertTrue(out.contains("[action bar] Gamepad connected: Xbox Wireless Controller"), out);
        assertTrue(out.contains("[action bar] Gamepad disconnected"), out);
        // This run uses no fly, so no pad is plugged in and no line mentioning Gamepad may appear.
        String without = Main.play("tick 5");
        assertFalse(without.contains("Gamepad"), without);
    }

    @Test
    void boardingSeedsTheLatchedThrottleFromTheEngineTarget() {
        // The throttle is set before dismounting, so boarding again is what must seed the latched
        // value; only the first status is asserted.
        String out = fly("airplane", List.of("throttle 0.5", "dismount", "ride", "gamepad triggers 0 1", "status", "gamepad triggers 0 0", "status"));
        // From 0.5, not from 0: one tick of full trigger adds a tenth.
        assertEquals(0.6, riding(out, "target").get(0), out);
    }

    @Test
    void theSticksAndTriggersFlyTheAirplaneAndTheLatchedThrottleHolds() {
        String out = fly("airplane", with(TAKE_OFF, "throttle 0", "gamepad triggers 0 1", "tick 4", "gamepad triggers 0 0", "tick 10", "status",
                "gamepad triggers 1 0", "tick 2", "gamepad triggers 0 0", "gamepad left -1 -1", "tick 5", "status"));
        // The first status comes ten ticks after the second trigger is released, so 0.5 staying
        // there shows the latched throttle holds with both triggers at 0; the first trigger then
        // lowers it.
        assertEquals(List.of(0.5, 0.2), riding(out, "target"), out);
        // Left stick left turns left (yaw falls), pushed forward lowers the nose (pitch rises).
        List<Double> yaw = riding(out, "yaw"), pitch = riding(out, "pitch");
        // The five-degree margins keep small drift from passing as a turn or a pitch.
        assertTrue(yaw.get(1) < yaw.get(0) - 5 && pitch.get(1) > pitch.get(0) + 5, out);
    }

    @Test
    void theSticksAndTriggersFlyARotorcraft() {
        String out = fly("quadrocopter", List.of("gamepad triggers 0 1", "tick 10", "gamepad triggers 0 0", "gamepad left -1 0", "tick 5", "status"));
        // The triggers drive the engine at its own rate (a twentieth a tick), not the latched throttle.
        assertEquals(List.of(0.55), riding(out, "target"), out);
        // On the rotorcraft, only the direction of yaw past five degrees is checked.
        assertTrue(riding(out, "yaw").get(0) < -5, out);
    }

    @Test
    void inTheAirTheStickRollsTheAirplaneOnItsOwn() {
        // One script: the stick leans on the ground and status is taken, then it is released,
        // TAKE_OFF is flown and the stick leans again; the inner with keeps TAKE_OFF unmodified.
        String out = fly("airplane", with(List.of("gamepad left 0.5 0", "tick 2", "status", "gamepad left 0 0"), with(TAKE_OFF, "gamepad left 0.5 0", "tick 2",
                "status").toArray(String[]::new)));
        List<Double> roll = riding(out, "roll");
        // On the ground the roll must stay exactly zero, while in the air the same lean must pass
        // five degrees.
        assertEquals(0.0, roll.get(0), out);
        assertTrue(roll.get(1) > 5, out);
    }

    @Test
    void buttonsPressTheAircraftsAndTheAddOnsKeysByName() {
        // Button 5 is held three ticks to launch a loaded rocket, and button 11 two ticks between
        // the two third-person frames. Button 1 then leaves the aircraft, so the final status
        // prints no riding line.
        String out = fly("airplane", List.of("load aerial_rockets:rocket_pods", "load aerial_rockets:standard_rocket 4", "frame third",
                "gamepad button 5 down", "tick 3", "gamepad button 5 up", "gamepad button 11 down", "tick 2", "gamepad button 11 up", "frame third",
                "gamepad button 1 down", "tick 1", "status"));
        assertTrue(out.contains("[sound] aerial_rockets:launch"), out);
        // Each camera line's distance is the decimal before blocks, and the second frame must be
        // closer than the first.
        List<Double> distance = out.lines().filter(l -> l.startsWith("[camera]")).map(l -> Double.parseDouble(l.replaceAll(".*, (\\d+\\.\\d+) blocks.*", "$1"))).toList();
        assertTrue(distance.get(1) < distance.get(0), out);
        assertFalse(out.contains("riding Airplane at"), out);
    }

    @Test
    void precisionModeTogglesOnEachPressOrFollowsAHeldButton() throws Exception {
        // Two press and release pairs with no ticks between them must toggle precision on and then
        // off under the default behaviour.
        String toggled = fly("airplane", List.of("gamepad button 6 down", "gamepad button 6 up", "gamepad button 6 down", "gamepad button 6 up"));
        assertTrue(toggled.contains("[action bar] Precision mode on") && toggled.contains("[action bar] Precision mode off"), toggled);
        config("\"precisionBehavior\": \"HOLD\"");
        String held = fly("airplane", List.of("gamepad button 6 down", "tick 5", "hud", "gamepad button 6 up", "tick 1"));
        // Held for five ticks, the on message must still appear only once, and the off message
        // only after the release is echoed.
        assertEquals(1, held.lines().filter(l -> l.equals("[action bar] Precision mode on")).count(), held);
        assertTrue(held.contains("[hud] Gamepad  Precision") && held.indexOf("Precision mode off") > held.indexOf("> gamepad button 6 up"), held);
    }

    @Test
    void theRightStickLooksAboutAndTheViewSpringsBack() throws Exception {
        config("\"fixedWingFreelook\": true");
        List<String> script = new ArrayList<>(List.of("gamepad right 0 1"));
        // Four first-person frames with the stick held, then twelve after release, print sixteen
        // camera lines, indexed 0 to 15.
        for (int i = 0; i < 4; i++) script.add("frame first");
        script.add("gamepad right 0 0");
        for (int i = 0; i < 12; i++) script.add("frame first");
        String out = fly("airplane", script);
        List<Double> pitch = out.lines().filter(l -> l.startsWith("[camera]")).map(l -> Double.parseDouble(l.replaceAll(".*pitch (-?\\d+\\.\\d+)", "$1"))).toList();
        // Pitch grows while the stick is held (index 3 above 0, which is already above 0) and
        // falls back after release (15 below 4).
        assertTrue(pitch.get(3) > pitch.get(0) && pitch.get(0) > 0, out);
        assertTrue(pitch.get(15) < pitch.get(4), out);
    }

    @Test
    void theHudShowsThePadCompactOrInDetail() throws Exception {
        String detailed = fly("airplane", List.of("hud"));
        // Detailed mode prints a Gamepad header and a Fly and Look legend, while compact prints
        // only the pad name.
        assertTrue(detailed.contains("[hud] Gamepad  XBOX") && detailed.contains("[hud] Fly  Look"), detailed);
        config("\"hudMode\": \"COMPACT\"");
        String compact = fly("airplane", List.of("hud"));
        assertTrue(compact.contains("[hud] XBOX") && !compact.contains("Fly  Look"), compact);
    }
}
