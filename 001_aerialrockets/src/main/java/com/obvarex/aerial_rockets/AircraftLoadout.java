/*
 * Answers which weapon profiles an aircraft can use by scanning every slot of its inventory for
 * pod items, with podItem linking each MissileProfile to its pod. Nothing is cached: each query
 * scans again, so answers follow inventory changes at once. The other queries are built on
 * contains and count.
 */
package com.obvarex.aerial_rockets;

import immersive_aircraft.entity.InventoryVehicleEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Reads weapon availability directly from the installed aircraft inventory.
 */
public final class AircraftLoadout {
    private AircraftLoadout() {
    }

    /**
     * Pods are checked in a fixed priority: homing rocket pods give AIRCRAFT_ONLY, then
     * air-to-ground gives GENERAL_ENTITY, then player-seeking gives PLAYER_ONLY. It returns null
     * when none is present, and COORDINATE pods are not consulted.
     */
    public static MissileProfile primaryGuidedProfile(InventoryVehicleEntity vehicle) {
        if (contains(vehicle, AerialRocketsAddon.HOMING_ROCKET_PODS.get())) {
            return MissileProfile.AIRCRAFT_ONLY;
        }
        if (contains(vehicle, AerialRocketsAddon.AIR_TO_GROUND_MISSILE_PODS.get())) {
            return MissileProfile.GENERAL_ENTITY;
        }
        if (contains(vehicle, AerialRocketsAddon.PLAYER_SEEKING_MISSILE_PODS.get())) {
            return MissileProfile.PLAYER_ONLY;
        }
        return null;
    }

    /**
     * The result follows enum declaration order and is empty when no guided pod is installed; the
     * capacity of 3 is only a sizing hint.
     */
    public static List<MissileProfile> guidedProfiles(InventoryVehicleEntity vehicle) {
        List<MissileProfile> profiles = new ArrayList<>(3);
        for (MissileProfile profile : MissileProfile.values()) {
            if (profile.guided() && contains(vehicle, podItem(profile))) {
                profiles.add(profile);
            }
        }
        return profiles;
    }

    /**
     * Unlike guidedProfiles, this includes unguided profiles such as STANDARD.
     */
    public static List<MissileProfile> weaponProfiles(InventoryVehicleEntity vehicle) {
        List<MissileProfile> profiles = new ArrayList<>(MissileProfile.values().length);
        for (MissileProfile profile : MissileProfile.values()) {
            if (contains(vehicle, podItem(profile))) {
                profiles.add(profile);
            }
        }
        return profiles;
    }

    /**
     * Stops at the first installed pod of any profile.
     */
    public static boolean hasAnyWeapon(InventoryVehicleEntity vehicle) {
        for (MissileProfile profile : MissileProfile.values()) {
            if (contains(vehicle, podItem(profile))) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasUnguidedWeapon(InventoryVehicleEntity vehicle) {
        for (MissileProfile profile : MissileProfile.values()) {
            // Only profiles whose guided() is false count here.
            if (!profile.guided() && contains(vehicle, podItem(profile))) {
                return true;
            }
        }
        return false;
    }

    public static boolean contains(InventoryVehicleEntity vehicle, Item item) {
        return count(vehicle, item) > 0;
    }

    public static int count(InventoryVehicleEntity vehicle, Item item) {
        return count(vehicle.getInventory(), item);
    }

    /**
     * Adds up the stack sizes of every non-empty matching stack, comparing items by identity. For
     * example, stacks of 4 and 1 in different slots give 5. An inventory with no slots gives 0.
     */
    public static int count(Container inventory, Item item) {
        int total = 0;
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            ItemStack stack = inventory.m_8020_(slot);
            if (!stack.m_41619_() && stack.m_41720_() == item) {
                total += stack.m_41613_();
            }
        }
        return total;
    }

    public static Item podItem(MissileProfile profile) {
        // The switch expression has no default, so adding a MissileProfile constant without a case
        // here fails to compile.
        return switch (profile) {
            case STANDARD -> AerialRocketsAddon.ROCKET_PODS.get();
            case AIRCRAFT_ONLY -> AerialRocketsAddon.HOMING_ROCKET_PODS.get();
            case GENERAL_ENTITY -> AerialRocketsAddon.AIR_TO_GROUND_MISSILE_PODS.get();
            case PLAYER_ONLY -> AerialRocketsAddon.PLAYER_SEEKING_MISSILE_PODS.get();
            case COORDINATE -> AerialRocketsAddon.COORDINATE_MISSILE_PODS.get();
        };
    }
}
