/*
 * Plays scripted sessions through Main.play with the camera-zoom mod and checks the printed text:
 * third-person frame lines give the camera distance, hud lines give the preset and distance, and
 * the JSON file shows what was saved. Most runs begin with fly's boarding script. The file is
 * deleted before every test, so offsets never carry between tests, but a second run within one
 * test sees what the first one saved.
 */
package com.obvarex.camera_zoom;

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

class CameraZoomJobsTest {
    private static final Path CONFIG = Path.of("config", "immersive-aircraft-camera-zoom.json");

    @BeforeEach
    void freshConfig() throws Exception {
        Files.deleteIfExists(CONFIG);
    }

    /** The player places an airplane on the ground ahead, boards it and looks ahead. */
    private static String fly(String... lines) {
        // The closing frame third prints the boarding frame, so index 0 of distances is always
        // that frame and a test's own frames start at index 1.
        List<String> script = new ArrayList<>(List.of("give immersive_aircraft:airplane", "look 0 60", "useitem", "ride", "look 0 0", "frame third"));
        script.addAll(List.of(lines));
        return Main.play(String.join("\n", script));
    }

    /** The camera's distance from the eyes in each frame line. */
    private static List<Double> distances(String out) {
        List<Double> values = new ArrayList<>();
        // Only third-person back lines match, so the indexes count those frames alone.
        Matcher matcher = Pattern.compile("\\[camera] third person back, (\\d+\\.\\d+) blocks").matcher(out);
        while (matcher.find()) values.add(Double.parseDouble(matcher.group(1)));
        return values;
    }

    @Test
    void theFourZoomKeysAreRegistered() {
        String out = Main.play("status");
        assertTrue(out.contains("[controls] Aircraft Camera Zoom: Zoom Out (Page Up), Zoom In (Page Down), Reset Zoom (Home), Next Zoom Preset (End)"), out);
    }

    @Test
    void tappingAndHoldingZoomMoveTheCameraOutAndIn() {
        String out = fly("key zoom_out press", "tick 20", "frame", "key zoom_out hold", "tick 20", "key zoom_out release", "tick 20", "frame",
                "key zoom_in hold", "tick 30", "key zoom_in release", "tick 20", "frame");
        List<Double> shown = distances(out);
        // The boarding frame sits at Standard, 6.0; one tap then moves it to 6.5.
        assertEquals(6.0, shown.get(0), 0.01);
        assertEquals(6.5, shown.get(1), 0.01);
        // A hold adds one tap, then holdSpeed each tick after the hold delay: 21 ticks give 0.5 + 13 x 0.15.
        assertEquals(8.95, shown.get(2), 0.01);
        // A 30-tick hold of zoom in must bring the camera more than a block in from 8.95.
        assertTrue(shown.get(3) < shown.get(2) - 1.0, out);
    }

    @Test
    void homeResetsToTheStandardDistance() {
        String out = fly("key zoom_out hold", "tick 30", "key zoom_out release", "key reset_zoom press", "tick 20", "frame", "hud");
        // Index 1 is taken 20 ticks after Home, and by then the hold's extra distance must be
        // gone.
        assertEquals(6.0, distances(out).get(1), 0.01);
        assertTrue(out.contains("[hud] Standard  6.0m"), out);
    }

    @Test
    void endCyclesThroughThePresets() {
        String out = fly("key cycle_preset press", "tick 30", "hud", "key cycle_preset press", "tick 30", "hud", "key cycle_preset press", "tick 30", "hud",
                "key cycle_preset press", "tick 30", "hud");
        List<String> labels = out.lines().filter(line -> line.matches("\\[hud] (Close|Standard|Wide|Cinematic)  .*")).toList();
        // From Standard, each press steps one preset and wraps after Cinematic: 6 → 10 → 14 → 4 →
        // 6.
        assertEquals(List.of("[hud] Wide  10.0m", "[hud] Cinematic  14.0m", "[hud] Close  4.0m", "[hud] Standard  6.0m"), labels);
    }

    @Test
    void theOffsetIsRememberedPerAircraftTypeAndSavedOnLogout() throws Exception {
        fly("key cycle_preset press");
        // The file keeps the offset from Standard, not the distance: Wide is 10.0 − 6.0 = 4.0. It
        // is written even though the run ends right after the press.
        assertTrue(Files.readString(CONFIG).contains("\"immersive_aircraft:airplane\": 4.0"), Files.readString(CONFIG));
        // Boarding again restores Wide at 10.0, and the next press reaches Cinematic, which is
        // saved as 14.0 − 6.0 = 8.0.
        String out = fly("tick 5", "frame", "hud", "key cycle_preset press");
        assertEquals(10.0, distances(out).get(1), 0.01);
        assertTrue(out.contains("[hud] Wide  10.0m"), out);
        assertTrue(Files.readString(CONFIG).contains("\"immersive_aircraft:airplane\": 8.0"), Files.readString(CONFIG));
    }

    @Test
    void flyingFastPullsTheCameraBackFurther() {
        // Home clears the manual offset, so the hud's Camera line shows only the speed term, as
        // Auto followed by a plus value.
        String out = fly("throttle 1", "tick 60", "input 0 0 -1", "tick 10", "input 0 0 0", "tick 80", "frame", "key reset_zoom press", "hud");
        assertTrue(distances(out).get(1) > 8.0, out);
        assertTrue(out.matches("(?s).*\\[hud] Camera  Auto \\+\\d\\.\\d.*"), out);
    }

    @Test
    void theModsConfigButtonOpensTheSettingsWhoseSaveTheCameraFollows() throws Exception {
        // Each click names a control by the label it shows at that moment. After Save and 40
        // ticks, the frame shows 6.0 plus the saved offset of 6.0.
        String out = fly("modconfig immersive_aircraft_camera_zoom_addon", "click Distance: 0.00", "click Page: framing", "click Response: 0.30",
                "click Auto zoom: on", "click Save", "tick 40", "frame");
        assertEquals(12.0, distances(out).get(1), 0.01);
        String saved = Files.readString(CONFIG);
        assertTrue(saved.contains("\"immersive_aircraft:airplane\": 6.0") && saved.contains("\"smoothing\": 0.51")
                && saved.contains("\"dynamicZoomEnabled\": false"), saved);
    }

    @Test
    void aBlockBehindLimitsTheCamera() {
        // A stone wall spanning x -1..2 and y 64..70 at z -6.
        String out = fly("fill -1 64 -6 2 70 -6 stone", "key cycle_preset press", "tick 30", "frame");
        List<Double> shown = distances(out);
        // The wide preset asks for 4 more blocks; the wall stops the camera under half a block further back.
        assertTrue(shown.get(1) > 6.0 && shown.get(1) < 6.6, out);
    }

    @Test
    void theHudPanelShowsTheCameraState() {
        String out = fly("hud", "frame first", "hud");
        // After frame first, the hud prints nothing, so the output ends on the prompt line.
        assertTrue(out.contains("[hud] Camera  Manual\n[hud] Standard  6.0m\n> frame first"), out);
        assertTrue(out.endsWith("> hud\n"), out);
    }

    @Test
    void disablingTheModLeavesTheCameraAlone() throws Exception {
        Files.createDirectories(CONFIG.getParent());
        Files.writeString(CONFIG, "{\"enabled\": false}");
        String out = fly("key cycle_preset press", "tick 30", "frame", "hud");
        // The boarding frame and the frame after the press both stay at 6.0, and no hud line is
        // printed.
        assertEquals(List.of(6.0, 6.0), distances(out));
        assertTrue(!out.contains("[hud]"), out);
    }
}
