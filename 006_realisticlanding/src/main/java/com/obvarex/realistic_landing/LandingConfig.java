/*
 * Builds an immutable settings object from one properties file. load starts from the defaults,
 * lays the file's entries over them, stamps the current version and writes everything back. The
 * constructor then parses each key through bool, integer, decimal or HudAnchor.parse. Parsing
 * never throws: a bad value costs only that key, which falls back to its default. Because the file
 * is rewritten on every load, edited values survive but comments and key order do not, and unknown
 * keys read from the file are written back as they are.
 */
package com.obvarex.realistic_landing;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Properties;

/**
 * Global settings from one properties file. Missing, blank or unreadable values fall back to
 * defaults, and numbers clamp to fixed ranges.
 */
public final class LandingConfig {
    private static final int CURRENT_CONFIG_VERSION = 1;
    /**
     * A relative path, so the file goes under config in the working directory the game was started
     * from.
     */
    private static final Path PATH = Path.of("config", "realistic-landing.properties");
    public final boolean enabled;
    public final boolean engineSwitch;
    public final float idleThrottle;
    public final float minimumGroundThrottle;
    public final float goAroundThrottle;
    public final float approachHeight;
    public final float maximumFlareHeight;
    public final float decisionHeight;
    public final boolean hardLandingDamage;
    public final float damageMultiplier;
    public final float airThrottleRetention;
    public final float brakingStrength;
    public final boolean hudEnabled;
    public final int ratingDisplayTicks;
    public final HudAnchor hudAnchor;
    public final int hudOffsetX;
    public final int hudOffsetY;
    public final boolean practiceFeedback;

    private LandingConfig(Properties values) {
        enabled = bool(values, "enabled", true);
        engineSwitch = bool(values, "engine_switch", true);
        // Above 0, so the switch can start the engine; below the 0.32 at which braking ends.
        idleThrottle = decimal(values, "idle_throttle", .05f, .01f, .30f);
        minimumGroundThrottle = decimal(values, "minimum_ground_throttle", .30f, .05f, 1f);
        // Above the taxi exit power of 0.48, so approach power never counts as a go-around.
        goAroundThrottle = decimal(values, "go_around_throttle", .78f, .50f, 1f);
        approachHeight = decimal(values, "approach_height", 16f, 6f, 40f);
        maximumFlareHeight = decimal(values, "maximum_flare_height", 5f, 1.35f, 12f);
        decisionHeight = decimal(values, "decision_height", 6f, 1f, 24f);
        hardLandingDamage = bool(values, "hard_landing_damage", true);
        damageMultiplier = decimal(values, "damage_multiplier", 1f, 0f, 4f);
        // A per-tick share of speed kept, like the rollout retention of 0.930 to 0.9992.
        airThrottleRetention = decimal(values, "air_throttle_retention", .99f, .90f, 1f);
        brakingStrength = decimal(values, "braking_strength", 1f, .25f, 2f);
        hudEnabled = bool(values, "hud_enabled", true);
        ratingDisplayTicks = integer(values, "rating_display_ticks", 140, 40, 300);
        // Unlike the numeric keys, an unknown anchor name is not clamped but falls to MIDDLE_LEFT,
        // which is also the default.
        hudAnchor = HudAnchor.parse(values.getProperty("hud_anchor", "middle_left"));
        hudOffsetX = integer(values, "hud_offset_x", 9, -500, 500);
        hudOffsetY = integer(values, "hud_offset_y", -32, -500, 500);
        practiceFeedback = bool(values, "practice_feedback", true);
    }

    /**
     * Defaults go first and stored values on top, then the version stamp. The rewritten file
     * therefore holds every current key. Any I/O or malformed-escape failure still yields a config
     * built from the values gathered so far.
     */
    public static LandingConfig load() {
        // Starting from the defaults means every key is present both for parsing and for the
        // rewrite, even on a first run with no file.
        Properties values = defaults();
        try {
            // Creating the directory first lets the write succeed on a first run; if this throws,
            // the defaults alone are used and nothing is written.
            Files.createDirectories(PATH.getParent());
            if (Files.isRegularFile(PATH)) {
                Properties stored = new Properties();
                try (Reader reader = Files.newBufferedReader(PATH)) { stored.load(reader); }
                // Stored entries replace defaults key by key and add any keys the defaults lack.
                values.putAll(stored);
            }
            // Set after putAll so that an older stored version number is replaced.
            values.setProperty("config_version", Integer.toString(CURRENT_CONFIG_VERSION));
            // If only the write fails, values already hold the stored entries, so the settings
            // still follow the file that was read.
            write(values);
        } catch (IOException | IllegalArgumentException exception) {
            System.err.println("[Realistic Landing] Could not read or create " + PATH + ": " + exception.getMessage());
        }
        return new LandingConfig(values);
    }

    /**
     * This overwrites the whole file. Properties.store keeps neither hand-written comments nor key
     * order.
     */
    private static void write(Properties values) throws IOException {
        // The default open options create the file or truncate it before store writes.
        try (Writer writer = Files.newBufferedWriter(PATH)) {
            // Properties.store writes this text as comment lines, adds a timestamp comment, then
            // escapes and writes each entry.
            values.store(writer, """
                    Realistic Landing 3.2.0
                    Approach, flare, touchdown and rollout settings. Heights are in blocks, throttles 0 to 1.
                    The engine switch key turns the engine off or back on at idle_throttle.""");
        }
    }

    private static Properties defaults() {
        Properties values = new Properties();
        values.setProperty("config_version", Integer.toString(CURRENT_CONFIG_VERSION));
        values.setProperty("enabled", "true");
        values.setProperty("engine_switch", "true");
        values.setProperty("idle_throttle", "0.05");
        values.setProperty("minimum_ground_throttle", "0.30");
        values.setProperty("go_around_throttle", "0.78");
        values.setProperty("approach_height", "16.0");
        values.setProperty("maximum_flare_height", "5.0");
        values.setProperty("decision_height", "6.0");
        values.setProperty("hard_landing_damage", "true");
        values.setProperty("damage_multiplier", "1.0");
        values.setProperty("air_throttle_retention", "0.99");
        values.setProperty("braking_strength", "1.0");
        values.setProperty("hud_enabled", "true");
        values.setProperty("rating_display_ticks", "140");
        values.setProperty("hud_anchor", "middle_left");
        values.setProperty("hud_offset_x", "9");
        values.setProperty("hud_offset_y", "-32");
        values.setProperty("practice_feedback", "true");
        return values;
    }

    /**
     * Only "true" or "false", in any case, are accepted. Anything else keeps the fallback.
     */
    private static boolean bool(Properties values, String key, boolean fallback) {
        String value = values.getProperty(key);
        if (value == null) return fallback;
        // Trimming and lower-casing with Locale.ROOT make " TRUE " read as true whatever the
        // default locale; "yes" or "1" keep the fallback.
        return switch (value.trim().toLowerCase(Locale.ROOT)) {
            case "true" -> true;
            case "false" -> false;
            default -> fallback;
        };
    }

    /**
     * Blank or non-numeric text, including numbers beyond int range, returns the fallback.
     */
    private static int integer(Properties values, String key, int fallback, int minimum, int maximum) {
        try {
            // Example: rating_display_ticks=500 clamps to 300, while "abc" returns 140 without
            // clamping; every fallback already lies inside its own range.
            return Math.max(minimum, Math.min(maximum, Integer.parseInt(values.getProperty(key, Integer.toString(fallback)).trim())));
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    private static float decimal(Properties values, String key, float fallback, float minimum, float maximum) {
        try {
            // Float.parseFloat also accepts exponents and a trailing f or d, so "0.5f" reads as
            // 0.5; for idle_throttle that then clamps to 0.30.
            float value = Float.parseFloat(values.getProperty(key, Float.toString(fallback)).trim());
            // NaN and infinities parse without error; they return the fallback instead of clamping.
            return Float.isFinite(value) ? Math.max(minimum, Math.min(maximum, value)) : fallback;
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    public enum HudAnchor {
        TOP_LEFT("top_left"), TOP_RIGHT("top_right"), TOP_CENTER("top_center"),
        MIDDLE_LEFT("middle_left"), MIDDLE_RIGHT("middle_right"),
        BOTTOM_LEFT("bottom_left"), BOTTOM_RIGHT("bottom_right"), BOTTOM_CENTER("bottom_center");
        /**
         * The lower-case text the file uses for this anchor; parse compares against it.
         */
        public final String serializedName;
        HudAnchor(String serializedName) { this.serializedName = serializedName; }
        /**
         * Case and surrounding spaces are ignored. Null or unknown names give MIDDLE_LEFT.
         */
        static HudAnchor parse(String value) {
            // Example: " Top_Right " normalises to top_right and gives TOP_RIGHT, while
            // "top-right" with a hyphen matches nothing and gives MIDDLE_LEFT.
            String normalized = value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
            for (HudAnchor candidate : values()) if (candidate.serializedName.equals(normalized)) return candidate;
            return MIDDLE_LEFT;
        }
    }
}
