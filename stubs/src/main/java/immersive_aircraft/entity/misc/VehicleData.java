// Stand-in for Immersive Aircraft (not served by any registry here): what one kind of vehicle is made of: its stats, seats, trails, inventory slots and weapon mounts.
package immersive_aircraft.entity.misc;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joml.Matrix4f;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import immersive_aircraft.entity.inventory.VehicleInventoryDescription;
import immersive_aircraft.entity.inventory.slots.SlotDescription;
import immersive_aircraft.item.upgrade.VehicleStat;

public class VehicleData {
    /**
     * The stand-in airplane's own data, also used by vehicles without a data file: standard stats, two weapon slots
     * with one front mount under each wing, eight storage slots; no seat points (the rider sits half a block above the
     * origin) and no trails.
     */
    public static final VehicleData STANDARD;

    static {
        VehicleInventoryDescription description = new VehicleInventoryDescription()
                .addSlot(new SlotDescription(VehicleInventoryDescription.WEAPON, 0, 8, 8, null))
                .addSlot(new SlotDescription(VehicleInventoryDescription.WEAPON, 1, 8, 26, null));
        for (int slot = 2; slot < 10; slot++) description.addSlot(new SlotDescription(VehicleInventoryDescription.INVENTORY, slot, 8 + (slot - 2) * 18, 52, null));
        Map<Integer, List<WeaponMount>> mounts = new HashMap<>();
        mounts.put(0, List.of(new WeaponMount(new Matrix4f().translation(-1.5f, 0.0f, 0.5f), WeaponMount.Type.FRONT)));
        mounts.put(1, List.of(new WeaponMount(new Matrix4f().translation(1.5f, 0.0f, 0.5f), WeaponMount.Type.FRONT)));
        STANDARD = new VehicleData(Map.of(), List.of(), List.of(), description.build(), mounts);
    }

    private final Map<VehicleStat, Float> properties;
    private final List<List<PositionDescriptor>> passengerPositions;
    private final List<TrailDescriptor> trails;
    private final VehicleInventoryDescription inventoryDescription;
    private final Map<Integer, List<WeaponMount>> weaponMounts;

    public VehicleData(Map<VehicleStat, Float> properties, List<List<PositionDescriptor>> passengerPositions, List<TrailDescriptor> trails,
                       VehicleInventoryDescription inventoryDescription, Map<Integer, List<WeaponMount>> weaponMounts) {
        this.properties = properties;
        this.passengerPositions = passengerPositions;
        this.trails = trails;
        this.inventoryDescription = inventoryDescription;
        this.weaponMounts = weaponMounts;
    }

    /** The stats this kind sets; the others keep their standard value. */
    public Map<VehicleStat, Float> getProperties() { return properties; }
    /** Seat points by number of passengers: row n holds the seats when n + 1 ride. */
    public List<List<PositionDescriptor>> getPassengerPositions() { return passengerPositions; }
    public List<TrailDescriptor> getTrails() { return trails; }
    public VehicleInventoryDescription getInventoryDescription() { return inventoryDescription; }
    /** The mounts of a weapon slot, where each weapon its item makes sits. */
    public List<WeaponMount> getWeaponMounts(int slot) { return weaponMounts.getOrDefault(slot, List.of()); }

    /**
     * Reads a data file: "properties" (stat name in lower case: value), "passengerPositions" (rows of {x, y, z}),
     * "trails" ({x, y, z, size, rotate, gray, length}) and "inventory" with "slots" ({type, index, x, y, and for weapon
     * slots "mounts" of {x, y, z, type}}) and "rectangles" ({x, y, width, height}). Every part may be left out; a slot
     * without an index takes its place in the list.
     */
    public static VehicleData fromJson(JsonObject json) {
        Map<VehicleStat, Float> properties = new EnumMap<>(VehicleStat.class);
        if (json.has("properties")) for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("properties").entrySet())
            properties.put(VehicleStat.valueOf(entry.getKey().toUpperCase(Locale.ROOT)), entry.getValue().getAsFloat());

        List<List<PositionDescriptor>> passengerPositions = new ArrayList<>();
        for (JsonElement row : array(json, "passengerPositions")) {
            List<PositionDescriptor> seats = new ArrayList<>();
            for (JsonElement seat : row.getAsJsonArray()) {
                JsonObject point = seat.getAsJsonObject();
                seats.add(new PositionDescriptor(number(point, "x", 0), number(point, "y", 0), number(point, "z", 0)));
            }
            passengerPositions.add(List.copyOf(seats));
        }

        List<TrailDescriptor> trails = new ArrayList<>();
        for (JsonElement element : array(json, "trails")) {
            JsonObject trail = element.getAsJsonObject();
            trails.add(new TrailDescriptor(number(trail, "x", 0), number(trail, "y", 0), number(trail, "z", 0), number(trail, "size", 0.1f),
                    number(trail, "rotate", 0), number(trail, "gray", 1), (int) number(trail, "length", 64)));
        }

        VehicleInventoryDescription description = new VehicleInventoryDescription();
        Map<Integer, List<WeaponMount>> mounts = new HashMap<>();
        JsonObject inventory = json.has("inventory") ? json.getAsJsonObject("inventory") : new JsonObject();
        int next = 0;
        for (JsonElement element : array(inventory, "slots")) {
            JsonObject slot = element.getAsJsonObject();
            int index = slot.has("index") ? slot.get("index").getAsInt() : next;
            next = Math.max(next, index + 1);
            String type = slot.has("type") ? slot.get("type").getAsString() : VehicleInventoryDescription.INVENTORY;
            description.addSlot(new SlotDescription(type, index, (int) number(slot, "x", 0), (int) number(slot, "y", 0), slot));
            List<WeaponMount> slotMounts = new ArrayList<>();
            for (JsonElement mountElement : array(slot, "mounts")) {
                JsonObject mount = mountElement.getAsJsonObject();
                WeaponMount.Type mountType = mount.has("type") ? WeaponMount.Type.valueOf(mount.get("type").getAsString().toUpperCase(Locale.ROOT)) : WeaponMount.Type.FRONT;
                slotMounts.add(new WeaponMount(new Matrix4f().translation(number(mount, "x", 0), number(mount, "y", 0), number(mount, "z", 0)), mountType));
            }
            if (!slotMounts.isEmpty()) mounts.put(index, List.copyOf(slotMounts));
        }
        for (JsonElement element : array(inventory, "rectangles")) {
            JsonObject rectangle = element.getAsJsonObject();
            description.addRectangle((int) number(rectangle, "x", 0), (int) number(rectangle, "y", 0), (int) number(rectangle, "width", 0), (int) number(rectangle, "height", 0));
        }
        return new VehicleData(properties, List.copyOf(passengerPositions), List.copyOf(trails), description.build(), mounts);
    }

    private static JsonArray array(JsonObject json, String key) {
        return json.has(key) && json.get(key).isJsonArray() ? json.getAsJsonArray(key) : new JsonArray();
    }

    private static float number(JsonObject json, String key, float fallback) {
        return json.has(key) ? json.get(key).getAsFloat() : fallback;
    }
}
