/*
 * Holds the aircraft tuning values as one static instance, read from and written back to a JSON
 * file in the config directory. load replaces the defaults with the parsed file when parsing
 * works. It then runs migrate, sanitize and save in that order, so the file on disk ends up
 * holding the migrated and clamped values. Gson builds the object through the no-argument
 * constructor, so fields absent from an older file keep their initializer defaults.
 */
package com.obvarex.f15c;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

public final class F15CConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = FMLPaths.CONFIGDIR.get().resolve("f15c-immersive-aircraft.json");

    /**
     * Starts as defaults so that get works before load. load may swap in a new object, so callers
     * should fetch it through get rather than keep a reference.
     */
    private static F15CConfig instance = new F15CConfig();

    /**
     * Marks which migrate steps have already run. A fresh default or a file without the field
     * reads 0, so every step applies.
     */
    public int tuningVersion = 0;
    public boolean afterburnerEnabled = true;
    public float afterburnerActivatePower = 0.86F;
    public float afterburnerDeactivatePower = 0.80F;
    public float afterburnerThrustMultiplier = 1.15F;
    public float groundRotationSpeed = 0.72F;
    public float afterburnerFuelMultiplier = 2.4F;
    public int afterburnerRampTicks = 20;
    public int exhaustParticleDensity = 2;
    public boolean engineSoundsEnabled = true;
    public float engineSoundVolume = 1.0F;
    public float afterburnerSoundVolume = 1.0F;
    public float afterburnerTopSpeedMultiplier = 1.2F;
    public float baseTopSpeed = 2.5F;
    public float stallStartSpeed = 0.72F;
    public float fullStallSpeed = 0.40F;
    public float stallSinkRate = 0.06F;
    public float stallNoseDropDegrees = 0.35F;

    public static F15CConfig get() {
        return instance;
    }

    public static void load() {
        if (Files.isRegularFile(PATH)) {
            try (Reader reader = Files.newBufferedReader(PATH)) {
                F15CConfig loaded = GSON.fromJson(reader, F15CConfig.class);
                // Gson yields null for an empty file, and the current instance is then kept. A
                // parse or read failure is also caught and only logged, leaving the defaults in
                // place.
                if (loaded != null) {
                    instance = loaded;
                }
            } catch (Exception exception) {
                F15CImmersiveAircraft.LOGGER.warn("Could not read {}; using defaults", PATH, exception);
            }
        }
        instance.migrate();
        instance.sanitize();
        // Saving every time creates the file on first run and writes back any migrated or clamped
        // values.
        save();
    }

    /**
     * Each step runs only while tuningVersion is below its number, then raises it. Step 2
     * overwrites its values outright. Later steps change a value only if it still equals the
     * previous step's default within 0.0001, so user edits survive. For a fresh default the thrust
     * multiplier goes 1.20, 1.16, 1.20, 1.10, and ends at 1.15. baseTopSpeed goes 2.05, 1.65, and
     * ends at 2.50, which equals the field defaults.
     */
    private void migrate() {
        if (tuningVersion < 2) {
            afterburnerThrustMultiplier = 1.20F;
            afterburnerTopSpeedMultiplier = 1.15F;
            baseTopSpeed = 2.05F;
            stallStartSpeed = 0.68F;
            fullStallSpeed = 0.34F;
            stallSinkRate = 0.065F;
            stallNoseDropDegrees = 0.55F;
            tuningVersion = 2;
        }
        if (tuningVersion < 3) {
            if (Math.abs(baseTopSpeed - 2.05F) < 0.0001F) baseTopSpeed = 1.65F;
            if (Math.abs(afterburnerThrustMultiplier - 1.20F) < 0.0001F) afterburnerThrustMultiplier = 1.16F;
            if (Math.abs(afterburnerTopSpeedMultiplier - 1.15F) < 0.0001F) afterburnerTopSpeedMultiplier = 1.12F;
            if (Math.abs(stallStartSpeed - 0.68F) < 0.0001F) stallStartSpeed = 0.72F;
            if (Math.abs(fullStallSpeed - 0.34F) < 0.0001F) fullStallSpeed = 0.40F;
            if (Math.abs(stallSinkRate - 0.065F) < 0.0001F) stallSinkRate = 0.06F;
            if (Math.abs(stallNoseDropDegrees - 0.55F) < 0.0001F) stallNoseDropDegrees = 0.35F;
            tuningVersion = 3;
        }
        if (tuningVersion < 4) {
            if (Math.abs(baseTopSpeed - 1.65F) < 0.0001F) baseTopSpeed = 2.50F;
            if (Math.abs(afterburnerThrustMultiplier - 1.16F) < 0.0001F) afterburnerThrustMultiplier = 1.20F;
            if (Math.abs(afterburnerTopSpeedMultiplier - 1.12F) < 0.0001F) afterburnerTopSpeedMultiplier = 1.20F;
            tuningVersion = 4;
        }
        if (tuningVersion < 5) {
            if (Math.abs(afterburnerThrustMultiplier - 1.20F) < 0.0001F) afterburnerThrustMultiplier = 1.10F;
            tuningVersion = 5;
        }
        if (tuningVersion < 6) {
            if (Math.abs(afterburnerThrustMultiplier - 1.10F) < 0.0001F) afterburnerThrustMultiplier = 1.15F;
            // An exact int match, so a ramp the user set to any value other than 14 is left alone.
            if (afterburnerRampTicks == 14) afterburnerRampTicks = 20;
            tuningVersion = 6;
        }
    }

    /**
     * Order matters: afterburnerActivatePower is clamped before it bounds
     * afterburnerDeactivatePower, and stallStartSpeed before it bounds fullStallSpeed. For
     * example, activate 0.03 becomes 0.05, and deactivate is then capped at 0.04. The upper bounds
     * never fall below their minimums, so the pairs cannot cross.
     */
    private void sanitize() {
        groundRotationSpeed = clamp(groundRotationSpeed, 0.4F, 1.2F);
        afterburnerActivatePower = clamp(afterburnerActivatePower, 0.05F, 1.0F);
        afterburnerDeactivatePower = clamp(afterburnerDeactivatePower, 0.0F, afterburnerActivatePower - 0.01F);
        afterburnerThrustMultiplier = clamp(afterburnerThrustMultiplier, 1.0F, 3.0F);
        afterburnerTopSpeedMultiplier = clamp(afterburnerTopSpeedMultiplier, 1.0F, 2.0F);
        afterburnerFuelMultiplier = clamp(afterburnerFuelMultiplier, 1.0F, 8.0F);
        afterburnerRampTicks = Math.max(1, Math.min(80, afterburnerRampTicks));
        engineSoundVolume = clamp(engineSoundVolume, 0.0F, 2.0F);
        afterburnerSoundVolume = clamp(afterburnerSoundVolume, 0.0F, 2.0F);
        baseTopSpeed = clamp(baseTopSpeed, 0.5F, 8.0F);
        exhaustParticleDensity = Math.max(0, Math.min(8, exhaustParticleDensity));
        stallStartSpeed = clamp(stallStartSpeed, 0.15F, 2.0F);
        fullStallSpeed = clamp(fullStallSpeed, 0.05F, stallStartSpeed - 0.05F);
        stallSinkRate = clamp(stallSinkRate, 0.005F, 0.2F);
        stallNoseDropDegrees = clamp(stallNoseDropDegrees, 0.05F, 2.0F);
    }

    /**
     * A value below min returns min and a value above max returns max. For example, clamp(1.5,
     * 0.4, 1.2) gives 1.2.
     */
    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Failures are logged instead of thrown, so load finishes with the in-memory values even when
     * the file cannot be written.
     */
    private static void save() {
        try {
            Files.createDirectories(PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(PATH)) {
                GSON.toJson(instance, writer);
            }
        } catch (IOException exception) {
            F15CImmersiveAircraft.LOGGER.warn("Could not save {}", PATH, exception);
        }
    }
}
