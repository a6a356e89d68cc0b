/*
 * Predicts where an unguided rocket fired now from a vehicle would hit blocks. It steps the rocket
 * forward one tick at a time through the configured ignition, boost, sustain and coast phases, and
 * ray-traces each step against block colliders. Results are cached per vehicle for under 3 vehicle
 * ticks. A new hit that falls within 32 blocks of the previous prediction is blended toward it so
 * the marker does not jitter.
 */
package com.obvarex.aerial_rockets;

import immersive_aircraft.entity.InventoryVehicleEntity;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class RocketImpactPredictor {
    private static final Map<InventoryVehicleEntity, CachedPrediction> CACHE = new WeakHashMap<>();

    private RocketImpactPredictor() {}

    public static synchronized Prediction predict(InventoryVehicleEntity vehicle) {
        CachedPrediction cached = CACHE.get(vehicle);
        // Caching includes null, so "no impact" also stands for up to 3 ticks.
        if (cached != null && vehicle.f_19797_ - cached.vehicleTick() < 3) return cached.prediction();
        Prediction prediction = calculate(vehicle);
        CACHE.put(vehicle, new CachedPrediction(vehicle.f_19797_, prediction));
        return prediction;
    }

    private static Prediction calculate(InventoryVehicleEntity vehicle) {
        Vector3f rawForward = vehicle.getForwardDirection();
        Vec3 forward = new Vec3(rawForward.x(), rawForward.y(), rawForward.z()).m_82541_();
        // The simulation starts 1.72 blocks ahead of the vehicle's box centre, and the launch
        // velocity is 2.35 blocks per tick along the nose plus the vehicle's own motion.
        Vec3 start = vehicle.m_20191_().m_82399_().m_82549_(forward.m_82490_(1.72D));
        Vec3 velocity = forward.m_82490_(2.35D).m_82549_(vehicle.getSpeedVector());
        if (velocity.m_82556_() < 1.0E-6D) return null;

        AerialRocketsConfig config = AerialRocketsAddon.CONFIG;
        Vec3 point = start;
        double travelled = 0.0D;
        HitResult impact = null;
        int impactTick = 0;
        // The simulation stops after 240 ticks or once the summed path length reaches the
        // configured max range, whichever comes first.
        for (int tick = 0; tick < 240 && travelled < config.maxRange; tick++) {
            double speed = velocity.m_82553_();
            if (speed < 0.001D) break;
            // Before ignition the velocity is unchanged. With ignition 5, boost 10 and sustain 20,
            // ticks 5-14 boost, ticks 15-34 sustain and tick 35 onward coasts with drag. Rescaling
            // by newSpeed / speed keeps the direction and caps speed at the configured maximum.
            if (tick >= config.ignitionDelayTicks && tick < config.ignitionDelayTicks + config.boostTicks) {
                velocity = velocity.m_82490_(Math.min(config.maximumMissileSpeed, speed + config.boostAcceleration) / speed);
            } else if (tick < config.ignitionDelayTicks + config.boostTicks + config.sustainTicks && tick >= config.ignitionDelayTicks + config.boostTicks) {
                velocity = velocity.m_82490_(Math.min(config.maximumMissileSpeed, speed + config.sustainAcceleration) / speed);
            } else if (tick >= config.ignitionDelayTicks + config.boostTicks + config.sustainTicks) {
                velocity = velocity.m_82490_(config.coastDrag);
            }

            Vec3 next = point.m_82549_(velocity);
            // Each one-tick segment is clipped against block collision shapes with fluids ignored,
            // so water does not stop the prediction.
            HitResult stepHit = vehicle.m_9236_().m_45547_(new ClipContext(point, next, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, vehicle));
            if (stepHit.m_6662_() != HitResult.Type.MISS) {
                impact = stepHit;
                // The step that hits counts as a full tick, so a hit in the first step reports 1
                // tick.
                impactTick = tick + 1;
                break;
            }
            travelled += point.m_82554_(next);
            point = next;
        }
        if (impact == null) return null;

        Vec3 rawImpact = impact.m_82450_();
        // The cache still holds the previous result here, because this method runs before predict
        // stores the new one.
        CachedPrediction previous = CACHE.get(vehicle);
        if (previous != null && previous.prediction() != null) {
            Vec3 oldImpact = previous.prediction().position();
            // Blending moves 46% of the way from the old point toward the new one: old x 0 and new
            // x 10 give 4.6. Hits more than 32 blocks apart replace the old point outright.
            if (oldImpact.m_82557_(rawImpact) < 32.0D * 32.0D) {
                rawImpact = oldImpact.m_165921_(rawImpact, 0.46D);
            }
        }
        // Distance is the straight line from the launch point to the possibly smoothed impact, not
        // the curved path length.
        double distance = start.m_82554_(rawImpact);
        return new Prediction(rawImpact, distance, Math.max(1, impactTick));
    }

    public record Prediction(Vec3 position, double distance, int ticksToImpact) {}
    private record CachedPrediction(int vehicleTick, Prediction prediction) {}
}
