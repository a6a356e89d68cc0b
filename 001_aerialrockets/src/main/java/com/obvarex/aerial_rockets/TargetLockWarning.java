/*
 * Keeps, per target entity id, the most urgent recent lock warning received on the client. accept
 * stores a Warning expiring 12 past the client level's m_46467_ value, or past 0 with no level;
 * current returns it until then and removes it afterwards. Both methods synchronize on the class
 * around the shared map.
 */
package com.obvarex.aerial_rockets;

import immersive_aircraft.entity.VehicleEntity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;

public final class TargetLockWarning
{
    private static final Map<Integer, Warning> WARNINGS = new HashMap<>();

    private TargetLockWarning() { }

    public static synchronized void accept(int targetId, int sourceId, MissileProfile profile,
                                           HomingLockManager.LockPhase phase, float signal) {
        Minecraft minecraft = Minecraft.m_91087_();
        long now = minecraft.f_91073_ == null ? 0L : minecraft.f_91073_.m_46467_();
        Warning incoming = new Warning(sourceId, profile, phase, signal, now + 12);
        Warning current = WARNINGS.get(targetId);
        // An unexpired warning yields only to one at least as urgent: LOCKED is not replaced by
        // TRACKING, but TRACKING replaces TRACKING, refreshing its expiry.
        if(current == null || current.expiresAt() < now || urgency(incoming) >= urgency(current)) {
            WARNINGS.put(targetId, incoming);
        }
    }

    public static synchronized Warning current(VehicleEntity vehicle) {
        Minecraft minecraft = Minecraft.m_91087_();
        long now = minecraft.f_91073_ == null ? 0L : minecraft.f_91073_.m_46467_();
        Warning warning = WARNINGS.get(vehicle.m_19879_());
        if(warning != null && warning.expiresAt() >= now) return warning;
        WARNINGS.remove(vehicle.m_19879_());
        return null;
    }

    private static int urgency(Warning warning) {
        return switch(warning.phase()) {
            case SEARCHING -> 0;
            case ACQUIRING -> 1;
            case TRACKING -> 2;
            case LOCKED -> 3;
        };
    }

    public record Warning(int sourceVehicleId, MissileProfile profile, HomingLockManager.LockPhase phase,
                          float signal, long expiresAt) { }
}
