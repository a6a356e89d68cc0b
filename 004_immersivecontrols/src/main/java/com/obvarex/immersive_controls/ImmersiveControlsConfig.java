/*
 * load parses the JSON with Gson into a new instance, whose field initializers supply defaults for
 * missing keys. It then fills any object field left null from a fresh default instance and writes
 * the result back, so the file always lists every setting. profileFor then picks the stick
 * multipliers for a vehicle by its type, falling back to the default profile.
 */
package com.obvarex.immersive_controls;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import immersive_aircraft.entity.VehicleEntity;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;

/**
 * Controller settings, kept in one JSON file. Button indices are GLFW gamepad buttons (A 0, B 1,
 * X 2, Y 3, LB 4, RB 5, Back 6, Start 7, Guide 8, stick clicks 9 and 10, d-pad up 11, right 12,
 * down 13, left 14); a negative index leaves the action unbound.
 */
public final class ImmersiveControlsConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = Path.of("config", "gamepad-immersive-aircraft.json");

    /**
     * Stored by constant name; a name Gson can't match loads as null, which load replaces with the
     * default.
     */
    public enum ThrottleMode { LATCHED, RATE }
    public enum PrecisionBehavior { HOLD, TOGGLE }
    public enum CameraRecenterMode { SPRING, OFF }
    public enum HudMode { OFF, COMPACT, DETAILED }
    public enum HudAnchor { TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, TOP_CENTER, BOTTOM_CENTER }

    /** Multipliers of one aircraft type's stick roll, pitch, yaw and throttle. */
    public record AircraftProfile(float roll, float pitch, float yaw, float throttle) {}

    public boolean enabled = true;
    /** Stick and trigger travel, from rest, that counts as none. */
    public float deadzone = 0.12f;
    public boolean invertRoll = false;
    public boolean invertPitch = false;
    public boolean invertLookY = false;
    public boolean separateRollAndYaw = true;
    public boolean fixedWingFreelook = false;
    public boolean speedSensitiveGroundSteering = true;
    public ThrottleMode throttleMode = ThrottleMode.LATCHED;
    public PrecisionBehavior precisionBehavior = PrecisionBehavior.TOGGLE;
    public float precisionFlightMultiplier = 0.4f;
    public float precisionThrottleMultiplier = 0.35f;
    public float groundSteeringStrength = 1.0f;
    public float coordinatedTurnStrength = 0.6f;
    public float rotorVerticalSensitivity = 1.0f;
    /** Blocks a tick on the ground at which steering is down to its minimum multiplier. */
    public float groundSteeringHighSpeed = 0.6f;
    public float groundSteeringMinimumMultiplier = 0.4f;
    public float cameraLookSensitivity = 10.0f;
    public CameraRecenterMode cameraRecenterMode = CameraRecenterMode.SPRING;
    public float cameraRecenterStrength = 0.5f;
    /**
     * With the index table above, the defaults are: A boost, B dismount, RB fire, Y target, X
     * seeker, LB defense, d-pad left flares, right chaff, down zoom out, up zoom in, Back
     * precision.
     */
    public int buttonBoost = 0;
    public int buttonDismount = 1;
    public int buttonFire = 5;
    public int buttonCycleTarget = 3;
    public int buttonCycleSeeker = 2;
    public int buttonSmartDefense = 4;
    public int buttonFlares = 14;
    public int buttonChaff = 12;
    public int buttonZoomOut = 13;
    public int buttonZoomIn = 11;
    public int buttonPrecisionMode = 6;
    public boolean hudEnabled = true;
    public HudMode hudMode = HudMode.DETAILED;
    public HudAnchor hudAnchor = HudAnchor.BOTTOM_CENTER;
    public int hudOffsetX = 0;
    public int hudOffsetY = 13;
    /**
     * All 1.0, so an aircraft without its own entry keeps its input unscaled.
     */
    public AircraftProfile defaultProfile = new AircraftProfile(1.0f, 1.0f, 1.0f, 1.0f);
    /** Keyed by entity-type id, e.g. "immersive_aircraft:airplane"; other aircraft use the default profile. */
    public Map<String, AircraftProfile> aircraftProfiles = new LinkedHashMap<>();

    /** Reads the file, keeping the defaults for what it lacks or can't read (e.g. an unknown name), and writes it back whole. */
    public static ImmersiveControlsConfig load() {
        // Stays null when the file is missing, unreadable or empty, since Gson returns null on
        // empty input.
        ImmersiveControlsConfig config = null;
        if (Files.isRegularFile(FILE)) {
            try (Reader reader = Files.newBufferedReader(FILE)) {
                config = GSON.fromJson(reader, ImmersiveControlsConfig.class);
            } catch (IOException | RuntimeException exception) {
                System.err.println("[Gamepad Controls] Could not read " + FILE + "; using the defaults: " + exception.getMessage());
            }
        }
        if (config == null) config = new ImmersiveControlsConfig();
        ImmersiveControlsConfig defaults = new ImmersiveControlsConfig();
        // getFields yields only the public fields, and null can only appear in the object ones:
        // the enums, defaultProfile and the map. An explicit null in the file is repaired the same
        // way.
        for (Field field : ImmersiveControlsConfig.class.getFields()) {
            try {
                if (field.get(config) == null) field.set(config, field.get(defaults));
            } catch (IllegalAccessException exception) {
                throw new IllegalStateException(exception);
            }
        }
        // The write always happens, so the file gains any new settings and drops keys no field
        // matches. An unreadable file is replaced by the defaults.
        try {
            Files.createDirectories(FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(FILE)) {
                GSON.toJson(config, writer);
            }
        } catch (IOException exception) {
            System.err.println("[Gamepad Controls] Could not write " + FILE + ": " + exception.getMessage());
        }
        return config;
    }

    public AircraftProfile profileFor(VehicleEntity vehicle) {
        // A type with no entry falls back to defaultProfile, which load never leaves null.
        return aircraftProfiles.getOrDefault(BuiltInRegistries.f_256780_.m_7981_(vehicle.m_6095_()).toString(), defaultProfile);
    }
}
