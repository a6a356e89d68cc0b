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
    private static final Path CONFIG = Path.of("config");

    @BeforeEach
    void freshConfig() throws Exception {
        for (String name : List.of("realistic-takeoff.properties", "realistic-takeoff-aircraft.properties", "realistic-takeoff-training.txt"))
            Files.deleteIfExists(CONFIG.resolve(name));
    }

    /** An airplane placed on the flat stone ground, boarded, the pilot looking ahead. */
    static String fly(String... lines) {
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
        Files.writeString(CONFIG.resolve("realistic-takeoff.properties"), "enabled=false\n");
    }

    @Test
    void theGroundRollStartsAtTheLoweredThrottleGate() throws Exception {
        String rolled = fly("throttle 0.5", "tick 40", "status", "hud");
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
        assertTrue(speeds(staged).get(0) < speeds(plain).get(0), staged + plain);
        // Unshaped, the airplane is airborne by then; held to 60 % lift before rotation, it stays on its wheels.
        assertTrue(staged.lines().filter(l -> l.startsWith("riding Airplane at")).allMatch(l -> l.contains("on the ground")), staged);
        assertTrue(plain.lines().filter(l -> l.startsWith("riding Airplane at")).anyMatch(l -> l.contains("in the air")), plain);
    }

    @Test
    void aTakeoffRotatesLiftsOffClimbsAndIsRated() {
        String out = fly("throttle 1", "tick 60", "hud", "input 0 0 -1", "tick 15", "hud", "input 0 0 0", "tick 30", "hud", "tick 100", "hud");
        List<String> phases = out.lines().filter(l -> l.matches("\\[hud] (Takeoff roll|Rotate|Liftoff|Initial climb|.* takeoff)")).toList();
        assertEquals(List.of("[hud] Takeoff roll", "[hud] Liftoff", "[hud] Initial climb"), phases.subList(0, 3));
        assertTrue(phases.get(3).matches("\\[hud] (Excellent|Good|Acceptable|Poor|Unsafe) takeoff"), out);
        assertTrue(out.matches("(?s).*\\[hud] Score \\d+\\n\\[hud] Tip: .*"), out);
    }
}
