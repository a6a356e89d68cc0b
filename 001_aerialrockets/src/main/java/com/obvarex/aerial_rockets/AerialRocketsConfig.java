/*
 * Holds the tunable numbers and switches for missile damage, seeking, motor phases,
 * countermeasures, coordinate strikes and the HUD, each field starting at a built-in default.
 * load() builds one instance and reads homing-missiles.properties from the config folder under the
 * working directory, or aerial-rockets.properties when only that file exists. It clamps each value
 * into a fixed range, upgrades a few stale defaults from older files, then writes every effective
 * value back to homing-missiles.properties stamped as configVersion 9. An I/O or runtime failure
 * is logged and the instance is still returned, so callers receive defaults for whatever was not
 * read.
 */
package com.obvarex.aerial_rockets;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public final class AerialRocketsConfig {
    /**
     * Explosion powers for each missile kind; load() clamps each to 0–20, while
     * armorPiercingDirectDamage may go up to 200 and trainingDirectDamage only to 20.
     */
    public float standardExplosionPower = 5.0F;
    public float highExplosivePower = 7.0F;
    public float napalmExplosionPower = 4.5F;
    public float armorPiercingExplosionPower = 2.25F;
    public float guidedExplosionPower = 5.25F;
    public float armorPiercingDirectDamage = 36.0F;
    public float trainingDirectDamage = 0.0F;

    /**
     * Distance limits that load() clamps: maxRange to 32–1000, armingDistance to 0–64, infrared
     * and ground lock ranges to 32–600, and radar lock range to 32–800.
     */
    public double maxRange = 260.0;
    public double armingDistance = 10.0;
    public double infraredLockRange = 190.0;
    public double radarLockRange = 260.0;
    public double groundLockRange = 220.0;
    public double homingFieldOfViewDegrees = 72.0;
    public double groundFieldOfViewDegrees = 104.0;
    public double seekerGimbalDegrees = 78.0;
    /**
     * Lock gains are clamped to 0.001–0.1 and lockDecayPerTick to 0.001–0.2; for files older than
     * configVersion 7, an exact lockGainPerTick of 0.014 or radarLockGainPerTick of 0.01 is raised
     * to these defaults.
     */
    public double lockGainPerTick = 0.022;
    public double radarLockGainPerTick = 0.018;
    public double groundLockGainPerTick = 0.024;
    public double lockDecayPerTick = 0.022;
    /**
     * Clamped to 0.1–1.0; in files older than configVersion 7, a stored value of exactly 0.86 is
     * replaced by 0.82.
     */
    public double minimumLaunchQuality = 0.82;
    public int lockVisibilityGraceTicks = 10;
    public double lockReacquireRetention = 0.72;
    /**
     * Motor timing in ticks: ignitionDelayTicks is clamped to 0–20, boostTicks to 1–80 and
     * sustainTicks to 1–240, so both motor phases last at least one tick.
     */
    public int ignitionDelayTicks = 4;
    public int boostTicks = 16;
    public int sustainTicks = 58;
    public double boostAcceleration = 0.115;
    public double sustainAcceleration = 0.026;
    public double maximumMissileSpeed = 3.55;
    /**
     * Clamped to 0.9–1.0, so this factor can never exceed 1.
     */
    public double coastDrag = 0.996;
    public double proportionalNavigation = 3.4;
    public double homingTurnRateDegrees = 4.6;
    public double homingLeadFactor = 0.72;
    public double proximityFuseRadius = 3.2;
    public int seekerMemoryTicks = 24;
    public boolean missileChunkLoading = true;
    public int missileChunkLookAheadTicks = 6;

    public int rippleDelayTicks = 4;
    /**
     * Clamped to 2–6, so an unguided salvo always holds at least two rockets.
     */
    public int unguidedSalvoSize = 3;
    public double unguidedInaccuracy = 0.035;
    public int trailDensity = 4;
    public int countermeasureCooldownTicks = 14;
    public int countermeasureBurstSize = 6;
    public int countermeasureLifetimeTicks = 70;
    public double flareDecoyStrength = 0.78;
    public double chaffDecoyStrength = 0.72;

    public double countermeasureEffectiveRange = 30.0;
    public double incomingWarningRange = 280.0;

    /**
     * coordinateMaxRange is clamped to 64–4096 and coordinateMinimumRange to 32–1024; each is
     * clamped on its own, with no check between the two.
     */
    public double coordinateMaxRange = 1024.0;
    public double coordinateMinimumRange = 128.0;
    public int coordinateMaxActive = 4;
    public int coordinateMaxPerPilot = 1;
    public int coordinateLifetimeTicks = 1200;

    /**
     * Read with Boolean.parseBoolean, so any stored text other than true, in any letter case,
     * loads as false even when the default is true.
     */
    public boolean terrainDamage = true;
    public boolean fireSpread = true;
    public boolean cameraShake = true;
    public boolean friendlyFire = false;
    public boolean hudEnabled = true;
    /**
     * hudScale is clamped to 0.6–1.4, hudOpacity to 0.25–1.0 and both HUD offsets to -1000–1000.
     */
    public double hudScale = 0.88;
    public double hudOpacity = 0.92;
    public int hudOffsetX = 0;
    public int hudOffsetY = 0;
    public boolean colorblindHud = false;
    public boolean showImpactPredictor = true;

    /**
     * Entity locking has no settings of its own: these three accessors return the ground fields,
     * so editing a ground value also changes entity locking.
     */
    public double entityLockRange() { return groundLockRange; }
    public double entityFieldOfViewDegrees() { return groundFieldOfViewDegrees; }
    public double entityLockGainPerTick() { return groundLockGainPerTick; }

    /**
     * Each call builds a new instance and rewrites the file, so every call repeats the disk read
     * and write.
     */
    public static AerialRocketsConfig load() {
        AerialRocketsConfig config = new AerialRocketsConfig();
        // Resolved against the JVM's working directory, not the location of the mod jar.
        Path directory = Path.of(System.getProperty("user.dir"), "config");
        Path path = directory.resolve("homing-missiles.properties");
        Path legacyPath = directory.resolve("aerial-rockets.properties");
        Properties p = new Properties();

        try {
            // Creates the folder before any read so that the store further down has somewhere to
            // write; an existing folder is accepted.
            Files.createDirectories(directory);

            // The new file wins whenever it exists; with neither file present, p stays empty and
            // every lookup below falls back to the field default.
            Path source = Files.exists(path) ? path : legacyPath;

            if (Files.exists(source)) {
                try (InputStream stream = Files.newInputStream(source)) {
                    p.load(stream);
                }
            }

            // A missing key reads as 0, so a legacy file or a file without a version stamp always
            // goes through the version-7 upgrade below.
            int configVersion = intValue(p, "configVersion", 0, 0, Integer.MAX_VALUE);

            // Each read passes the current field as the fallback, so a missing or unparseable key
            // leaves the default unchanged; the fields are assigned one by one, so a failure
            // part-way keeps the values already read.
            config.standardExplosionPower = floatValue(p, "standardExplosionPower", config.standardExplosionPower, 0.0F, 20.0F);
            config.highExplosivePower = floatValue(p, "highExplosivePower", config.highExplosivePower, 0.0F, 20.0F);
            config.napalmExplosionPower = floatValue(p, "napalmExplosionPower", config.napalmExplosionPower, 0.0F, 20.0F);
            config.armorPiercingExplosionPower = floatValue(p, "armorPiercingExplosionPower", config.armorPiercingExplosionPower, 0.0F, 20.0F);
            config.guidedExplosionPower = floatValue(p, "guidedExplosionPower", config.guidedExplosionPower, 0.0F, 20.0F);
            config.armorPiercingDirectDamage = floatValue(p, "armorPiercingDirectDamage", config.armorPiercingDirectDamage, 0.0F, 200.0F);
            config.trainingDirectDamage = floatValue(p, "trainingDirectDamage", config.trainingDirectDamage, 0.0F, 20.0F);
            config.maxRange = doubleValue(p, "maxRange", config.maxRange, 32.0, 1000.0);
            config.armingDistance = doubleValue(p, "armingDistance", config.armingDistance, 0.0, 64.0);
            config.infraredLockRange = doubleValue(p, "infraredLockRange", config.infraredLockRange, 32.0, 600.0);
            config.radarLockRange = doubleValue(p, "radarLockRange", config.radarLockRange, 32.0, 800.0);
            config.groundLockRange = doubleValue(p, "groundLockRange", config.groundLockRange, 32.0, 600.0);
            config.homingFieldOfViewDegrees = doubleValue(p, "homingFieldOfViewDegrees", config.homingFieldOfViewDegrees, 8.0, 180.0);
            config.groundFieldOfViewDegrees = doubleValue(p, "groundFieldOfViewDegrees", config.groundFieldOfViewDegrees, 16.0, 180.0);
            config.seekerGimbalDegrees = doubleValue(p, "seekerGimbalDegrees", config.seekerGimbalDegrees, 10.0, 170.0);
            config.lockGainPerTick = doubleValue(p, "lockGainPerTick", config.lockGainPerTick, 0.001, 0.1);
            config.radarLockGainPerTick = doubleValue(p, "radarLockGainPerTick", config.radarLockGainPerTick, 0.001, 0.1);
            config.groundLockGainPerTick = doubleValue(p, "groundLockGainPerTick", config.groundLockGainPerTick, 0.001, 0.1);
            config.lockDecayPerTick = doubleValue(p, "lockDecayPerTick", config.lockDecayPerTick, 0.001, 0.2);
            config.minimumLaunchQuality = doubleValue(p, "minimumLaunchQuality", config.minimumLaunchQuality, 0.1, 1.0);
            config.lockVisibilityGraceTicks = intValue(p, "lockVisibilityGraceTicks", config.lockVisibilityGraceTicks, 0, 60);
            config.lockReacquireRetention = doubleValue(p, "lockReacquireRetention", config.lockReacquireRetention, 0.0, 1.0);

            /* Older configs may still hold the previous defaults. Upgrade those exact values only. */
            if (configVersion < 7) {
                // Runs after the clamped reads and checks the raw text: with configVersion 5 and
                // lockGainPerTick=0.014, the clamped 0.014 becomes 0.022, while a value such as
                // 0.015 is kept.
                config.lockGainPerTick = migrateOldDefault(p, "lockGainPerTick", config.lockGainPerTick, 0.014, 0.022);
                config.radarLockGainPerTick = migrateOldDefault(p, "radarLockGainPerTick", config.radarLockGainPerTick, 0.01, 0.018);
                config.minimumLaunchQuality = migrateOldDefault(p, "minimumLaunchQuality", config.minimumLaunchQuality, 0.86, 0.82);
            }
            config.ignitionDelayTicks = intValue(p, "ignitionDelayTicks", config.ignitionDelayTicks, 0, 20);
            config.boostTicks = intValue(p, "boostTicks", config.boostTicks, 1, 80);
            config.sustainTicks = intValue(p, "sustainTicks", config.sustainTicks, 1, 240);
            config.boostAcceleration = doubleValue(p, "boostAcceleration", config.boostAcceleration, 0.0, 0.5);
            config.sustainAcceleration = doubleValue(p, "sustainAcceleration", config.sustainAcceleration, 0.0, 0.25);
            config.maximumMissileSpeed = doubleValue(p, "maximumMissileSpeed", config.maximumMissileSpeed, 0.5, 8.0);
            config.coastDrag = doubleValue(p, "coastDrag", config.coastDrag, 0.9, 1.0);
            config.proportionalNavigation = doubleValue(p, "proportionalNavigation", config.proportionalNavigation, 0.5, 8.0);
            config.homingTurnRateDegrees = doubleValue(p, "homingTurnRateDegrees", config.homingTurnRateDegrees, 0.25, 20.0);
            config.homingLeadFactor = doubleValue(p, "homingLeadFactor", config.homingLeadFactor, 0.0, 2.0);
            config.proximityFuseRadius = doubleValue(p, "proximityFuseRadius", config.proximityFuseRadius, 0.0, 12.0);
            config.seekerMemoryTicks = intValue(p, "seekerMemoryTicks", config.seekerMemoryTicks, 0, 100);
            config.missileChunkLoading = booleanValue(p, "missileChunkLoading", config.missileChunkLoading);
            config.missileChunkLookAheadTicks = intValue(p, "missileChunkLookAheadTicks", config.missileChunkLookAheadTicks, 0, 20);
            config.rippleDelayTicks = intValue(p, "rippleDelayTicks", config.rippleDelayTicks, 0, 20);
            config.unguidedSalvoSize = intValue(p, "unguidedSalvoSize", config.unguidedSalvoSize, 2, 6);
            config.unguidedInaccuracy = doubleValue(p, "unguidedInaccuracy", config.unguidedInaccuracy, 0.0, 0.25);
            config.trailDensity = intValue(p, "trailDensity", config.trailDensity, 1, 10);
            config.countermeasureCooldownTicks = intValue(p, "countermeasureCooldownTicks", config.countermeasureCooldownTicks, 1, 100);
            config.countermeasureBurstSize = intValue(p, "countermeasureBurstSize", config.countermeasureBurstSize, 1, 16);
            config.countermeasureLifetimeTicks = intValue(p, "countermeasureLifetimeTicks", config.countermeasureLifetimeTicks, 10, 200);
            config.flareDecoyStrength = doubleValue(p, "flareDecoyStrength", config.flareDecoyStrength, 0.0, 1.0);
            config.chaffDecoyStrength = doubleValue(p, "chaffDecoyStrength", config.chaffDecoyStrength, 0.0, 1.0);
            config.countermeasureEffectiveRange = doubleValue(p, "countermeasureEffectiveRange", config.countermeasureEffectiveRange, 8.0, 64.0);
            config.incomingWarningRange = doubleValue(p, "incomingWarningRange", config.incomingWarningRange, 32.0, 800.0);
            config.coordinateMaxRange = doubleValue(p, "coordinateMaxRange", config.coordinateMaxRange, 64.0, 4096.0);
            config.coordinateMinimumRange = doubleValue(p, "coordinateMinimumRange", config.coordinateMinimumRange, 32.0, 1024.0);
            config.coordinateMaxActive = intValue(p, "coordinateMaxActive", config.coordinateMaxActive, 1, 64);
            config.coordinateMaxPerPilot = intValue(p, "coordinateMaxPerPilot", config.coordinateMaxPerPilot, 1, 16);
            config.coordinateLifetimeTicks = intValue(p, "coordinateLifetimeTicks", config.coordinateLifetimeTicks, 200, 6000);

            config.terrainDamage = booleanValue(p, "terrainDamage", config.terrainDamage);
            config.fireSpread = booleanValue(p, "fireSpread", config.fireSpread);
            config.cameraShake = booleanValue(p, "cameraShake", config.cameraShake);
            config.friendlyFire = booleanValue(p, "friendlyFire", config.friendlyFire);
            config.hudEnabled = booleanValue(p, "hudEnabled", config.hudEnabled);
            config.hudScale = doubleValue(p, "hudScale", config.hudScale, 0.6, 1.4);
            config.hudOpacity = doubleValue(p, "hudOpacity", config.hudOpacity, 0.25, 1.0);
            config.hudOffsetX = intValue(p, "hudOffsetX", config.hudOffsetX, -1000, 1000);
            config.hudOffsetY = intValue(p, "hudOffsetY", config.hudOffsetY, -1000, 1000);
            config.colorblindHud = booleanValue(p, "colorblindHud", config.colorblindHud);
            config.showImpactPredictor = booleanValue(p, "showImpactPredictor", config.showImpactPredictor);
            // Stamping version 9 means the next load skips the version-7 upgrade, so a user who
            // sets 0.014 again afterwards keeps it.
            p.setProperty("configVersion", "9");

            // Writes every effective value back into the same Properties object, so clamped and
            // upgraded values replace what the user typed, missing keys are filled with defaults,
            // and any keys not read here stay in the file.
            write(p, "standardExplosionPower", config.standardExplosionPower);
            write(p, "highExplosivePower", config.highExplosivePower);
            write(p, "napalmExplosionPower", config.napalmExplosionPower);
            write(p, "armorPiercingExplosionPower", config.armorPiercingExplosionPower);
            write(p, "guidedExplosionPower", config.guidedExplosionPower);
            write(p, "armorPiercingDirectDamage", config.armorPiercingDirectDamage);
            write(p, "trainingDirectDamage", config.trainingDirectDamage);
            write(p, "maxRange", config.maxRange);
            write(p, "armingDistance", config.armingDistance);
            write(p, "infraredLockRange", config.infraredLockRange);
            write(p, "radarLockRange", config.radarLockRange);
            write(p, "groundLockRange", config.groundLockRange);
            write(p, "homingFieldOfViewDegrees", config.homingFieldOfViewDegrees);
            write(p, "groundFieldOfViewDegrees", config.groundFieldOfViewDegrees);
            write(p, "seekerGimbalDegrees", config.seekerGimbalDegrees);
            write(p, "lockGainPerTick", config.lockGainPerTick);
            write(p, "radarLockGainPerTick", config.radarLockGainPerTick);
            write(p, "groundLockGainPerTick", config.groundLockGainPerTick);
            write(p, "lockDecayPerTick", config.lockDecayPerTick);
            write(p, "minimumLaunchQuality", config.minimumLaunchQuality);
            write(p, "lockVisibilityGraceTicks", config.lockVisibilityGraceTicks);
            write(p, "lockReacquireRetention", config.lockReacquireRetention);
            write(p, "ignitionDelayTicks", config.ignitionDelayTicks);
            write(p, "boostTicks", config.boostTicks);
            write(p, "sustainTicks", config.sustainTicks);
            write(p, "boostAcceleration", config.boostAcceleration);
            write(p, "sustainAcceleration", config.sustainAcceleration);
            write(p, "maximumMissileSpeed", config.maximumMissileSpeed);
            write(p, "coastDrag", config.coastDrag);
            write(p, "proportionalNavigation", config.proportionalNavigation);
            write(p, "homingTurnRateDegrees", config.homingTurnRateDegrees);
            write(p, "homingLeadFactor", config.homingLeadFactor);
            write(p, "proximityFuseRadius", config.proximityFuseRadius);
            write(p, "seekerMemoryTicks", config.seekerMemoryTicks);
            write(p, "missileChunkLoading", config.missileChunkLoading);
            write(p, "missileChunkLookAheadTicks", config.missileChunkLookAheadTicks);
            write(p, "rippleDelayTicks", config.rippleDelayTicks);
            write(p, "unguidedSalvoSize", config.unguidedSalvoSize);
            write(p, "unguidedInaccuracy", config.unguidedInaccuracy);
            write(p, "trailDensity", config.trailDensity);
            write(p, "countermeasureCooldownTicks", config.countermeasureCooldownTicks);
            write(p, "countermeasureBurstSize", config.countermeasureBurstSize);
            write(p, "countermeasureLifetimeTicks", config.countermeasureLifetimeTicks);
            write(p, "flareDecoyStrength", config.flareDecoyStrength);
            write(p, "chaffDecoyStrength", config.chaffDecoyStrength);
            write(p, "countermeasureEffectiveRange", config.countermeasureEffectiveRange);
            write(p, "incomingWarningRange", config.incomingWarningRange);
            write(p, "coordinateMaxRange", config.coordinateMaxRange);
            write(p, "coordinateMinimumRange", config.coordinateMinimumRange);
            write(p, "coordinateMaxActive", config.coordinateMaxActive);
            write(p, "coordinateMaxPerPilot", config.coordinateMaxPerPilot);
            write(p, "coordinateLifetimeTicks", config.coordinateLifetimeTicks);
            write(p, "terrainDamage", config.terrainDamage);
            write(p, "fireSpread", config.fireSpread);
            write(p, "cameraShake", config.cameraShake);
            write(p, "friendlyFire", config.friendlyFire);
            write(p, "hudEnabled", config.hudEnabled);
            write(p, "hudScale", config.hudScale);
            write(p, "hudOpacity", config.hudOpacity);
            write(p, "hudOffsetX", config.hudOffsetX);
            write(p, "hudOffsetY", config.hudOffsetY);
            write(p, "colorblindHud", config.colorblindHud);
            write(p, "showImpactPredictor", config.showImpactPredictor);

            // Always writes to the new name; settings read from the legacy file move into
            // homing-missiles.properties, and the legacy file is left in place.
            try (OutputStream stream = Files.newOutputStream(path)) {
                p.store(stream, "Homing Missiles 3.2 - Immersive Aircraft");
            }
        } catch (IOException | RuntimeException exception) {
            System.err.println("[Homing Missiles] Could not load config; using available values: " + exception.getMessage());
        }

        return config;
    }

    /**
     * Uses String.valueOf, so a float 5.0F is stored as "5.0", which the parsers above read back
     * unchanged.
     */
    private static void write(Properties p, String key, Object value) {
        p.setProperty(key, String.valueOf(value));
    }

    /**
     * Returns current when the key is absent or unparseable, so only a value stored within 1e-7 of
     * oldDefault is swapped; for example "0.0140" still matches 0.014.
     */
    private static double migrateOldDefault(Properties p, String key, double current, double oldDefault, double newDefault) {
        String raw = p.getProperty(key);
        if (raw == null) return current;
        try {
            return Math.abs(Double.parseDouble(raw) - oldDefault) < 1.0e-7 ? newDefault : current;
        } catch (NumberFormatException exception) {
            return current;
        }
    }

    /**
     * A missing key parses the fallback's own text; out-of-range numbers are clamped (25 becomes
     * 20), and text that fails to parse returns the unclamped fallback.
     */
    private static float floatValue(Properties p, String key, float fallback, float min, float max) {
        try { return Math.max(min, Math.min(max, Float.parseFloat(p.getProperty(key, Float.toString(fallback))))); }
        catch (NumberFormatException exception) { return fallback; }
    }

    /**
     * Same scheme for doubles: maxRange=5000 loads as 1000 and maxRange=abc loads as 260.
     */
    private static double doubleValue(Properties p, String key, double fallback, double min, double max) {
        try { return Math.max(min, Math.min(max, Double.parseDouble(p.getProperty(key, Double.toString(fallback))))); }
        catch (NumberFormatException exception) { return fallback; }
    }

    /**
     * Integer.parseInt rejects decimals, so boostTicks=16.5 fails to parse and loads the fallback
     * 16 rather than a rounded value.
     */
    private static int intValue(Properties p, String key, int fallback, int min, int max) {
        try { return Math.max(min, Math.min(max, Integer.parseInt(p.getProperty(key, Integer.toString(fallback))))); }
        catch (NumberFormatException exception) { return fallback; }
    }

    /**
     * Only an absent key yields the fallback; any present text is parsed, so an empty value loads
     * as false.
     */
    private static boolean booleanValue(Properties p, String key, boolean fallback) {
        String value = p.getProperty(key);
        return value == null ? fallback : Boolean.parseBoolean(value);
    }
}
