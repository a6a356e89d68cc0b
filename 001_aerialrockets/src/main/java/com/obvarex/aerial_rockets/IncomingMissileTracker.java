/*
 * Finds the most pressing guided rocket aimed at a given vehicle and describes it as a Threat with
 * range, bearing, time to impact and a suggested countermeasure. findPriority first checks a
 * per-vehicle cache, picking the partition from a boolean read off the vehicle's level. It reuses
 * an entry only when it was stored on the same vehicle tick count. Otherwise scan collects
 * matching rockets around the vehicle, assess turns each one into a Threat, and urgency picks the
 * winner. Cache access in both findPriority and clear holds the class lock, so the two never
 * interleave.
 */
package com.obvarex.aerial_rockets;

import immersive_aircraft.entity.VehicleEntity;

import java.util.Comparator;
import java.util.List;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class IncomingMissileTracker {
    private static final SideScopedCache<VehicleEntity, CachedThreat> CACHE = new SideScopedCache<>();
    private IncomingMissileTracker() {}

    public static synchronized Threat findPriority(VehicleEntity vehicle) {
        CachedThreat cached = CACHE.on(vehicle.m_9236_().f_46443_).get(vehicle);
        // A cached null threat is returned as is, so a tick with no incoming missiles is scanned
        // at most once per partition.
        if (cached != null && cached.vehicleTick() == vehicle.f_19797_) return cached.threat();
        Threat threat = scan(vehicle);
        CACHE.on(vehicle.m_9236_().f_46443_).put(vehicle, new CachedThreat(vehicle.f_19797_, threat));
        return threat;
    }

    private static Threat scan(VehicleEntity vehicle) {
        double range = AerialRocketsAddon.CONFIG.incomingWarningRange;
        // The box is grown by the range on every side, so rockets in its corners can be farther
        // than the range and still count.
        AABB search = vehicle.m_20191_().m_82400_(range);
        List<RocketEntity> missiles = vehicle.m_9236_().m_6443_(
                RocketEntity.class,
                search,
                rocket -> !rocket.m_213877_() && rocket.profile().guided() && rocket.targetEntityId() == vehicle.m_19879_()
        );
        // The lowest urgency wins and ties go to the nearer missile; an empty list yields null.
        // Every Threat records the total number of matching missiles.
        return missiles.stream()
                .map(missile -> assess(vehicle, missile, missiles.size()))
                .min(Comparator.comparingDouble(IncomingMissileTracker::urgency).thenComparingDouble(Threat::distance))
                .orElse(null);
    }

    private static Threat assess(VehicleEntity vehicle, RocketEntity missile, int threatCount) {
        Vec3 toMissile = missile.m_20182_().m_82546_(vehicle.m_20182_());
        double distance = toMissile.m_82553_();
        Vector3f rawForward = vehicle.getForwardDirection(); Vector3f rawRight = vehicle.getRightDirection();
        Vec3 forward = new Vec3(rawForward.x(), rawForward.y(), rawForward.z()).m_82541_();
        Vec3 right = new Vec3(rawRight.x(), rawRight.y(), rawRight.z()).m_82541_();
        // At near-zero range the direction becomes the zero vector, so the bearing below comes out
        // as atan2(0, 0) = 0.
        Vec3 direction = distance > 0.001D ? toMissile.m_82490_(1.0D / distance) : Vec3.f_82478_;
        // Bearing is 0 straight ahead, +90 to the right, -90 to the left and ±180 behind; a
        // missile exactly to the right gives atan2(1, 0) = 90 degrees.
        double bearing = Math.toDegrees(Math.atan2(direction.m_82526_(right), direction.m_82526_(forward)));

        Vec3 relativeVelocity = missile.m_20184_().m_82546_(vehicle.m_20184_());
        // Closing speed is the negated part of the relative velocity along the line to the
        // missile. A missile drifting away gives 0 rather than a negative value.
        double closingPerTick = Math.max(0.0D, -relativeVelocity.m_82526_(direction));
        // Seconds assume 20 ticks per second: 100 blocks at 2 blocks per tick closing gives 100 /
        // 2 / 20 = 2.5 s. Closing below 0.01 is treated as never arriving.
        double timeToImpact = closingPerTick > 0.01D ? distance / closingPerTick / 20.0D : Double.POSITIVE_INFINITY;
        // Player and general-entity seekers map to chaff and aircraft seekers to flare; an
        // unguided profile gets no recommendation.
        var defense = switch (missile.profile().targetingProfile()) {
            case PLAYER_ONLY, GENERAL_ENTITY -> CountermeasureEntity.CountermeasureKind.CHAFF;
            case AIRCRAFT_ONLY -> CountermeasureEntity.CountermeasureKind.FLARE;
            case NONE -> null;
        };
        // Time is capped at 99 s and closing speed is converted from blocks per tick to blocks per
        // second.
        return new Threat(missile, missile.profile(), distance, bearing, Math.min(99.0D, timeToImpact), closingPerTick * 20.0D, threatCount, defense);
    }

    private static double urgency(Threat threat) {
        // Any missile that is closing in under 99 s ranks by its seconds. All others get 100 plus
        // distance / 20, e.g. 200 blocks away gives 110, so they always sort behind the closing
        // missiles.
        if (Double.isFinite(threat.timeToImpactSeconds()) && threat.timeToImpactSeconds() < 99.0D) return threat.timeToImpactSeconds();
        return 100.0D + threat.distance() / 20.0D;
    }

    /**
     * Drops the vehicle's cached threat from the partition for its current side, forcing a fresh
     * scan on the next findPriority call.
     */
    public static void clear(VehicleEntity vehicle) {
        synchronized (IncomingMissileTracker.class) {
            CACHE.on(vehicle.m_9236_().f_46443_).remove(vehicle);
        }
    }

    public record Threat(
            RocketEntity missile,
            MissileProfile profile,
            double distance,
            double bearingDegrees,
            double timeToImpactSeconds,
            double closingSpeedBlocksPerSecond,
            int threatCount,
            CountermeasureEntity.CountermeasureKind recommendedCountermeasure
    ) {
        public String seekerLabel() {
            return switch (profile.targetingProfile()) {
                case PLAYER_ONLY -> "PLAYER";
                case GENERAL_ENTITY -> "ENTITY";
                case AIRCRAFT_ONLY -> "AIRCRAFT";
                case NONE -> "UNKNOWN";
            };
        }
    }

    private record CachedThreat(int vehicleTick, Threat threat) {}
}
