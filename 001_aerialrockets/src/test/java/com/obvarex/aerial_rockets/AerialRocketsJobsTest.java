/*
 * End-to-end tests that feed command scripts to Main.play and check the text it returns. That text
 * holds echoed commands prefixed with "> ", [hud], [action bar] and [render] lines, and sound ids.
 * Most tests start from one of two setups: armed for a lone pilot, or duel for a pilot facing a
 * second aircraft. They append their own steps, then assert on line counts or on the text after a
 * marker. Before every test the config and preference files are deleted, so settings written by
 * one test never reach the next.
 */
package com.obvarex.aerial_rockets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.main.Main;

class AerialRocketsJobsTest {
    /**
     * Server-side config file, resolved against the working directory; config() writes it, and the
     * clamping test reads it back after the run to see what was rewritten.
     */
    private static final Path CONFIG = Path.of("config", "homing-missiles.properties");
    /**
     * Client preferences file holding telemetry and cue volume; the help-screen test reads what
     * the screen saved here.
     */
    private static final Path PREFERENCES = Path.of("config", "homing-missiles-client.properties");

    @BeforeEach
    void freshConfig() throws Exception {
        Files.deleteIfExists(CONFIG);
        Files.deleteIfExists(Path.of("config", "aerial-rockets.properties"));
        Files.deleteIfExists(PREFERENCES);
    }

    static void config(String text) throws Exception {
        // Files.writeString fails when the directory is absent, so config/ is created first.
        Files.createDirectories(CONFIG.getParent());
        Files.writeString(CONFIG, text);
    }

    /** The player boards an airplane on the ground, looking ahead, and loads it. */
    static String armed(String... lines) {
        // The fixed prefix runs before the caller's lines, so those lines start with the pilot
        // seated and the view level at "look 0 0".
        List<String> script = new ArrayList<>(List.of("give immersive_aircraft:airplane", "look 0 60", "useitem", "ride", "look 0 0"));
        script.addAll(List.of(lines));
        return Main.play(String.join("\n", script));
    }

    /**
     * Bob rolls his airplane, with a dispenser and two flare cartridges, some 18 blocks south; the player boards an
     * airplane behind him, turns it to face him, loads homing pods and rocket pods, and lets the seeker lock on.
     */
    static String duel(String... lines) {
        // Both players act in one script: "player X" switches who the later commands act for, so
        // the target's loadout is set before control returns to the shooter. The closing 45 ticks
        // are what the lock assertions in later tests rely on.
        List<String> script = new ArrayList<>(List.of("player Bob", "give immersive_aircraft:airplane", "look 0 60", "useitem", "ride", "look 0 0",
                "load countermeasure_dispenser", "load flare_cartridge 2", "throttle 1", "tick 25", "throttle 0", "tick 80",
                "player Player", "give immersive_aircraft:airplane", "look 180 35", "useitem", "ride", "input 1 0 0", "tick 60", "input 0 0 0",
                "load homing_rocket_pods", "load homing_rocket 4", "load rocket_pods", "load standard_rocket 4", "tick 45"));
        script.addAll(List.of(lines));
        return Main.play(String.join("\n", script));
    }

    /**
     * Counts matching lines, not occurrences, and matches by plain substring, so ":launch" also
     * counts "aerial_rockets:launch".
     */
    static long count(String out, String line) {
        return out.lines().filter(l -> l.contains(line)).count();
    }

    /** The part of the output after the first line that holds the marker. */
    static String after(String out, String marker) {
        // A marker missing from out makes indexOf return -1 and substring throw, so the test fails
        // with an exception rather than an assertion message.
        return out.substring(out.indexOf(marker));
    }

    @Test
    void zFiresTheSelectedPodPayingFromTheVehicleThenThePilotAndRefusesWithoutAmmo() {
        // One rocket goes into the vehicle and one to the pilot. The use key must launch nothing,
        // then PAIR mode fires both, and a later Z press finds no ammo anywhere.
        String out = armed("load rocket_pods", "load standard_rocket 1", "give standard_rocket 1", "key use press", "tick 5", "key cycle_fire_mode press",
                "key fire_missiles press", "tick 10", "inventory", "hud", "tick 20", "key fire_missiles press");
        // The aircraft's own fire key leaves the pods to Z.
        assertEquals(0, count(after(out, "> key use press").substring(0, after(out, "> key use press").indexOf("> key cycle_fire_mode")), ":launch"), out);
        // One round paid from the vehicle plus one from the pilot's inventory gives exactly two
        // launch sounds in PAIR mode.
        assertEquals(2, count(out, "aerial_rockets:launch"), out);
        assertTrue(out.contains("inventory: empty") && out.contains("[hud] AMMO  0  MODE  PAIR"), out);
        // The second Z press, after tick 20, finds both the vehicle and the inventory empty.
        assertTrue(after(out, "> tick 20").contains("[action bar] Out of ammo"), out);
    }

    @Test
    void nCyclesSingleToPairToRippleAndARippleLaunchesTheSalvoInTurn() {
        // Two N presses step SGL to PAIR to RPL; the last press at the end wraps back to SGL.
        String out = armed("load rocket_pods", "load standard_rocket 9", "key cycle_fire_mode press", "key cycle_fire_mode press",
                "key fire_missiles press", "tick 2", "hud", "tick 10", "hud", "key cycle_fire_mode press");
        assertTrue(out.contains("Fire mode: PAIR") && out.contains("Fire mode: RPL") && out.contains("[action bar] Fire mode: SGL"), out);
        // Nine rounds less a three-round ripple leaves 6 on the first hud line, taken at the press
        // even though only one round has left yet.
        assertTrue(out.contains("[hud] AMMO  6  MODE  RPL"), out);
        // Paid up front, launched one by one.
        assertEquals(1, count(out.substring(0, out.indexOf("> hud")), ":launch"), out);
        // By the end of the run all three ripple rounds have launched.
        assertEquals(3, count(out, ":launch"), out);
        // A passenger's N changes nothing: the pilot's next shot is still a single rocket.
        String passenger = armed("load rocket_pods", "load standard_rocket 4", "player Bob", "ride", "key cycle_fire_mode press", "player Player",
                "key fire_missiles press", "tick 10");
        // Four rounds are loaded, so a single launch shows the mode stayed SGL rather than that
        // ammo ran short.
        assertEquals(1, count(passenger, ":launch"), passenger);
    }

    @Test
    void gCyclesTheFittedWeaponsAndRCyclesTheTargets() {
        // With homing and unguided pods fitted, each G press moves to the next weapon; the hud
        // after each selection must name that weapon.
        String out = duel("key cycle_seeker press", "hud", "key cycle_seeker press", "hud");
        assertTrue(after(out, "Weapon selected: STD").contains("[hud] MISSILE SYSTEM  STD"), out);
        assertTrue(after(out, "Weapon selected: AIR").contains("[hud] MISSILE SYSTEM  AIR"), out);
        // Two airplanes are placed at different bearings before the pilot places, boards and taxis
        // a third, so the seeker has two candidates for R to step between.
        String twoTargets = Main.play(String.join("\n", "give immersive_aircraft:airplane", "look -30 20", "useitem", "give immersive_aircraft:airplane",
                "look 20 25", "useitem", "give immersive_aircraft:airplane", "look 180 35", "useitem", "ride", "input 1 0 0", "tick 60", "input 0 0 0",
                "load homing_rocket_pods", "load homing_rocket 2", "tick 3", "hud", "key cycle_target press", "tick 2", "hud"));
        // Keeps only target readouts of the form "[hud] AIRPLANE  <n>m": one from the hud before R
        // and one after.
        List<String> targets = twoTargets.lines().filter(l -> l.matches("\\[hud] AIRPLANE  \\d+m.*")).toList();
        assertEquals(2, targets.size(), twoTargets);
        // A changed readout shows that R switched to the other target.
        assertFalse(targets.get(0).equals(targets.get(1)), twoTargets);
    }

    @Test
    void theSeekerSearchesAcquiresTracksAndLocksAndRefusesFireBeforeTheLock() {
        // No other aircraft exists, so the seeker never leaves SEARCH.
        String alone = armed("load homing_rocket_pods", "load homing_rocket 2", "tick 3", "hud");
        assertTrue(alone.contains("[hud] AIRCRAFT SEEKER  SEARCH") && alone.contains("[hud] NO TARGET"), alone);
        // The hud is read 2, 17 and 42 ticks after loading, which catches the seeker in ACQUIRE,
        // TRACK and then LOCK.
        String out = Main.play(String.join("\n", "give immersive_aircraft:airplane", "look 0 20", "useitem", "give immersive_aircraft:airplane", "look 180 35",
                "useitem", "ride", "input 1 0 0", "tick 60", "input 0 0 0", "load homing_rocket_pods", "load homing_rocket 2", "tick 2", "hud",
                "key fire_missiles press", "tick 15", "hud", "tick 25", "hud"));
        assertTrue(out.contains("[hud] AIRCRAFT SEEKER  ACQUIRE") && out.contains("[hud] AIRCRAFT SEEKER  TRACK") && out.contains("[hud] AIRCRAFT SEEKER  LOCK  100%"), out);
        // The fire press at tick 2, before the lock, is refused, and no launch sound appears
        // anywhere in the run.
        assertTrue(out.contains("[action bar] Hold until the seeker locks on") && !out.contains(":launch"), out);
        assertTrue(out.contains("aerial_rockets:lock_beep") && out.contains("aerial_rockets:lock_tone"), out);
    }

    @Test
    void aLockedMissileBoostsGuidesExplodesAndTellsItsOwner() throws Exception {
        // With telemetry on, the missile in flight shows its phase on the hud, which the AIR phase
        // assertion below needs.
        Files.createDirectories(PREFERENCES.getParent());
        Files.writeString(PREFERENCES, "telemetry=true\n");
        // Fire comes after the duel setup's 45 ticks, by which time the seeker has locked.
        String out = duel("hud", "key fire_missiles press", "tick 3", "hud", "tick 30", "hud");
        assertTrue(out.contains("[hud] AIRCRAFT SEEKER  LOCK  100%"), out);
        assertTrue(after(out, "> key fire_missiles").contains(":launch"), out);
        assertTrue(out.matches("(?s).*\\[hud] AIR  (EJECTION|BOOST|SUSTAIN)  .*"), out);
        // Any of the sound ids explode1 to explode4 satisfies the check.
        assertTrue(out.matches("(?s).*aerial_rockets:explode[1-4].*"), out);
        assertTrue(out.matches("(?s).*\\[hud] (DIRECT|PROXIMITY) HIT.*"), out);
    }

    @Test
    void theTargetIsWarnedOfTheLockAndTheMissileAndItsFlaresDecoyTheMissile() {
        // Commands alternate between the players: the target reads its hud, the shooter fires, and
        // the target reads again, deploys the smart countermeasure and reads once more.
        String out = duel("player Bob", "tick 3", "hud", "player Player", "key fire_missiles press", "player Bob", "hud",
                "key deploy_smart_countermeasure press", "tick 2", "hud");
        // Covers the target's view from its first tick onward, while it is only locked and nothing
        // has been fired yet.
        String warned = after(out, "> player Bob\n> tick 3");
        assertTrue(warned.contains("[hud] AIR  ENEMY LOCK") && warned.contains("aerial_rockets:tracking_warning"), out);
        String inbound = after(out, "> key fire_missiles press");
        // The regex needs the missile warning line to come before the flare prompt.
        assertTrue(inbound.matches("(?s).*\\[hud] AIRCRAFT MISSILE (INBOUND|CLOSE).*\\[hud] \\[X] FLARE \\+ TURN AWAY.*") && inbound.contains("missile_warning"), out);
        String decoyed = after(out, "> key deploy_smart_countermeasure press");
        assertTrue(decoyed.contains("countermeasure_deploy") && decoyed.contains("[action bar] Flares deployed") && decoyed.contains("[hud] FLARE  1"), out);
        // The missile, still in flight, now chases the flares.
        assertFalse(after(decoyed, "> tick 2").contains("MISSILE"), out);
    }

    @Test
    void countermeasuresNeedADispenserACartridgeAndTheCooldown() {
        // Seven presses: flares with no dispenser, smart with no missile, chaff, then flares four
        // times around two 20-tick waits.
        String out = armed("key deploy_flares press", "load countermeasure_dispenser", "load flare_cartridge 2", "key deploy_smart_countermeasure press",
                "key deploy_chaff press", "key deploy_flares press", "key deploy_flares press", "tick 20", "key deploy_flares press", "tick 20", "key deploy_flares press");
        List<String> said = out.lines().filter(l -> l.startsWith("[action bar]")).toList();
        // One message per press, in order. Chaff finds no cartridge with only flare cartridges
        // loaded, the flare press right after the first meets the cooldown, and the fourth flare
        // press finds both cartridges spent.
        assertEquals(List.of("[action bar] No countermeasure dispenser in the aircraft", "[action bar] No incoming missile to counter",
                "[action bar] No countermeasure cartridges left", "[action bar] Flares deployed", "[action bar] Countermeasures recharging",
                "[action bar] Flares deployed", "[action bar] No countermeasure cartridges left"), said);
    }

    @Test
    void theInWorldMarkerAndThePodModelsShowTheLockAndTheLoadedRounds() {
        // Splitting on "> frame" puts the first frame's output at index 1 and the second at index
        // 2; index 0 is everything before.
        String out = duel("frame", "key cycle_seeker press", "frame");
        List<String> frames = List.of(out.split("> frame"));
        assertTrue(frames.get(1).contains("[render] lines:") && vertices(frames.get(1), "rocket_pod_aircraft_only") > 0, out);
        // Once G selects the unguided weapon, the lock marker's line drawing is gone.
        assertFalse(frames.get(2).contains("[render] lines:"), out);
        // Three frames: empty pod, one round loaded, and after firing.
        String empty = armed("load rocket_pods", "frame", "load standard_rocket 1", "frame", "key fire_missiles press", "frame");
        List<String> parts = List.of(empty.split("> frame"));
        // A loaded round must add vertices to the pod model.
        assertTrue(vertices(parts.get(1), "rocket_pod_standard") < vertices(parts.get(2), "rocket_pod_standard"), empty);
        assertTrue(parts.get(3).contains("textures/entity/missile_standard.png"), empty);
    }

    static int vertices(String frame, String texture) {
        // Each matching render line ends in ": <n> vertices"; the regex keeps n and the counts are
        // summed. A matching line without that ending makes parseInt throw.
        return frame.lines().filter(l -> l.startsWith("[render]") && l.contains(texture)).mapToInt(l -> Integer.parseInt(l.replaceAll(".*: (\\d+) vertices", "$1"))).sum();
    }

    @Test
    void theConfigFileIsClampedRewrittenAndObeyed() throws Exception {
        // hudScale=5 is out of range and unguidedSalvoSize is absent. The run rewrites the file
        // with hudScale clamped to 1.4, configVersion kept at 9 and the missing key filled with 3.
        config("configVersion=9\nhudScale=5\nhudEnabled=false\n");
        String out = armed("load rocket_pods", "load standard_rocket 2", "hud");
        String written = Files.readString(CONFIG);
        assertTrue(written.contains("hudScale=1.4") && written.contains("configVersion=9") && written.contains("unguidedSalvoSize=3"), written);
        // hudEnabled=false must hide the missile system readout.
        assertFalse(out.contains("[hud] MISSILE SYSTEM"), out);
    }

    @Test
    void theBlastSparesTheLaunchingAircraft() throws Exception {
        // An arming distance of 0 lets the rocket explode on the stone wall filled at z 6 right in
        // front of the aircraft.
        config("armingDistance=0\n");
        String out = armed("fill -4 64 6 4 66 6 stone", "load rocket_pods", "load standard_rocket 1", "key fire_missiles press", "tick 10", "status");
        assertTrue(out.matches("(?s).*aerial_rockets:explode[1-4].*") && out.contains("in the air"), out);
        assertFalse(out.contains("Airplane damage"), out);
    }

    @Test
    void theServerGivesBackTheMissilesChunkTicketsAsItStops() {
        String out = armed("load rocket_pods", "load standard_rocket 1", "key fire_missiles press", "tick 3");
        // The run's output must end with no "chunk tickets held" line.
        assertTrue(out.contains(":launch") && !out.contains("chunk tickets held"), out);
    }

    @Test
    void theHelpScreenFromTheModsListSavesItsSettingsWhichTheHudAndCuesUse() throws Exception {
        // Cue volume starts at 65% and each click steps it to 75%, 100%, then wraps to 0%.
        String out = armed("modconfig aerial_rockets", "screen", "click Telemetry: Off", "click Cue volume: 65%", "click Cue volume: 75%",
                "click Cue volume: 100%", "screen", "click Done");
        assertTrue(out.contains("| Homing Missiles Help") && out.contains("| Z Fire  /  G Weapon  /  R Target"), out);
        assertTrue(out.contains("[Telemetry: On] [Cue volume: 0%] [HUD: Minimal] [Done]"), out);
        String saved = Files.readString(PREFERENCES);
        assertTrue(saved.contains("telemetry=true") && saved.contains("cueVolume=0.0"), saved);
        // Read again at the next start: silent cues, and the telemetry strip.
        String flight = Main.play(String.join("\n", "give immersive_aircraft:airplane", "look 0 20", "useitem", "give immersive_aircraft:airplane",
                "look 180 35", "useitem", "ride", "input 1 0 0", "tick 60", "input 0 0 0", "load homing_rocket_pods", "load homing_rocket 2", "tick 45",
                "key fire_missiles press", "tick 2", "hud"));
        assertTrue(flight.contains("aerial_rockets:lock_tone (volume 0.00"), flight);
        assertTrue(flight.matches("(?s).*\\[hud] AIR  (EJECTION|BOOST)  .*"), flight);
    }
}
