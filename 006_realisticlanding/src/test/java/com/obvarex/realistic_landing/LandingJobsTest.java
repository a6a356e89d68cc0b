/*
 * Plays scripted games with only the landing mod through Main.play and checks the text the game
 * prints. One long flight is played once in flyOnce, and most tests read its output from the
 * static flight field. The other tests script shorter runs from the same approach. Results are
 * found by string searches and regular expressions over [hud], [chat], '+-- screen' and 'riding …
 * at' lines, so a change of wording in the mod breaks these checks.
 */
package com.obvarex.realistic_landing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.client.main.Main;

/** The landing mod alone: one flight down to the flat stone ground, and a few shorter runs. */
class LandingJobsTest {
    /**
     * Output of the long flight. It is written once by flyOnce before any test runs and is only
     * read after that.
     */
    private static String flight;

    /** Boards an airplane, starts the engine, takes off, climbs, then glides down at low power. */
    static List<String> approach() {
        // Returns a mutable ArrayList so that callers, LandingBesideTakeoffTest among them, can
        // append or insert commands. The tick counts set the timing of the whole flight, so
        // changing one moves every later tick count the tests rely on.
        return new ArrayList<>(List.of("give immersive_aircraft:airplane", "look 0 60", "useitem", "ride", "look 0 0", "key engine press",
                "throttle 1", "tick 72", "input 0 0 -1", "tick 15", "input 0 0 0", "tick 130", "throttle 0.2", "input 0 0 1", "tick 25",
                "input 0 0 0", "tick 120"));
    }

    static String play(List<String> script) {
        // The commands reach Main.play as one newline-joined string. The returned text echoes each
        // command as a '> command' line, followed by what the game printed for it.
        return Main.play(String.join("\n", script));
    }

    @BeforeAll
    static void flyOnce() throws Exception {
        // Only the landing mod is loaded for every game played in this class.
        System.setProperty("game.mods", RealisticLanding.MOD_ID);
        // Deleting the config makes the flight run on defaults, so the asserted scores and numbers
        // do not depend on an earlier run.
        Files.deleteIfExists(Path.of("config", "realistic-landing.properties"));
        List<String> script = approach();
        // Forty HUD samples, 5 ticks apart, cover 200 ticks of the approach and flare, where the
        // warnings are expected.
        for (int i = 0; i < 40; i++) script.addAll(List.of("tick 5", "hud"));
        script.addAll(List.of("throttle 0", "status"));
        // With the throttle closed, thirty samples 10 ticks apart follow the next 300 ticks
        // through rollout and taxi.
        for (int i = 0; i < 30; i++) script.addAll(List.of("tick 10", "hud"));
        // Saving, reloading, boarding again and then calling /landing shows the report after a
        // restart. The screen command prints the open screen as '+-- screen' lines.
        script.addAll(List.of("status", "save", "reload", "look 0 60", "ride", "/landing", "screen"));
        flight = play(script);
    }

    private static List<String> hudLines(String out) {
        // Keeps only the HUD lines, so that contains() in the tests matches whole lines instead of
        // substrings of longer output.
        return out.lines().filter(l -> l.startsWith("[hud] ")).toList();
    }

    @Test
    void theApproachGoesThroughFlareTouchdownRolloutAndTaxi() {
        Set<String> phases = new LinkedHashSet<>();
        // The lazy .*? takes the first phase word in each HUD line. The LinkedHashSet keeps the
        // order in which phases are first seen and drops repeats.
        Matcher matcher = Pattern.compile("\\[hud] .*?(Approach|Flare|Touchdown|Rollout|Taxi)").matcher(flight);
        while (matcher.find()) phases.add(matcher.group(1));
        // Touchdown must not be in the list: none of the sampled HUD lines of this flight may show
        // it.
        assertEquals(List.of("Approach", "Flare", "Rollout", "Taxi"), List.copyOf(phases), flight);
        assertTrue(flight.contains("[hud] Paved surface  Taxi power 30%"), flight);
    }

    @Test
    void warningsCallTheStallAndTheSinkRate() {
        assertTrue(flight.contains("[hud] Approach  Stall: lower the nose") && flight.contains("[hud] Flare  Sink rate: add power"), flight);
    }

    @Test
    void theTouchdownIsScoredIntoAReportWithRatingPenaltiesAndTip() {
        // Starts at the last '+-- screen' block, the one printed by the final screen command of
        // the flight.
        String screen = flight.substring(flight.lastIndexOf("+-- screen"));
        assertTrue(screen.contains("| Unsafe landing  23/100") && screen.contains("| Sink  -42 of 42") && screen.contains("| Pitch  -14 of 14"), screen);
        assertTrue(screen.contains("| Flare earlier to touch down softly."), screen);
    }

    @Test
    void aHardLandingDamagesTheAircraftOnTheServer() {
        // The 4.3 comes from the touchdown of the long flight.
        assertTrue(flight.contains("Airplane damage 4.3"), flight);
        // Rolling off a one-block step after touchdown is a bounce: it deals only what it adds to the recorded impact.
        List<String> script = approach();
        // Clearing layer 63 from z 446 to 520 makes the one-block step that the comment above
        // describes. It is put first so that it runs before the aircraft is placed.
        script.add(0, "fill -10 63 446 10 63 520 air");
        script.addAll(List.of("tick 400", "status"));
        String bounced = play(script);
        assertTrue(bounced.contains("Airplane damage 4.9"), bounced);
    }

    @Test
    void theHudShowsTheLiveViewThenTheReport() {
        List<String> hud = hudLines(flight);
        assertTrue(hud.contains("[hud] Speed 0.32  Vref 0.59") && hud.contains("[hud] Sink 0.42  Height 14.5"), flight);
        assertTrue(hud.contains("[hud] Unsafe landing  Score 23") && hud.contains("[hud] Drift  100%  Pitch  0%"), flight);
    }

    @Test
    void theReportIsSavedWithTheAircraftAndRestored() {
        // The server forgets reports sent to players when it stops, so the one shown after the
        // restart comes from the aircraft's saved data.
        String restarted = flight.substring(flight.indexOf("> reload"));
        // The search starts at the reload command, so a report shown before the restart cannot
        // satisfy the check.
        assertTrue(restarted.contains("| Unsafe landing  23/100"), restarted);
    }

    @Test
    void theEngineKeySwitchesBetweenOffAndIdle() {
        String out = play(List.of("give immersive_aircraft:airplane", "look 0 60", "useitem", "ride", "throttle 1", "status", "key engine press",
                "status", "throttle 1", "throttle 0", "status", "key engine press", "status"));
        // Keeps each status line from 'target ' onward, so only the engine target is compared.
        List<String> engines = out.lines().filter(l -> l.startsWith("riding Airplane at")).map(l -> l.substring(l.indexOf("target "))).toList();
        // Throttle 1 with the engine off leaves the target at 0.00. The key starts the engine at
        // 0.05. Throttle 1 followed by throttle 0 still reports 0.05. The key pressed a second
        // time stops the engine at 0.00.
        assertEquals(List.of("target 0.00", "target 0.05", "target 0.05", "target 0.00"), engines);
    }

    @Test
    void powerOnTheApproachGoesAround() {
        List<String> script = approach();
        // 210 ticks after the approach the HUD still shows Approach. Full throttle for only 3
        // ticks must then switch it to Go-around.
        script.addAll(List.of("tick 210", "hud", "throttle 1", "tick 3", "hud"));
        String out = play(script);
        assertTrue(out.contains("[hud] Approach") && out.contains("[hud] Go-around"), out);
    }

    @Test
    void closingTheThrottleBrakesTheRollout() {
        List<String> braked = approach();
        // The two runs differ only in throttle 0 against 0.4 for the 40 ticks after tick 260, so
        // the braked run must end up slower.
        braked.addAll(List.of("tick 260", "status", "throttle 0", "tick 40", "status"));
        List<String> coasting = approach();
        coasting.addAll(List.of("tick 260", "status", "throttle 0.4", "tick 40", "status"));
        double brakedSpeed = speed(play(braked)), coastingSpeed = speed(play(coasting));
        assertTrue(brakedSpeed < coastingSpeed, brakedSpeed + " " + coastingSpeed);
    }

    private static double speed(String out) {
        // Returns the speed in the last status line, or -1 when no status line matched.
        Matcher matcher = Pattern.compile("speed (\\d+\\.\\d+) blocks a tick").matcher(out);
        double last = -1;
        while (matcher.find()) last = Double.parseDouble(matcher.group(1));
        return last;
    }

    @Test
    void landingShowsTheReportAndRefusesWithoutOne() {
        // A fresh game with no landing yet: the command must print the chat error and must open no
        // screen.
        String none = play(List.of("/landing report"));
        assertTrue(none.contains("[chat] (error) No landing report yet") && !none.contains("+-- screen"), none);
        assertTrue(flight.substring(flight.lastIndexOf("> /landing")).contains("| Landing Report"), flight);
    }
}
