/*
 * Holds camera-zoom settings and per-aircraft camera profiles and maps them to one pretty-printed
 * JSON file. load starts from the field defaults, overlays what read() can parse, lets normalise()
 * bound everything and writes the result back. Callers then ask offsetFor or profileFor for a
 * vehicle and push changes through remember or setProfile, which bound values before storing them.
 * Gson writes every instance field, including the private default framing and both maps, which is
 * the shape read() expects. copy() round-trips through that same JSON tree.
 */
package com.obvarex.camera_zoom;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings and per-aircraft memory, kept in one JSON file. Offsets are added to the vehicle's own
 * third-person distance, in blocks; speeds are blocks per tick of horizontal motion.
 */
public final class CameraZoomConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Relative path, so it lands under the process's working directory.
     */
    private static final Path FILE = Path.of("config", "immersive-aircraft-camera-zoom.json");

    public boolean enabled = true;
    public boolean dynamicZoomEnabled = true;
    public boolean hudEnabled = true;
    public boolean rememberPerAircraft = true;
    public double closePreset = -2.0;
    public double standardPreset = 0.0;
    public double widePreset = 4.0;
    public double cinematicPreset = 8.0;
    /**
     * minimumOffset and maximumOffset are the bounds for every offset; normalise keeps the minimum
     * in -16..0 and the maximum in 1..64, so 0 always lies between them.
     */
    public double minimumOffset = -4.0;
    public double maximumOffset = 16.0;
    public double smoothing = 0.3;
    public double tapStep = 0.5;
    public double holdSpeed = 0.15;
    public int holdDelayTicks = 8;
    public double dynamicZoomResponse = 0.2;
    public double dynamicZoomStrength = 3.0;
    public double dynamicZoomStartSpeed = 0.3;
    public double dynamicZoomFullSpeed = 1.5;
    public double obstacleRecoverySpeed = 5.0;
    /**
     * Milliseconds rather than ticks; normalise caps it at 5000.
     */
    public long obstacleClearHoldMs = 350;
    public int hudDisplayTicks = 60;
    public HudAnchor hudAnchor = HudAnchor.BOTTOM_RIGHT;
    public int hudOffsetX = 8;
    public int hudOffsetY = 8;

    // Framing of the default profile. Its distance is standardPreset and its strength is
    // dynamicZoomStrength.
    private double defaultHeight = 0.0;
    private double defaultSide = 0.0;
    private CameraProfile.Mode defaultMode = CameraProfile.Mode.SPEED;

    // Keyed by entity-type id, e.g. "immersive_aircraft:airplane". The offset map is the only
    // store of a profile's distance; the framing map holds the rest of the profile.
    private final Map<String, Double> aircraftOffsets = new LinkedHashMap<>();
    private final Map<String, Framing> aircraftFraming = new LinkedHashMap<>();

    public enum HudAnchor {
        TOP_LEFT,
        MIDDLE_LEFT,
        BOTTOM_LEFT,
        TOP_RIGHT,
        MIDDLE_RIGHT,
        BOTTOM_RIGHT,
        TOP_CENTER,
        BOTTOM_CENTER
    }

    /**
     * Everything of a CameraProfile except its distance, which lives in aircraftOffsets.
     */
    private record Framing(double height, double side, double strength, CameraProfile.Mode mode) {
    }

    /**
     * Reads the file if present, normalises the values and writes the result back, so a first
     * start creates the file. A value that is missing or of the wrong type keeps its default.
     */
    public static CameraZoomConfig load() {
        CameraZoomConfig config = new CameraZoomConfig();
        if (Files.isRegularFile(FILE)) {
            try (Reader reader = Files.newBufferedReader(FILE)) {
                // A root that is not a JSON object throws before read() starts and is caught
                // below, so every default is kept.
                config.read(JsonParser.parseReader(reader).getAsJsonObject());
            } catch (IOException | RuntimeException exception) {
                System.err.println("[Camera Zoom] Could not read " + FILE + "; using defaults for what is missing. "
                        + exception.getMessage());
            }
        }
        // Runs even after a failed read, so partly read values are bounded before use.
        config.normalise();
        // Writing back on every load creates the file on first start and replaces out-of-range
        // values with their bounded ones.
        config.save();
        return config;
    }

    public void save() {
        try {
            Files.createDirectories(FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(FILE)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException | RuntimeException exception) {
            System.err.println("[Camera Zoom] Could not write " + FILE + ": " + exception.getMessage());
        }
    }

    public CameraZoomConfig copy() {
        CameraZoomConfig copy = new CameraZoomConfig();
        // The copy gets its own maps filled from the JSON tree, so later edits to one object's
        // stored profiles never reach the other.
        copy.read(GSON.toJsonTree(this).getAsJsonObject());
        return copy;
    }

    public double clamp(double offset) {
        // Example: with a range of -4..16, clamp(20) gives 16 and clamp(-7) gives -4.
        return Math.max(minimumOffset, Math.min(maximumOffset, offset));
    }

    public double offsetFor(String vehicleId) {
        // With remembering off or a null id the map is ignored and standardPreset is used. The
        // result is clamped again in case the public range fields changed after the value was
        // stored.
        Double stored = rememberPerAircraft && vehicleId != null ? aircraftOffsets.get(vehicleId) : null;
        return clamp(stored != null ? stored : standardPreset);
    }

    public void remember(String vehicleId, double offset) {
        // Stores only the distance and leaves any stored framing untouched; does nothing when
        // remembering is off.
        if (rememberPerAircraft && vehicleId != null) aircraftOffsets.put(vehicleId, clamp(offset));
    }

    /**
     * The distance is the remembered offset; an id with no stored framing uses the default one.
     */
    public CameraProfile profileFor(String vehicleId) {
        Framing framing = rememberPerAircraft && vehicleId != null ? aircraftFraming.get(vehicleId) : null;
        // An aircraft with a remembered offset but no framing gets that offset with the default
        // framing.
        if (framing == null) return new CameraProfile(offsetFor(vehicleId), defaultHeight, defaultSide, dynamicZoomStrength, defaultMode);
        return new CameraProfile(offsetFor(vehicleId), framing.height(), framing.side(), framing.strength(), framing.mode());
    }

    public CameraProfile defaults() {
        return profileFor(null);
    }

    /**
     * A null id changes the defaults: standardPreset, dynamicZoomStrength and the default framing.
     */
    public void setProfile(String vehicleId, CameraProfile profile) {
        // Bounded once here, so the stored values need no later check.
        CameraProfile bounded = profile.bounded(minimumOffset, maximumOffset);
        if (vehicleId == null) {
            standardPreset = bounded.distance();
            dynamicZoomStrength = bounded.strength();
            defaultHeight = bounded.height();
            defaultSide = bounded.side();
            defaultMode = bounded.mode();
        } else if (rememberPerAircraft) {
            aircraftOffsets.put(vehicleId, bounded.distance());
            aircraftFraming.put(vehicleId, new Framing(bounded.height(), bounded.side(), bounded.strength(), bounded.mode()));
        }
    }

    // Scalar fields are read by name; an entry of a map that cannot be read is dropped on its own.
    private void read(JsonObject root) {
        // Uses reflection, so a new scalar field is read without changes here; the maps are final
        // and filled entry by entry below.
        for (Field field : CameraZoomConfig.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || Map.class.isAssignableFrom(field.getType())) continue;
            JsonElement value = root.get(field.getName());
            if (value == null) continue;
            try {
                // A wrong type, such as a string for hudOffsetX, throws inside fromJson and leaves
                // that one field at its default; a JSON null parses to null and is skipped.
                Object parsed = GSON.fromJson(value, field.getGenericType());
                if (parsed != null) field.set(this, parsed);
            } catch (RuntimeException | IllegalAccessException ignored) {
                // Keeps the default.
            }
        }
        // object() returns an empty object for a missing or non-object key, so the loop then does
        // nothing.
        for (Map.Entry<String, JsonElement> entry : object(root, "aircraftOffsets").entrySet()) {
            double offset = number(entry.getValue(), Double.NaN);
            // NaN marks a failed read: non-numeric entries and non-finite numbers are both
            // dropped.
            if (Double.isFinite(offset)) aircraftOffsets.put(entry.getKey(), offset);
        }
        for (Map.Entry<String, JsonElement> entry : object(root, "aircraftFraming").entrySet()) {
            if (!entry.getValue().isJsonObject()) continue;
            JsonObject framing = entry.getValue().getAsJsonObject();
            // A missing mode gives null from fromJson, just like a bad one, and both fall back to
            // defaultMode.
            CameraProfile.Mode mode = null;
            try {
                mode = GSON.fromJson(framing.get("mode"), CameraProfile.Mode.class);
            } catch (RuntimeException ignored) {
                // Falls back to the default mode below.
            }
            // Missing parts take the current defaults. The scalar fields were read first, so these
            // are the file's defaults rather than the code's.
            aircraftFraming.put(entry.getKey(), new Framing(
                    number(framing.get("height"), defaultHeight),
                    number(framing.get("side"), defaultSide),
                    number(framing.get("strength"), dynamicZoomStrength),
                    mode == null ? defaultMode : mode
            ));
        }
    }

    private static JsonObject object(JsonObject root, String key) {
        JsonElement value = root.get(key);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
    }

    private static double number(JsonElement value, double fallback) {
        try {
            // A numeric string such as "2.5" also converts; an object, array or null throws and
            // yields the fallback.
            return value != null ? value.getAsDouble() : fallback;
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    /**
     * Keeps 0 inside minimumOffset..maximumOffset, every preset and remembered offset inside that
     * range, and the rates inside ranges that keep the camera moving and the maths finite.
     */
    private void normalise() {
        // A fresh instance supplies the code default passed to each bound call.
        CameraZoomConfig fallback = new CameraZoomConfig();
        // The offset range is settled first because every clamp below depends on it.
        minimumOffset = CameraProfile.bound(minimumOffset, fallback.minimumOffset, -16, 0);
        maximumOffset = CameraProfile.bound(maximumOffset, fallback.maximumOffset, 1, 64);
        // A non-finite preset resets to its code default before clamping; a widePreset of 30 with
        // a maximum of 16 becomes 16.
        closePreset = clamp(Double.isFinite(closePreset) ? closePreset : fallback.closePreset);
        standardPreset = clamp(Double.isFinite(standardPreset) ? standardPreset : fallback.standardPreset);
        widePreset = clamp(Double.isFinite(widePreset) ? widePreset : fallback.widePreset);
        cinematicPreset = clamp(Double.isFinite(cinematicPreset) ? cinematicPreset : fallback.cinematicPreset);
        smoothing = CameraProfile.bound(smoothing, fallback.smoothing, 0.02, 1);
        tapStep = CameraProfile.bound(tapStep, fallback.tapStep, 0.05, 8);
        holdSpeed = CameraProfile.bound(holdSpeed, fallback.holdSpeed, 0.01, 2);
        // Integer settings need no finiteness check and are simply clamped; a holdDelayTicks of
        // 100 becomes 40.
        holdDelayTicks = Math.max(0, Math.min(40, holdDelayTicks));
        dynamicZoomResponse = CameraProfile.bound(dynamicZoomResponse, fallback.dynamicZoomResponse, 0.02, 1);
        dynamicZoomStrength = CameraProfile.bound(dynamicZoomStrength, fallback.dynamicZoomStrength, 0, 16);
        dynamicZoomStartSpeed = CameraProfile.bound(dynamicZoomStartSpeed, fallback.dynamicZoomStartSpeed, 0, 5);
        // The full speed stays above the start speed; the smoothstep divides by their difference.
        dynamicZoomFullSpeed = CameraProfile.bound(dynamicZoomFullSpeed, fallback.dynamicZoomFullSpeed,
                dynamicZoomStartSpeed + 0.05, 10);
        obstacleRecoverySpeed = CameraProfile.bound(obstacleRecoverySpeed, fallback.obstacleRecoverySpeed, 0.5, 40);
        obstacleClearHoldMs = Math.max(0, Math.min(5000, obstacleClearHoldMs));
        hudDisplayTicks = Math.max(0, Math.min(1200, hudDisplayTicks));
        hudOffsetX = Math.max(-500, Math.min(500, hudOffsetX));
        hudOffsetY = Math.max(-500, Math.min(500, hudOffsetY));
        // The only reference setting that can be null here; it falls back to BOTTOM_RIGHT.
        if (hudAnchor == null) hudAnchor = fallback.hudAnchor;

        // The default framing is bounded through a profile built from the current values. Its
        // distance and strength are not copied back, since standardPreset and dynamicZoomStrength
        // were bounded above.
        CameraProfile defaults = new CameraProfile(standardPreset, defaultHeight, defaultSide, dynamicZoomStrength,
                defaultMode).bounded(minimumOffset, maximumOffset);
        defaultHeight = defaults.height();
        defaultSide = defaults.side();
        defaultMode = defaults.mode();
        // Runs after the range is settled, so remembered offsets follow a narrowed range.
        aircraftOffsets.replaceAll((id, offset) -> clamp(offset));
        aircraftFraming.replaceAll((id, framing) -> {
            // The distance passed is 0, which lies inside every allowed range, and is then
            // discarded; only height, side, strength and mode are kept.
            CameraProfile bounded = new CameraProfile(0, framing.height(), framing.side(), framing.strength(),
                    framing.mode()).bounded(minimumOffset, maximumOffset);
            return new Framing(bounded.height(), bounded.side(), bounded.strength(), bounded.mode());
        });
    }
}
