/*
 * Plays scripted games with only the takeoff mod and checks the printed HUD, status and config
 * output. Every test starts with the config files deleted, so the defaults are written again.
 * disable writes enabled=false so that the same script can be played again without the mod's
 * shaping and the two runs compared. fly boards an airplane on flat ground before the test's own
 * commands, while a few tests build their own scripts to change the ground first.
 */
package com.obvarex.realistic_takeoff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.main.Main;

class TakeoffJobsTest {
    /**
     * A relative path, so the files are looked for in the working directory the tests run in.
     */
    private static final Path CONFIG = Path.of("config");

    @BeforeEach
    void freshConfig() throws Exception {
        // Deleting all three files before each test stops a disable call or a written profile from
        // carrying over into the next test.
        for (String name : List.of("realistic-takeoff.properties", "realistic-takeoff-aircraft.properties", "realistic-takeoff-training.txt"))
            Files.deleteIfExists(CONFIG.resolve(name));
    }

    /** An airplane placed on the flat stone ground, boarded, the pilot looking ahead. */
    static String fly(String... lines) {
        // Looking down at 60 lets useitem place the airplane on the ground, and look 0 0 then
        // faces the pilot ahead.
        List<String> script = new ArrayList<>(List.of("give immersive_aircraft:airplane", "look 0 60", "useitem", "ride", "look 0 0"));
        script.addAll(List.of(lines));
        return Main.play(String.join("\n", script));
    }

    /** The aircraft's speed in each status line. */
    static List<Double> speeds(String out) {
        List<Double> values = new ArrayList<>();
        Matcher matcher = Pattern.compile("speed (\\d+\\.\\d+) blocks a tick").matcher(out);
        while (matcher.find()) values.add(Double.parseDouble(matcher.group(1)));
        return values;
    }

    static void disable() throws Exception {
        Files.createDirectories(CONFIG);
        // Overwrites the whole file, so the next fly call in the same test runs with only the
        // enabled key set.
        Files.writeString(CONFIG.resolve("realistic-takeoff.properties"), "enabled=false\n");
    }

    @Test
    void theGroundRollStartsAtTheLoweredThrottleGate() throws Exception {
        String rolled = fly("throttle 0.5", "tick 40", "status", "hud");
        // With the mod on, half throttle moves the airplane faster than 0.05 within 40 ticks.
        // Disabled, the same throttle leaves the speed at exactly 0.
        assertTrue(speeds(rolled).get(0) > 0.05 && rolled.contains("[hud] Takeoff roll"), rolled);
        disable();
        String held = fly("throttle 0.5", "tick 40", "status");
        assertEquals(0.0, speeds(held).get(0), 1e-9, held);
    }

    @Test
    void groundThrustIsStagedAndLiftHeldBackBeforeRotation() throws Exception {
        String staged = fly("throttle 1", "tick 30", "status", "tick 35", "status");
        disable();
        String plain = fly("throttle 1", "tick 30", "status", "tick 35", "status");
        // The same script with and without the mod: after 30 ticks at full throttle, the shaped
        // run must be the slower one.
        assertTrue(speeds(staged).get(0) < speeds(plain).get(0), staged + plain);
        // Unshaped, the airplane is airborne by then; held to 60 % lift before rotation, it stays on its wheels.
        assertTrue(staged.lines().filter(l -> l.startsWith("riding Airplane at")).allMatch(l -> l.contains("on the ground")), staged);
        assertTrue(plain.lines().filter(l -> l.startsWith("riding Airplane at")).anyMatch(l -> l.contains("in the air")), plain);
    }

    @Test
    void aTakeoffRotatesLiftsOffClimbsAndIsRated() {
        String out = fly("throttle 1", "tick 60", "hud", "input 0 0 -1", "tick 15", "hud", "input 0 0 0", "tick 30", "hud", "tick 100", "hud");
        List<String> phases = out.lines().filter(l -> l.matches("\\[hud] (Takeoff roll|Rotate|Liftoff|Initial climb|.* takeoff)")).toList();
        // Only the first three matched HUD lines are checked in order. The fourth must be the
        // rating headline.
        assertEquals(List.of("[hud] Takeoff roll", "[hud] Liftoff", "[hud] Initial climb"), phases.subList(0, 3));
        assertTrue(phases.get(3).matches("\\[hud] (Excellent|Good|Acceptable|Poor|Unsafe) takeoff"), out);
        // (?s) lets .* run across line breaks, while the Score and Tip lines themselves must be
        // next to each other.
        assertTrue(out.matches("(?s).*\\[hud] Score \\d+\\n\\[hud] Tip: .*"), out);
    }

    @Test
    void warningsCallPowerRotationAShortRunwayAndTheSurface() {
        // Half throttle triggers the power call, and 72 ticks at full throttle reach the rotate
        // call.
        assertTrue(fly("throttle 0.5", "tick 40", "hud").contains("[hud] Add takeoff power"));
        assertTrue(fly("throttle 1", "tick 72", "hud").contains("[hud] Rotate now"));
        // Stone placed at y 64 from z 1 to 22 makes a 22-block strip, and after 30 ticks at full
        // power the HUD must call it too short.
        String strip = Main.play(String.join("\n", "fill -2 64 1 2 64 22 stone", "give immersive_aircraft:airplane", "look 0 60", "useitem", "ride",
                "look 0 0", "throttle 1", "tick 30", "hud"));
        assertTrue(strip.contains("[hud] Runway too short"), strip);
        // Replacing layer 63 under and ahead of the aircraft with grass or ice must bring up the
        // rough or slippery warning within 5 ticks.
        String grass = Main.play(String.join("\n", "fill -3 63 -3 3 63 60 grass_block", "give immersive_aircraft:airplane", "look 0 60", "useitem",
                "ride", "look 0 0", "tick 5", "hud"));
        assertTrue(grass.contains("[hud] Rough surface: longer roll"), grass);
        String ice = Main.play(String.join("\n", "fill -3 63 -3 3 63 60 ice", "give immersive_aircraft:airplane", "look 0 60", "useitem",
                "ride", "look 0 0", "tick 5", "hud"));
        assertTrue(ice.contains("[hud] Slippery surface: go easy"), ice);
    }

    @Test
    void closingTheThrottleDuringTheRollRejectsTheTakeoff() {
        // Dropping to 0.1 after 20 ticks of full power must show both the rejected phase and its
        // instruction.
        String out = fly("throttle 1", "tick 20", "throttle 0.1", "tick 5", "hud");
        assertTrue(out.contains("[hud] Takeoff rejected\n") && out.contains("[hud] Rejected: stop the aircraft"), out);
    }

    @Test
    void powerAfterATouchdownStartsATouchAndGo() {
        // The first commands repeat the landing approach. The first status must show the aircraft
        // rolling on the ground faster than 0.075 at engine 0.20. After 8 ticks at full throttle
        // the speed must still be above 0.075.
        String out = fly("throttle 1", "tick 72", "input 0 0 -1", "tick 15", "input 0 0 0", "tick 130", "throttle 0.2", "input 0 0 1", "tick 25",
                "input 0 0 0", "tick 209", "status", "throttle 1", "tick 8", "status", "hud");
        List<Double> speeds = speeds(out);
        assertTrue(speeds.get(0) > 0.075 && speeds.get(1) > 0.075 && out.contains("on the ground, engine 0.20"), out);
        // String.matches needs the whole output to match and the pattern ends on the Hold line, so
        // these three HUD lines must be the last output.
        assertTrue(out.matches("(?s).*\\[hud] Takeoff roll\n\\[hud] Speed \\d\\.\\d / Vr 12.9\n\\[hud] Hold the centreline\n"), out);
    }

    @Test
    void ridersAddPayloadThatTheClientShowsInTheTrainingView() throws Exception {
        String out = fly("hud", "player Bob", "ride", "player Player", "key training press", "tick 20", "hud");
        // The HUD from before Bob boards shows the unloaded Vr of 12.9.
        assertTrue(out.contains("[hud] Ready for takeoff\n[hud] Speed 0.0 / Vr 12.9\n[hud] Set takeoff power\n> player Bob"), out);
        // Vr rises by the 4 % a second rider adds, which the client only knows from the synced payload.
        assertTrue(out.contains("Load 4%") && out.contains("[hud] Speed 0.0 / Vr 13.4") && out.contains("[hud] Runway 0.0 /"), out);
        // The training toggle is stored in the text file as true.
        assertEquals("true", Files.readString(CONFIG.resolve("realistic-takeoff-training.txt")));
        String again = fly("hud", "key training press", "tick 2", "hud");
        // A second toggle turns training off again, so any Load line must come before the last key
        // command.
        assertTrue(!again.contains("Load ") || again.indexOf("Load ") < again.lastIndexOf("> key"), again);
        assertEquals("false", Files.readString(CONFIG.resolve("realistic-takeoff-training.txt")));
    }

    @Test
    void theConfigFilesAreWrittenAndAPerAircraftProfileChangesTheCalibration() throws Exception {
        // A single tick is enough for both config files to be written with their defaults.
        fly("tick 1");
        String config = Files.readString(CONFIG.resolve("realistic-takeoff.properties"));
        assertTrue(config.contains("config_version=6") && config.contains("minimum_ground_throttle=0.30"), config);
        assertTrue(Files.readString(CONFIG.resolve("realistic-takeoff-aircraft.properties")).contains("jas39.rotation_speed_multiplier=1.0"));
        // The colon in the aircraft id is escaped, because in a Java properties file an unescaped
        // colon ends the key.
        Files.writeString(CONFIG.resolve("realistic-takeoff-aircraft.properties"), "immersive_aircraft\\:airplane.rotation_speed_multiplier=1.2\n");
        Files.writeString(CONFIG.resolve("realistic-takeoff.properties"), "config_version=6\nminimum_ground_throttle=0.9\n");
        // The expected Vr of 15.5 is 12.9 × 1.2 = 15.48, rounded.
        String out = fly("throttle 0.6", "tick 40", "status", "hud");
        // The profile raises Vr by a fifth; a gate of 0.9 keeps the engine from pushing at 0.6.
        assertTrue(out.contains("[hud] Speed 0.0 / Vr 15.5") && speeds(out).get(0) == 0.0, out);
        // The file keeps the 0.9 written here and is not reset to the default 0.30.
        assertTrue(Files.readString(CONFIG.resolve("realistic-takeoff.properties")).contains("minimum_ground_throttle=0.9"));
    }
}
