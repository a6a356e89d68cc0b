/*
 * Plays scripted sessions with the fighter and aerial-rockets mods and checks the printed output:
 * flight status, vertex counts per texture, part angles, sounds, particles, network sync and the
 * written config. flight builds the common start (a jet placed from its item, boarded and
 * fuelled), fly plays it, and with appends steps. TAKE_OFF gets a jet airborne. Output is usually
 * split at each frame echo, so index 1 onward holds one frame's lines each, which vertices then
 * totals.
 */
package com.obvarex.f15c;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.main.Main;

class FighterJobsTest {
    /**
     * Deleted before every test, so a run only sees settings a test writes first.
     */
    private static final Path CONFIG = Path.of("config", "f15c-immersive-aircraft.json");
    /** Full throttle, a pull after the roll, then level climb: the jet is well up and fast. */
    private static final List<String> TAKE_OFF = List.of("throttle 1", "tick 60", "input 0 0 -1", "tick 20", "input 0 0 0", "tick 60");

    @BeforeAll
    static void fightersAndRockets() {
        System.setProperty("game.mods", "f15c_immersive_aircraft,aerial_rockets");
    }

    @BeforeEach
    void freshConfig() throws Exception {
        Files.deleteIfExists(CONFIG);
    }

    /** The jet placed from its item, boarded, fuelled with coal; then the pilot acts. */
    static String fly(String jet, List<String> lines) {
        return Main.play(flight(jet, lines));
    }

    /**
     * Returns the script text without playing it, so a test can put lines such as a player switch
     * in front of the jet's start.
     */
    static String flight(String jet, List<String> lines) {
        List<String> script = new ArrayList<>(List.of("give f15c_immersive_aircraft:" + jet, "look 0 60", "useitem", "ride", "look 0 0", "load coal 8"));
        script.addAll(lines);
        return String.join("\n", script);
    }

    /**
     * Copies first instead of adding to it, because TAKE_OFF and List.of lists are immutable.
     */
    static List<String> with(List<String> first, String... more) {
        List<String> all = new ArrayList<>(first);
        all.addAll(List.of(more));
        return all;
    }

    static int vertices(String frame, String texture) {
        // Sums the counts of every render line naming the texture. Such a line must end in ": N
        // vertices" or parseInt throws, and a frame without one gives 0.
        return frame.lines().filter(l -> l.startsWith("[render]") && l.contains(texture)).mapToInt(l -> Integer.parseInt(l.replaceAll(".*: (\\d+) vertices", "$1"))).sum();
    }

    @Test
    void eachOfTheNineJetsIsPlacedFromItsItemAndFlies() {
        for (String jet : List.of("f15c", "f16", "jas39", "mig29", "fa18e", "f14", "f35", "typhoon", "su35")) {
            String out = fly(jet, with(TAKE_OFF, "status"));
            assertTrue(out.contains("placed ") && out.contains("riding "), out);
            // The pattern requires the status line to say in the air, so each of the nine jets
            // must leave the ground on TAKE_OFF alone.
            assertTrue(out.matches("(?s).*riding [^\\n]* at [^\\n]*, in the air, engine .*"), jet + ": " + out);
        }
    }

    @Test
    void theGearKeyRaisesAndLowersTheGearInTheAirRefusesOnTheGroundAndIsSaved() {
        // The first gear press comes before TAKE_OFF, on the ground, and must be refused. Frames 1
        // to 4 are: gear down in the air, up after the press, still up after save and reload, and
        // down again after a second press.
        String out = fly("f15c", with(List.of("key landing_gear press"), with(TAKE_OFF, "frame third", "key landing_gear press", "tick 30",
                "frame third", "save", "reload", "ride", "frame third", "key landing_gear press", "tick 30", "frame third").toArray(String[]::new)));
        assertTrue(out.contains("[action bar] Landing gear locked: too close to the ground"), out);
        assertTrue(out.contains("[action bar] Landing gear up") && out.contains("[action bar] Landing gear down"), out);
        // Index 0 of the split is the text before the first frame, so the script's k-th frame is
        // index k.
        List<String> frames = List.of(out.split("> frame third"));
        int down = vertices(frames.get(1), "f15c.png"), up = vertices(frames.get(2), "f15c.png");
        assertTrue(up < down, out);
        assertEquals(up, vertices(frames.get(3), "f15c.png"), out);
        assertEquals(down, vertices(frames.get(4), "f15c.png"), out);
    }

    @Test
    void theGearKeyHintShowsOnceASession() {
        String out = fly("f16", List.of("dismount", "ride", "tick 2"));
        // dismount and ride board the jet a second time in the same run, yet the chat line must
        // appear exactly once.
        assertEquals(1, out.lines().filter(l -> l.equals("[chat] Press H to raise or lower the landing gear.")).count(), out);
    }

    @Test
    void theAfterburnerLightsAtHighPowerWithItsPlumeAndLayeredEngineSounds() {
        String low = fly("f15c", List.of("throttle 0.5", "tick 60", "frame third"));
        // At half throttle no plume is drawn after 60 ticks; the full-power run must draw one and
        // play all four engine layers.
        assertEquals(0, vertices(low, "jet_exhaust.png"), low);
        String high = fly("f15c", with(TAKE_OFF, "tick 60", "frame third"));
        assertTrue(vertices(high, "jet_exhaust.png") > 0, high);
        assertTrue(high.contains("[sound] f15c_immersive_aircraft:jet_start") && high.contains("[sound] f15c_immersive_aircraft:eagle_rumble")
                && high.contains("[sound] f15c_immersive_aircraft:eagle_turbine") && high.contains("[sound] f15c_immersive_aircraft:eagle_afterburner"), high);
    }

    @Test
    void onTheWheelsTheNoseStaysDownBelowRotationSpeed() {
        String out = fly("f15c", List.of("throttle 0.5", "tick 30", "input 0 0 -1", "tick 10", "status"));
        // The stick pulled back after 30 ticks at half throttle still leaves pitch 0 while the jet
        // is on the ground.
        assertTrue(out.matches("(?s).*riding F-15C Eagle at [^\\n]*, pitch 0, [^\\n]*on the ground.*"), out);
    }

    @Test
    void fastJetsDrawContrailsAndTheCameraStandsAtEachJetsDistance() {
        String ground = fly("f14", List.of("frame third"));
        // The distances come from the jet types, 17 for the F-14 and 15 for the F-15C. Only the
        // airborne F-15C draws trail vertices.
        assertTrue(ground.contains("[camera] third person back, 17.00 blocks") && vertices(ground, "trail.png") == 0, ground);
        String air = fly("f15c", with(TAKE_OFF, "frame third"));
        assertTrue(air.contains("[camera] third person back, 15.00 blocks") && vertices(air, "trail.png") > 0, air);
    }

    @Test
    void theConfigFileIsWrittenSanitisedAndObeyed() throws Exception {
        Files.createDirectories(CONFIG.getParent());
        Files.writeString(CONFIG, "{\"afterburnerEnabled\": false, \"afterburnerActivatePower\": 7}");
        String out = fly("f15c", with(TAKE_OFF, "tick 60", "frame third"));
        String written = Files.readString(CONFIG);
        // afterburnerActivatePower 7 must not survive the rewrite, while afterburnerEnabled false
        // is kept and obeyed: no plume appears even at full power.
        assertTrue(written.contains("\"tuningVersion\": 6") && written.contains("\"afterburnerEnabled\": false"), written);
        assertFalse(written.contains("\"afterburnerActivatePower\": 7"), written);
        assertEquals(0, vertices(out, "jet_exhaust.png"), out);
    }

    @Test
    void aDropTankShowsItsPartAndAerialRocketPodsTheirStoreModel() {
        // Built without fly, so no coal is loaded. Frames 1, 2 and 3 are: before any store, with
        // the drop tank and rocket pods, and after four rockets.
        List<String> script = new ArrayList<>(List.of("give f15c_immersive_aircraft:f15c", "look 0 60", "useitem", "ride", "look 0 0", "frame third",
                "load drop_tank", "load aerial_rockets:rocket_pods", "frame third", "load aerial_rockets:standard_rocket 4", "frame third"));
        String out = Main.play(String.join("\n", script));
        List<String> frames = List.of(out.split("> frame third"));
        assertTrue(out.contains("into upgrade slot") && out.contains("Rocket Pods into weapon slot"), out);
        assertTrue(vertices(frames.get(2), "f15c.png") > vertices(frames.get(1), "f15c.png"), out);
        // The store's loaded missile shows only with rockets aboard.
        assertTrue(vertices(frames.get(3), "fighter_rocket_store") > vertices(frames.get(2), "fighter_rocket_store"), out);
    }

    @Test
    void thePilotSitsInTheCockpitAndTheFirstPersonEyeIsCorrected() {
        String out = fly("f15c", List.of("status", "frame first"));
        // The player sits 1.5 above the jet and 3.0 further along z (65.5 − 64.0 and 4.4 − 1.4).
        // The first-person eye ends up 0.01 to 0.09 blocks from the eyes.
        assertTrue(out.contains("Player at 0.5 65.5 4.4") && out.contains("riding F-15C Eagle at 0.5 64.0 1.4"), out);
        assertTrue(out.matches("(?s).*\\[camera] first person, 0\\.0[1-9] blocks from the eyes.*"), out);
    }

    @Test
    void theSeatedPilotIsFittedAndPosedUntilHeGetsOut() {
        String out = fly("f15c", List.of("frame third", "dismount", "frame third"));
        // Seated, the player is drawn at half height with arms at -60° and legs at -90°; after
        // dismount, full size and 0° return.
        assertTrue(out.contains("[player] Player drawn at 0.50 of full height, arms -60°, legs -90°"), out);
        assertTrue(out.contains("[player] Player drawn at 1.00 of full height, arms 0°, legs 0°"), out);
    }

    @Test
    void theDropTankFillsFromTheBoilerAndIsBurnedFirst() {
        String out = Main.play(String.join("\n", "give f15c_immersive_aircraft:f15c", "look 0 60", "useitem", "ride", "look 0 0", "load drop_tank",
                "load coal 3", "status", "throttle 1", "tick 10", "status", "tick 200", "status"));
        // tank and coal each hold one line per status, in order: after loading, after 10 ticks at
        // full throttle, and after 200 more ticks.
        List<String> tank = out.lines().filter(l -> l.startsWith("upgrade slot 0: 1 Drop Tank")).toList();
        List<String> coal = out.lines().filter(l -> l.startsWith("boiler slot 2:")).toList();
        // After loading, the tank shows a 5/13 bar and 40% reserve. Within 10 ticks it reaches 80%
        // while boiler slot 2 holds one coal of the three loaded.
        assertTrue(tank.get(0).contains("[bar 5/13]") && tank.get(0).endsWith("| Reserve fuel: 40%"), out);
        assertTrue(tank.get(1).endsWith("| Reserve fuel: 80%") && coal.get(1).equals("boiler slot 2: 1 Coal"), out);
        // In flight the tank empties while the coal left in the boiler waits.
        int reserve = Integer.parseInt(tank.get(2).replaceAll(".*Reserve fuel: (\\d+)%", "$1"));
        assertTrue(reserve < 80 && reserve > 60 && coal.get(2).equals("boiler slot 2: 1 Coal"), out);
    }

    @Test
    void anIdlingEngineBlowsSmokeFromEachNozzle() {
        String out = fly("f15c", List.of("tick 30", "frame", "throttle 0.3", "tick 40", "frame", "tick 14", "frame"));
        List<String> frames = List.of(out.split("> frame"));
        // At zero throttle after 30 ticks, frame 1 has no line for this particle.
        assertFalse(frames.get(1).contains("[particles] f_123762_"), out);
        // Two nozzles, one puff each every 7th tick.
        assertTrue(frames.get(3).contains("[particles] f_123762_: 4"), out);
    }

    @Test
    void theRigMovesControlSurfacesWithTheStickAndFoldsTheGear() {
        // Frames show the F-14 at rest, after 3 ticks with the first input axis at 1 on the wheels
        // at half throttle, and after TAKE_OFF with the gear raised for 40 ticks. parts prints
        // each named part's angles.
        String out = fly("f14", with(List.of("frame", "parts left_stabilator left_rudder", "throttle 0.5", "tick 30", "input 1 0 0", "tick 3", "frame",
                "parts left_stabilator left_rudder", "input 0 0 0"), with(TAKE_OFF, "key landing_gear press", "tick 40", "frame", "parts nose_gear").toArray(String[]::new)));
        assertTrue(out.contains("[part] left_stabilator: x 0°, y 0°, z 0°") && out.contains("[part] left_rudder: x 0°, y 0°, z 0°"), out);
        // With that input, the left stabilator takes a negative x angle and the left rudder a
        // positive y angle, in that print order.
        assertTrue(out.matches("(?s).*\\[part] left_stabilator: x -[1-9]\\d*°.*\\[part] left_rudder: x 0°, y [1-9]\\d*°.*"), out);
        assertTrue(out.contains("[part] nose_gear: x -95°"), out);
    }

    @Test
    void theWheelsTurnAsTheJetRolls() {
        String out = fly("f15c", List.of("frame", "parts left_main_wheel", "tick 2", "frame", "parts left_main_wheel", "throttle 1", "tick 30", "frame",
                "parts left_main_wheel", "tick 2", "frame", "parts left_main_wheel"));
        List<String> wheel = out.lines().filter(l -> l.startsWith("[part] left_main_wheel")).toList();
        // Standing still, the wheel angles match 2 ticks apart; rolling at full throttle, they
        // differ.
        assertEquals(wheel.get(0), wheel.get(1), out);
        assertFalse(wheel.get(2).equals(wheel.get(3)), out);
    }

    @Test
    void theTomcatSweepsItsWingsBackWithSpeedOnceTheGearIsUp() {
        String out = fly("f14", with(List.of("frame", "parts left_outer_wing right_outer_wing"), with(TAKE_OFF, "key landing_gear press", "tick 40", "frame",
                "parts left_outer_wing right_outer_wing").toArray(String[]::new)));
        assertTrue(out.contains("[part] left_outer_wing: x 0°, y 0°, z 0°") && out.contains("[part] right_outer_wing: x 0°, y 0°, z 0°"), out);
        // Once swept, the outer wings turn 48° about y, mirrored left and right.
        assertTrue(out.contains("[part] left_outer_wing: x 0°, y -48°") && out.contains("[part] right_outer_wing: x 0°, y 48°"), out);
    }

    @Test
    void theCanopyIsDrawnInItsOwnPassOnceAFrame() {
        String out = fly("jas39", List.of("frame third", "frame third"));
        List<String> frames = List.of(out.split("> frame third"));
        int first = vertices(frames.get(1), "jas39_canopy.png");
        // The same nonzero count in two consecutive frames shows the canopy pass adds its vertices
        // once per frame and nothing builds up.
        assertTrue(first > 0 && first == vertices(frames.get(2), "jas39_canopy.png"), out);
    }

    @Test
    void theEngineLayersPlayOnAndAreMuffledInTheCockpit() {
        String out = fly("f15c", List.of("throttle 0.3", "tick 100", "frame third", "tick 30", "sounds", "frame first", "tick 30", "sounds"));
        // Reads the volume from each rumble line. sounds runs twice, so exactly two values are
        // expected: third person first, then first person.
        List<Double> rumble = out.lines().filter(l -> l.startsWith("[playing] f15c_immersive_aircraft:eagle_rumble"))
                .map(l -> Double.parseDouble(l.replaceAll(".*volume (\\d+\\.\\d+),.*", "$1"))).toList();
        assertEquals(2, rumble.size(), out);
        assertTrue(out.contains("[playing] f15c_immersive_aircraft:eagle_turbine") && out.contains("[playing] f15c_immersive_aircraft:eagle_afterburner"), out);
        // From the cockpit, the rumble must play below 85% of its third-person volume.
        assertTrue(rumble.get(1) < rumble.get(0) * 0.85, out);
    }

    @Test
    void weaponBaysTakeOnlyAerialRocketsPodsAndEjectAnyOtherWeapon() throws Exception {
        String before = fly("f15c", List.of("load immersive_aircraft:heavy_crossbow", "load aerial_rockets:rocket_pods",
                "load aerial_rockets:homing_rocket_pods", "save"));
        assertTrue(before.contains("loaded 1 Heavy Crossbow into inventory slot") && before.contains("Homing Rocket Pods into weapon slot 4"), before);
        // A save from before the bays were restricted: a crossbow where the homing pods were (an id of the same length).
        Path world = Path.of("saves", "world", "level.dat");
        // ISO-8859-1 maps each byte to one char and back, so the rest of the file survives the
        // text replacement byte for byte. Both ids are 33 characters long.
        String saved = new String(Files.readAllBytes(world), StandardCharsets.ISO_8859_1);
        Files.write(world, saved.replace("aerial_rockets:homing_rocket_pods", "immersive_aircraft:heavy_crossbow").getBytes(StandardCharsets.ISO_8859_1));
        String out = Main.play(String.join("\n", "reload", "ride", "tick 2", "status"));
        // On reload, the crossbow is dropped from the bay, the pods in slot 3 stay, and slot 4 is
        // left empty.
        assertTrue(out.contains("[drop] 1 immersive_aircraft:heavy_crossbow at") && out.contains("weapon slot 3: 1 Rocket Pods"), out);
        assertFalse(out.contains("weapon slot 4:"), out);
    }

    @Test
    void theLastSyncedWeaponSlotIsSentToNewTrackersAndOnChange() {
        String out = fly("f15c", List.of("load aerial_rockets:rocket_pods", "load aerial_rockets:homing_rocket_pods", "tick 10", "save", "reload"));
        // At placement (empty), within ten ticks of the change, and at once to the player joining the reloaded world.
        assertEquals(List.of("0 minecraft:air", "1 aerial_rockets:homing_rocket_pods", "1 aerial_rockets:homing_rocket_pods"),
                out.lines().filter(l -> l.startsWith("[network] F-15C Eagle slot 4: ")).map(l -> l.substring(30)).toList(), out);
    }

    @Test
    void theTomcatsWingtipTrailsFollowTheSweep() {
        String out = fly("f14", with(TAKE_OFF, "trails", "key landing_gear press", "tick 40", "trails"));
        // The third space-separated field of a trail line is read as x. Values 0 and 1 come from
        // the first trails call, values 2 and 3 from the second.
        List<Double> x = out.lines().filter(l -> l.startsWith("[trail]")).map(l -> Double.parseDouble(l.split(" ")[2])).toList();
        // Wingtip to wingtip: 10.8 blocks with the wings spread, about half once swept.
        assertEquals(10.8, x.get(1) - x.get(0), 0.01);
        assertTrue(x.get(3) - x.get(2) < 6, out);
    }

    @Test
    void theEngineDropsInPitchAsTheJetFliesAwayFromAListener() {
        // player Bob comes before the jet's start, so Bob is the pilot, and the later switch makes
        // Player the listener.
        String out = Main.play("player Bob\n" + flight("f15c", with(TAKE_OFF, "sounds", "player Player", "tick 20", "sounds")));
        // Pitch is the number before the closing parenthesis of each rumble line: first heard by
        // Bob, then by Player 20 ticks after the switch.
        List<Double> pitch = out.lines().filter(l -> l.startsWith("[playing] f15c_immersive_aircraft:eagle_rumble"))
                .map(l -> Double.parseDouble(l.replaceAll(".*pitch (\\d+\\.\\d+)\\)", "$1"))).toList();
        // Bob hears his own engine from the cockpit; the player on the ground hears it recede, lower.
        assertTrue(pitch.get(1) < pitch.get(0) * 0.94, out);
    }
}
