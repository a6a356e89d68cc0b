/*
 * Scripted end-to-end tests of the coordinate-strike pod. They cover the target screen that takes,
 * pastes and clears X/Y/Z, the launch checks that refuse a grounded, out-of-range or unarmed
 * launch, and the missile's climb, cruise and dive. pilot seats the player in an airplane with the
 * pod, save types and stores a target, and TAKE_OFF gets the aircraft airborne. lines flattens
 * these step lists in order for pilot's varargs, and assertions split the output on "+-- screen"
 * so that index n is the nth screen dump.
 */
package com.obvarex.aerial_rockets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.main.Main;

class CoordinateStrikeJobsTest {
    @BeforeEach
    void freshConfig() throws Exception {
        // Only the server config is removed; these tests write no client preferences.
        Files.deleteIfExists(Path.of("config", "homing-missiles.properties"));
    }

    /** An airplane with a coordinate pod and the missiles given; the pilot then acts. */
    static String pilot(int missiles, String... lines) {
        List<String> script = new ArrayList<>(List.of("give immersive_aircraft:airplane", "look 0 60", "useitem", "ride", "look 0 0",
                "load coordinate_missile_pods"));
        // With zero missiles no load step is added, which is how the no-ammunition case is built.
        if (missiles > 0) script.add("load coordinate_missile " + missiles);
        script.addAll(List.of(lines));
        return Main.play(String.join("\n", script));
    }

    /** Fire opens the target screen, where the target is typed and saved. */
    static List<String> save(int x, int y, int z) {
        // Fire opens the screen, each box is clicked before typing into it, then the target is
        // saved and the screen closed, and five ticks pass.
        return List.of("key fire_missiles press", "click X", "type " + x, "click Y", "type " + y, "click Z", "type " + z, "click Save target", "click Done", "tick 5");
    }

    /**
     * Full throttle for 60 ticks, a pitch input for 15, then level flight for 30 more; the launch
     * checks only pass after this.
     */
    static final List<String> TAKE_OFF = List.of("throttle 1", "tick 60", "input 0 0 -1", "tick 15", "input 0 0 0", "tick 30");

    static String[] lines(List<?>... parts) {
        List<String> all = new ArrayList<>();
        // Takes lists of any element type and calls toString on each, so step lists join in the
        // order given.
        for (List<?> part : parts) for (Object line : part) all.add(line.toString());
        return all.toArray(String[]::new);
    }

    @Test
    void fireWithTheCoordinatePodOpensTheTargetScreenThatSavesPastesAndClears() {
        // "type 12a" checks that the letter is dropped from a number box, leaving 12.
        String out = pilot(1, "hud", "key fire_missiles press", "screen", "click X", "type 12a", "click Y", "type 64", "click Z", "type 300",
                "click Save target", "tick 2", "screen", "clipboard x: -40; y: 70; z: 250", "click Paste coords", "screen",
                "click Clear", "tick 2", "screen");
        assertTrue(out.contains("[hud] MISSILE SYSTEM  CRD"), out);
        // Index 0 is the text before the first screen dump.
        List<String> screens = List.of(out.split("\\+-- screen"));
        assertTrue(screens.get(1).contains("| Coordinate strike") && screens.get(1).contains("No coordinate target set"), out);
        // The boxes take whole numbers only.
        assertTrue(screens.get(2).contains("X: 12  Y: 64  Z: 300") && screens.get(2).contains("Target saved"), out);
        assertTrue(screens.get(3).contains("X: -40  Y: 70  Z: 250") && screens.get(3).contains("Coordinates pasted"), out);
        assertTrue(screens.get(4).contains("X:   Y:   Z: ") && screens.get(4).contains("No coordinate target set"), out);
    }

    @Test
    void aLaunchIsPreparedAndConfirmedAndRefusedOnTheGroundOutOfRangeAndWithoutAmmo() {
        // The target is saved but the aircraft never takes off, so the launch button stays off.
        String grounded = pilot(1, lines(save(0, 64, 400), List.of("key fire_missiles press", "tick 2", "screen")));
        assertTrue(grounded.contains("Take off before launching a coordinate") && grounded.contains("[Launch missile (off)]"), grounded);
        // A target at z 3000 is refused as out of range even after take-off, while z 400 passes in
        // the other cases.
        String far = pilot(1, lines(save(0, 64, 3000), TAKE_OFF, List.of("key fire_missiles press", "tick 2", "screen")));
        assertTrue(far.contains("Target is outside launch range"), far);
        String empty = pilot(0, lines(save(0, 64, 400), TAKE_OFF, List.of("key fire_missiles press", "tick 2", "screen")));
        assertTrue(empty.contains("No coordinate missile ammunition"), empty);
        // The first Launch click, two ticks after opening, meets the disabled button. After ten
        // more ticks the button is on, and the second click fires one missile and closes the
        // screen, leaving one round.
        String ready = pilot(2, lines(save(0, 64, 400), TAKE_OFF, List.of("key fire_missiles press", "tick 2", "screen", "click Launch missile",
                "tick 10", "screen", "click Launch missile", "tick 2", "screen", "hud")));
        List<String> screens = List.of(ready.split("\\+-- screen"));
        assertTrue(screens.get(1).contains("Ready. Confirm to launch one missile.") && screens.get(1).contains("[Launch missile (off)]"), ready);
        assertTrue(screens.get(2).contains("[Launch missile]"), ready);
        assertEquals(1, ready.lines().filter(l -> l.contains("aerial_rockets:launch")).count(), ready);
        assertTrue(ready.contains("(no screen open)") && ready.contains("[hud] AMMO  1"), ready);
    }

    @Test
    void theTargetKeyReopensTheStoredTargetToClearOrChangeIt() {
        // Esc closes the screen, and R reopens it showing the stored target, which is then cleared
        // and replaced.
        String out = pilot(1, lines(save(0, 64, 3000), TAKE_OFF, List.of("key fire_missiles press", "tick 2", "esc", "tick 5", "key cycle_target press",
                "tick 2", "screen", "tick 5", "click Clear", "tick 2", "screen", "click X", "type 10", "click Y", "type 64", "click Z", "type 500",
                "click Save target", "tick 2", "screen")));
        List<String> screens = List.of(out.split("\\+-- screen"));
        assertTrue(screens.get(1).contains("X: 0  Y: 64  Z: 3000") && screens.get(1).contains("Target saved"), out);
        assertTrue(screens.get(2).contains("X:   Y:   Z: ") && screens.get(2).contains("No coordinate target set"), out);
        assertTrue(screens.get(3).contains("X: 10  Y: 64  Z: 500") && screens.get(3).contains("Target saved"), out);
    }

    @Test
    void theMissileClimbsCruisesAndDivesOntoTheTargetWithItsHudLabel() {
        // Launch is clicked 12 ticks after fire, past the button's delay; the hud is then read
        // every 20 ticks for 320 ticks.
        List<String> watch = new ArrayList<>(List.of("key fire_missiles press", "tick 12", "click Launch missile"));
        for (int i = 0; i < 16; i++) watch.addAll(List.of("tick 20", "hud"));
        String out = pilot(1, lines(save(0, 64, 900), TAKE_OFF, watch));
        // Keeps the phase word from each CRD hud line in first-seen order, so the list shows both
        // which phases occurred and their order.
        List<String> phases = out.lines().filter(l -> l.startsWith("[hud] CRD  ")).map(l -> l.split("  ")[1]).distinct().toList();
        assertEquals(List.of("CLIMB", "CRUISE", "DIVE"), phases, out);
        assertTrue(out.matches("(?s).*\\[hud] CRD  CLIMB  IMPACT ~0:\\d\\d.*"), out);
        assertTrue(out.matches("(?s).*aerial_rockets:explode[1-4].*\\[hud] CRD  DIVE  TARGET REACHED.*"), out);
    }
}
