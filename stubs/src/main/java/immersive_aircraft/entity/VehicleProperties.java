// Stand-in for Immersive Aircraft (not served by any registry here): a vehicle's stats; every stat has its kind's value from the vehicle data, else its standard value, unless set.
package immersive_aircraft.entity;

import java.util.EnumMap;
import java.util.Map;

import immersive_aircraft.item.upgrade.VehicleStat;

public class VehicleProperties {
    private final Map<VehicleStat, Float> base;
    private final Map<VehicleStat, Float> values = new EnumMap<>(VehicleStat.class);

    public VehicleProperties() {
        this(Map.of());
    }

    /** Starts from the stats the vehicle's kind sets. */
    public VehicleProperties(Map<VehicleStat, Float> base) {
        this.base = base;
    }

    public float get(VehicleStat stat) {
        Float value = values.get(stat);
        if (value != null) return value;
        return base.getOrDefault(stat, stat.standard());
    }

    public void set(VehicleStat stat, float value) { values.put(stat, value); }
}
