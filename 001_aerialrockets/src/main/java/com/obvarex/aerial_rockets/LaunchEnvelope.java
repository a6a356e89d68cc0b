/*
 * Grades whether firing at the current lock makes sense and returns a labelled, coloured verdict
 * for display. It first rules out a missing target, an incomplete lock, a target that is too close
 * and a target near the range limit. Only then does it score the shot from lock signal, range and
 * relative motion.
 */
package com.obvarex.aerial_rockets;

import immersive_aircraft.entity.VehicleEntity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class LaunchEnvelope {
    private LaunchEnvelope() {}

    public static Assessment assess(VehicleEntity source, HomingLockManager.LockSnapshot lock) {
        Entity target = lock.target();
        if (target == null) return Assessment.NO_TARGET;
        if (!lock.locked()) return Assessment.HOLD_FOR_LOCK;

        Vec3 sourcePoint = source.m_20191_().m_82399_();
        Vec3 targetPoint = target.m_20191_().m_82399_();
        Vec3 separation = targetPoint.m_82546_(sourcePoint);
        double distance = separation.m_82553_();
        // The minimum distance is 1.45 times the arming distance, never below 16 blocks: an arming
        // distance of 20 gives 29, while anything under about 11 leaves the 16-block floor.
        double safeDistance = Math.max(16.0D, AerialRocketsAddon.CONFIG.armingDistance * 1.45D);
        if (distance <= safeDistance) return Assessment.TOO_CLOSE;

        double usefulRange = Math.min(AerialRocketsAddon.CONFIG.maxRange, HomingTargeting.lockRange(lock.profile()));
        // The usable range is the smaller of the configured max range and the profile's lock
        // range, and the last 8% of it is rejected.
        if (distance >= usefulRange * 0.92D) return Assessment.LOW_ENERGY;

        Vec3 lineOfSight = distance > 0.001D ? separation.m_82490_(1.0D / distance) : Vec3.f_82478_;
        Vec3 relativeVelocity = target.m_20184_().m_82546_(source.m_20184_());
        // Positive means the target is pulling away along the line of sight, negative means it is
        // closing.
        double openingSpeed = relativeVelocity.m_82526_(lineOfSight);
        double rangeFactor = clamp(1.0D - distance / usefulRange, 0.0D, 1.0D);
        // A steady target gives 0.6, closing at 0.9 blocks per tick saturates at 1.0, and opening
        // at about 1.33 or more drops to 0.
        double motionFactor = clamp(0.6D - openingSpeed * 0.45D, 0.0D, 1.0D);
        // Weights are signal 50%, range 35% and motion 15%: signal 1.0, rangeFactor 0.5 and
        // motionFactor 0.6 give 0.765, which grades as OPTIMAL.
        double score = lock.signal() * 0.50D + rangeFactor * 0.35D + motionFactor * 0.15D;
        if (score >= 0.75D) return Assessment.OPTIMAL;
        if (score >= 0.56D) return Assessment.GOOD;
        return Assessment.MARGINAL;
    }

    private static double clamp(double value, double minimum, double maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }

    public enum Assessment {
        NO_TARGET("NO TARGET", 0xFFA8AD9D),
        HOLD_FOR_LOCK("HOLD FOR LOCK", 0xFFFFC83D),
        TOO_CLOSE("TOO CLOSE", 0xFFFF4938),
        LOW_ENERGY("LOW ENERGY", 0xFFFF7A38),
        MARGINAL("MARGINAL SHOT", 0xFFFFC83D),
        GOOD("GOOD SHOT", 0xFF9BE36F),
        OPTIMAL("OPTIMAL SHOT", 0xFF66E283);

        private final String label;
        private final int color;
        Assessment(String label, int color) { this.label = label; this.color = color; }
        public String label() { return label; }
        public int color() { return color; }
    }
}
