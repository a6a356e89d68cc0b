/*
 * Loads the global takeoff settings into an immutable TakeoffConfig. load starts from built-in
 * defaults, migrates and overlays the stored file, stamps the current config_version, strips
 * retired keys and writes the merged set back. After a successful load, the file therefore lists
 * every current key. The constructor then parses each value with clamping and fallbacks, so
 * malformed or out-of-range entries never reach callers. If file access fails, the settings still
 * come from the defaults plus whatever was merged before the failure.
 */
package com.obvarex.realistic_takeoff;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Properties;

public final class TakeoffConfig {
    /**
     * Stored files go through migrate based on their config_version, and this number is written
     * back after every load.
     */
    private static final int CURRENT_CONFIG_VERSION = 6;
    private static final Path PATH = Path.of("config", "realistic-takeoff.properties");
    public final boolean enabled;
    public final float minimumGroundThrottle;
    public final float minimumGroundThrust;
    public final float takeoffPowerThreshold;
    public final float rotationSpeedMultiplier;
    public final float runwayDistanceMultiplier;
    public final float initialClimbHeight;
    public final boolean hudEnabled;
    public final int ratingDisplayTicks;
    public final HudAnchor hudAnchor;
    public final int hudOffsetX;
    public final int hudOffsetY;
    public final boolean trainingHud;
    public final float cueVolume;

    /**
     * Each field is parsed on its own, so one bad entry resets only that field. Ranges are
     * inclusive: minimum_ground_thrust 0.9 becomes 0.70, and cue_volume -1 becomes 0.
     */
    private TakeoffConfig(Properties values) {
        enabled = bool(values, "enabled", true);
        minimumGroundThrottle = decimal(values, "minimum_ground_throttle", .30f, .05f, 1f);
        minimumGroundThrust = decimal(values, "minimum_ground_thrust", .30f, .12f, .70f);
        takeoffPowerThreshold = decimal(values, "takeoff_power_threshold", .82f, .60f, 1f);
        rotationSpeedMultiplier = decimal(values, "rotation_speed_multiplier", 1f, .82f, 1.22f);
        runwayDistanceMultiplier = decimal(values, "runway_distance_multiplier", 1f, .65f, 1.60f);
        initialClimbHeight = decimal(values, "initial_climb_height", 12f, 6f, 28f);
        hudEnabled = bool(values, "hud_enabled", true);
        ratingDisplayTicks = integer(values, "rating_display_ticks", 140, 40, 300);
        // An unknown anchor name gives middle_left rather than an error.
        hudAnchor = HudAnchor.parse(values.getProperty("hud_anchor", "middle_left"));
        hudOffsetX = integer(values, "hud_offset_x", 9, -500, 500);
        hudOffsetY = integer(values, "hud_offset_y", -32, -500, 500);
        trainingHud = bool(values, "training_hud", false);
        cueVolume = decimal(values, "cue_volume", 1f, 0f, 1f);
    }

    public static TakeoffConfig load() {
        Properties values = defaults();
        try {
            Files.createDirectories(PATH.getParent());
            if (Files.isRegularFile(PATH)) {
                Properties stored = new Properties();
                try (Reader reader = Files.newBufferedReader(PATH)) { stored.load(reader); }
                // Migration runs on the stored values before they replace the defaults, so it only
                // sees what the file actually contains.
                migrate(stored);
                // Stored keys replace the defaults, including keys no field reads. Retired ones
                // are removed just below.
                values.putAll(stored);
            }
            // The version is forced after merging, so a migrated file is recorded as current and
            // is not migrated again.
            values.setProperty("config_version", Integer.toString(CURRENT_CONFIG_VERSION));
            removeLegacyModes(values);
            // The file is rewritten on every start. Properties.store puts in its own comment and
            // key order, so user comments and layout are not kept.
            write(values);
        } catch (IOException | IllegalArgumentException exception) {
            System.err.println("[Realistic Takeoff] Could not read or create " + PATH + ": " + exception.getMessage());
        }
        // This line is reached even after a failure, so callers always get a usable config.
        return new TakeoffConfig(values);
    }

    private static void migrate(Properties values) {
        // A missing or unparsable version counts as 0, and a larger one is clamped to the current
        // version. Only files below 3 get the changes below.
        int version = integer(values, "config_version", 0, 0, CURRENT_CONFIG_VERSION);
        if (version < 3) {
            // For these files, a hud_offset_y of exactly 0 becomes the current default of -32.
            if ("0".equals(values.getProperty("hud_offset_y", "").trim())) values.setProperty("hud_offset_y", "-32");
            migrateBlank(values, "minimum_ground_thrust", "0.30");
            // A rotation_speed_multiplier that is blank or absent in the stored file is set to
            // 1.00.
            String oldMultiplier = values.getProperty("rotation_speed_multiplier", "").trim();
            if (oldMultiplier.isEmpty()) {
                values.setProperty("rotation_speed_multiplier", "1.00");
            }
        }
    }

    /**
     * Only a key that is present but blank is replaced. An absent key is left to the defaults.
     */
    private static void migrateBlank(Properties values, String key, String replacement) {
        String stored = values.getProperty(key);
        if (stored != null && stored.trim().isEmpty()) values.setProperty(key, replacement);
    }

    /**
     * Removes keys that no field reads, from the merged values, so they disappear from the
     * rewritten file.
     */
    private static void removeLegacyModes(Properties values) {
        values.remove("preset");
        values.remove("minimum_runway_ticks");
        values.remove("liftoff_ticks");
        values.remove("initial_climb_ticks");
        values.remove("pitch_smoothing");
        values.remove("runway_stability");
        values.remove("stall_assist");
        values.remove("stall_sink_strength");
        values.remove("payload_effects");
        values.remove("hud_layout_version");
    }

    private static void write(Properties values) throws IOException {
        try (Writer writer = Files.newBufferedWriter(PATH)) {
            values.store(writer, """
                    Realistic Takeoff 3.2.0
                    Takeoff calibration and display settings. Training is informational.
                    Takeoff physics release after initial climb and during invalid airborne departures.""");
        }
    }

    private static Properties defaults() {
        Properties values = new Properties();
        values.setProperty("config_version", Integer.toString(CURRENT_CONFIG_VERSION));
        values.setProperty("enabled", "true");
        values.setProperty("minimum_ground_throttle", "0.30");
        values.setProperty("minimum_ground_thrust", "0.30");
        values.setProperty("takeoff_power_threshold", "0.82");
        values.setProperty("rotation_speed_multiplier", "1.00");
        values.setProperty("runway_distance_multiplier", "1.00");
        values.setProperty("initial_climb_height", "12.0");
        values.setProperty("hud_enabled", "true");
        values.setProperty("rating_display_ticks", "140");
        values.setProperty("hud_anchor", "middle_left");
        values.setProperty("hud_offset_x", "9");
        values.setProperty("hud_offset_y", "-32");
        values.setProperty("training_hud", "false");
        values.setProperty("cue_volume", "1.0");
        return values;
    }

    /**
     * Only true or false is accepted, ignoring case and surrounding spaces. Anything else, such as
     * yes or 1, returns the fallback.
     */
    private static boolean bool(Properties values, String key, boolean fallback) {
        String value = values.getProperty(key);
        if (value == null) return fallback;
        return switch (value.trim().toLowerCase(Locale.ROOT)) {
            case "true" -> true;
            case "false" -> false;
            default -> fallback;
        };
    }

    /**
     * Parses and then clamps. Text like 12.5 or a blank returns the fallback, while 1000 for
     * rating_display_ticks becomes 300.
     */
    private static int integer(Properties values, String key, int fallback, int minimum, int maximum) {
        try {
            return Math.max(minimum, Math.min(maximum, Integer.parseInt(values.getProperty(key, Integer.toString(fallback)).trim())));
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    /**
     * Unlike integer, a NaN or infinite result returns the fallback instead of being clamped.
     */
    private static float decimal(Properties values, String key, float fallback, float minimum, float maximum) {
        try {
            float value = Float.parseFloat(values.getProperty(key, Float.toString(fallback)).trim());
            return Float.isFinite(value) ? Math.max(minimum, Math.min(maximum, value)) : fallback;
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    /**
     * Where the HUD panel attaches on screen; serializedName is the spelling used in the config
     * file.
     */
    public enum HudAnchor {
        TOP_LEFT("top_left"), TOP_RIGHT("top_right"), TOP_CENTER("top_center"),
        MIDDLE_LEFT("middle_left"), MIDDLE_RIGHT("middle_right"),
        BOTTOM_LEFT("bottom_left"), BOTTOM_RIGHT("bottom_right"), BOTTOM_CENTER("bottom_center");
        public final String serializedName;
        HudAnchor(String serializedName) { this.serializedName = serializedName; }
        /**
         * Matching ignores case and surrounding spaces. Null or unknown text gives MIDDLE_LEFT.
         */
        static HudAnchor parse(String value) {
            String normalized = value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
            for (HudAnchor candidate : values()) if (candidate.serializedName.equals(normalized)) return candidate;
            return MIDDLE_LEFT;
        }
    }
}
