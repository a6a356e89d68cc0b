// Stand-in for Immersive Aircraft (not served by any registry here): a vehicle's stats; every stat has its standard value unless set.
package immersive_aircraft.entity;

import java.util.EnumMap;
import java.util.Map;

import immersive_aircraft.item.upgrade.VehicleStat;

public class VehicleProperties {
    private final Map<VehicleStat, Float> values = new EnumMap<>(VehicleStat.class);

    public float get(VehicleStat stat) { return values.getOrDefault(stat, stat.standard()); }
    public void set(VehicleStat stat, float value) { values.put(stat, value); }
}
