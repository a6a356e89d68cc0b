// Stand-in for Immersive Aircraft (not served by any registry here): a vehicle's stats; every stat has its kind's value from the vehicle data, else its standard value.
package immersive_aircraft.entity;

import java.util.Map;

import immersive_aircraft.item.upgrade.VehicleStat;

public class VehicleProperties {
    private final Map<VehicleStat, Float> base;

    /** Starts from the stats the vehicle's kind sets. */
    public VehicleProperties(Map<VehicleStat, Float> base) {
        this.base = base;
    }

    public float get(VehicleStat stat) {
        return base.getOrDefault(stat, stat.standard());
    }
}
