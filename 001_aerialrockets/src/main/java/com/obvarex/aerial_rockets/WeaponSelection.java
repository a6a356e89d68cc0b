/*
 * Tracks which MissileProfile each vehicle has selected, separately for client and server, keeping
 * that choice within the vehicle's current AircraftLoadout.weaponProfiles list. An empty loadout
 * clears the stored entry and yields null.
 */
package com.obvarex.aerial_rockets;

import immersive_aircraft.entity.InventoryVehicleEntity;

import java.util.List;

public final class WeaponSelection
{
    private static final SideScopedCache<InventoryVehicleEntity, MissileProfile> SELECTIONS =
            new SideScopedCache<>();

    private WeaponSelection() {}

    public static synchronized MissileProfile current(InventoryVehicleEntity vehicle) {
        List<MissileProfile> profiles = AircraftLoadout.weaponProfiles(vehicle);
        if(profiles.isEmpty()) {
            SELECTIONS.on(vehicle.m_9236_().f_46443_).remove(vehicle);
            return null;
        }
        MissileProfile selected = SELECTIONS.on(vehicle.m_9236_().f_46443_).get(vehicle);
        // A stored profile that has left the loadout is replaced by the first one, which is saved.
        if(selected == null || !profiles.contains(selected)) {
            selected = profiles.get(0);
            SELECTIONS.on(vehicle.m_9236_().f_46443_).put(vehicle, selected);
        }
        return selected;
    }

    public static synchronized MissileProfile cycle(InventoryVehicleEntity vehicle, int direction) {
        List<MissileProfile> profiles = AircraftLoadout.weaponProfiles(vehicle);
        if(profiles.isEmpty()) {
            SELECTIONS.on(vehicle.m_9236_().f_46443_).remove(vehicle);
            return null;
        }
        int index = Math.max(0, profiles.indexOf(current(vehicle)));
        // Wraps both ways: with three profiles at index 0, direction -1 gives floorMod(-1, 3) = 2;
        // direction zero or above steps forward.
        MissileProfile next = profiles.get(Math.floorMod(index + (direction < 0 ? -1 : 1), profiles.size()));
        SELECTIONS.on(vehicle.m_9236_().f_46443_).put(vehicle, next);
        return next;
    }

    public static synchronized void set(InventoryVehicleEntity vehicle, MissileProfile profile) {
        // Null or absent profiles are ignored, leaving the stored choice unchanged.
        if(profile == null || !AircraftLoadout.weaponProfiles(vehicle).contains(profile)) return;
        SELECTIONS.on(vehicle.m_9236_().f_46443_).put(vehicle, profile);
    }
}
