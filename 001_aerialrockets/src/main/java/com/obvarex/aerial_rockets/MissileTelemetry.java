/*
 * Supplies client-side HUD data for the guided rocket a vehicle fired most recently. It gives the
 * rocket's profile, motor phase, seeker state, distance to target and estimated seconds to reach
 * it. Results, including "no rocket", are cached per vehicle for under 3 vehicle ticks, under the
 * class lock. The WeakHashMap lets a discarded vehicle's entry go once the vehicle is no longer
 * referenced.
 */
package com.obvarex.aerial_rockets;

import immersive_aircraft.entity.InventoryVehicleEntity;

import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

public final class MissileTelemetry {
    private static final Map<InventoryVehicleEntity, CachedSnapshot> CACHE = new WeakHashMap<>();

    private MissileTelemetry() {}

    public static synchronized Snapshot latest(InventoryVehicleEntity source) {
        // Without a client level nothing is looked up or cached.
        Minecraft client = Minecraft.m_91087_(); if (client.f_91073_ == null) return null;
        CachedSnapshot cached = CACHE.get(source);
        // Entries younger than 3 ticks are reused, so the world query runs at most about once
        // every 3 ticks per vehicle.
        if (cached != null && source.f_19797_ - cached.vehicleTick() < 3) return cached.snapshot();

        RocketEntity rocket = client.f_91073_.m_6443_(
                RocketEntity.class,
                source.m_20191_().m_82400_(AerialRocketsAddon.CONFIG.maxRange + 32.0D),
                candidate -> candidate.sourceVehicleId() == source.m_19879_() && candidate.profile().guided() && !candidate.m_213877_()
        ).stream().min(Comparator.comparingInt(RocketEntity::ageTicks)).orElse(null);
        // The null result is cached too, so an empty sky is not re-queried every tick.
        if (rocket == null) {
            CACHE.put(source, new CachedSnapshot(source.f_19797_, null));
            return null;
        }

        // A negative target id means the rocket has no target entity to measure against.
        Entity target = rocket.targetEntityId() < 0 ? null : client.f_91073_.m_6815_(rocket.targetEntityId());
        double distance = target == null ? -1.0D : rocket.m_20270_(target);
        double speed = rocket.m_20184_().m_82553_();
        // -1 marks an unknown time. 60 blocks at 3 blocks per tick gives 60 / 3 / 20 = 1 s.
        double seconds = distance < 0 || speed < 0.01D ? -1.0D : distance / speed / 20.0D;
        Snapshot snapshot = new Snapshot(rocket.profile(), rocket.motorPhase(), rocket.seekerState(), distance, seconds);
        CACHE.put(source, new CachedSnapshot(source.f_19797_, snapshot));
        return snapshot;
    }

    public record Snapshot(MissileProfile profile, RocketEntity.MotorPhase motorPhase, RocketEntity.SeekerState seekerState, double distance, double timeToTargetSeconds) {}
    private record CachedSnapshot(int vehicleTick, Snapshot snapshot) {}
}
