/*
 * Offers a guided-only view over WeaponSelection. current and cycle return null whenever the
 * selected weapon is not guided, while set passes straight through.
 */
package com.obvarex.aerial_rockets;

import immersive_aircraft.entity.InventoryVehicleEntity;

public final class GuidedProfileSelection {
    private GuidedProfileSelection() {
    }

    public static synchronized MissileProfile current(InventoryVehicleEntity vehicle) {
        MissileProfile profile = WeaponSelection.current(vehicle);
        return profile != null && profile.guided() ? profile : null;
    }

    public static synchronized MissileProfile cycle(InventoryVehicleEntity vehicle, int direction) {
        // The shared WeaponSelection choice advances even when the result is null, so a non-guided
        // weapon can end up selected.
        MissileProfile profile = WeaponSelection.cycle(vehicle, direction);
        return profile != null && profile.guided() ? profile : null;
    }

    public static synchronized void set(InventoryVehicleEntity vehicle, MissileProfile profile) {
        WeaponSelection.set(vehicle, profile);
    }
}
