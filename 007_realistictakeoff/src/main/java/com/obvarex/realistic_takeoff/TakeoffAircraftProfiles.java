/*
 * Supplies per-aircraft takeoff tuning from a properties file whose keys are an aircraft ID plus a
 * setting suffix. The file is read once, when the class initialises, so edits only take effect
 * after a restart. If the file is absent, one with neutral entries for five aircraft IDs is
 * written instead. forAircraft builds a Profile from those keys, clamping each number into its
 * range and falling back to neutral values for missing, unparsable or non-finite entries.
 */
package com.obvarex.realistic_takeoff;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public final class TakeoffAircraftProfiles {
    public record Profile(float rotationSpeedMultiplier, float runwayDistanceMultiplier, float rotationRate, boolean trainingHud) { }

    public static final Profile DEFAULT = new Profile(1f, 1f, .75f, false);
    private static final Properties VALUES = load();
    private TakeoffAircraftProfiles() { }

    public static Profile forAircraft(String id) {
        // Each call builds a new Profile. An ID with no entries gets 1, 1, 0.75 and false, the
        // same values as DEFAULT.
        return new Profile(value(id + ".rotation_speed_multiplier", 1f, .82f, 1.22f),
                value(id + ".runway_distance_multiplier", 1f, .65f, 1.6f),
                value(id + ".rotation_rate", .75f, .25f, 1.25f),
                Boolean.parseBoolean(VALUES.getProperty(id + ".training_hud", "false")));
    }

    private static float value(String key, float fallback, float min, float max) {
        try {
            float n = Float.parseFloat(VALUES.getProperty(key, Float.toString(fallback)).trim());
            // Out-of-range numbers are clamped rather than rejected: a stored rotation_rate of 2.0
            // becomes 1.25. NaN or infinity returns the fallback, since clamping NaN would keep
            // NaN.
            return Float.isFinite(n) ? Math.max(min, Math.min(max, n)) : fallback;
        } catch (RuntimeException ignored) { return fallback; }
    }

    private static Properties load() {
        Properties p = new Properties();
        Path file = Path.of("config", "realistic-takeoff-aircraft.properties");
        try {
            Files.createDirectories(file.getParent());
            if (Files.isRegularFile(file)) {
                try (Reader reader = Files.newBufferedReader(file)) { p.load(reader); }
            } else {
                for (String id : new String[] {"immersive_aircraft:biplane", "immersive_aircraft:bamboo_hopper",
                        "f15c_immersive_aircraft:f16", "f15c_immersive_aircraft:jas39", "f15c_immersive_aircraft:mig29"}) {
                    p.setProperty(id + ".rotation_speed_multiplier", "1.0");
                    p.setProperty(id + ".runway_distance_multiplier", "1.0");
                    p.setProperty(id + ".rotation_rate", "0.75");
                    p.setProperty(id + ".training_hud", "false");
                }
                try (Writer writer = Files.newBufferedWriter(file)) {
                    p.store(writer, "Realistic Takeoff 3.2.0 aircraft profiles. Keys use entity registry IDs. Restart after editing.\nTraining HUD is informational; it does not change the physics. Unlisted aircraft use normal calibration.");
                }
            }
        } catch (IOException | IllegalArgumentException error) {
            System.err.println("[Realistic Takeoff] Aircraft profiles could not load: " + error.getMessage());
        }
        return p;
    }
}
