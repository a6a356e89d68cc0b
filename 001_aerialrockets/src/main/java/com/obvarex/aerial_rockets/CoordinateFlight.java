/*
 * Steers a missile aimed at map coordinates through four phases. CLIMB follows the launch heading
 * up to cruise height, CRUISE flies level toward the target, DIVE homes onto it, and DEPARTURE
 * keeps flying on after an overshoot until the missile is far enough away to come back. plan
 * returns one tick's unit direction and the new phase. Heading may turn at most 2.3° and pitch at
 * most 1.2° per tick, while DIVE turns up to 2.6° in full 3D. estimateTicks replays plan tick by
 * tick with the configured motor timings to predict the time to impact. turn is the shared
 * rate-limited rotation.
 */
package com.obvarex.aerial_rockets;

import net.minecraft.world.phys.Vec3;

public final class CoordinateFlight {
    public enum Phase { CLIMB, CRUISE, DIVE, DEPARTURE }
    public record Step(Vec3 direction, Phase phase) {}

    private CoordinateFlight() {}

    public static Step plan(Vec3 current, Vec3 velocity, Vec3 launch, Vec3 launchForward, Vec3 target, double cruise, Phase phase) {
        return plan(current, velocity, launch, launchForward, target, cruise, phase, 0.0D, true);
    }

    public static Step plan(Vec3 current, Vec3 velocity, Vec3 launch, Vec3 launchForward, Vec3 target, double cruise, Phase phase, double minimumClimbPitch, boolean terminalClear) {
        Vec3 delta = target.m_82546_(current);
        double horizontal = Math.sqrt(delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_);
        Phase previous = phase;
        // Climbing ends once the missile is within 3 blocks below cruise height.
        if (phase == Phase.CLIMB && current.f_82480_ >= cruise - 3.0D) {
            phase = Phase.CRUISE;
        }
        double descent = Math.max(0.0D, current.f_82480_ - target.f_82480_);
        Vec3 forward = new Vec3(delta.f_82479_, 0.0D, delta.f_82481_).m_82541_();
        Vec3 travel = new Vec3(velocity.f_82479_, 0.0D, velocity.f_82481_).m_82541_();
        // A dive holds only while terminalClear is true; otherwise it drops back to cruise.
        if (phase == Phase.DIVE && !terminalClear) phase = Phase.CRUISE;
        // DEPARTURE ends past the dive window plus 128 blocks. For example, with a descent of 100
        // the window is max(256, 274) = 274, so cruise resumes beyond 402 blocks.
        if (phase == Phase.DEPARTURE && horizontal > Math.max(256.0D, descent * 2.1D + 64.0D) + 128.0D) {
            phase = Phase.CRUISE;
        }
        // Entering a dive needs all of these: the phase was already CRUISE before this call,
        // height is within 8 blocks of cruise, flight is nearly level, horizontal distance lies
        // between the descent and the window, and the track is within about 32° of the target.
        // With a descent of 80 the window is max(192, 232), which gives 80 to 232 blocks.
        if (terminalClear && previous == Phase.CRUISE && Math.abs(current.f_82480_ - cruise) < 8.0D
                && Math.abs(velocity.m_82541_().f_82480_) < 0.11D && horizontal >= descent
                && horizontal <= Math.max(192.0D, descent * 2.1D + 64.0D)
                && travel.m_82526_(forward) > 0.85D) {
            phase = Phase.DIVE;
        }
        // When the missile is close but not pointing at the target, it flies on straight instead
        // of circling tightly around it.
        if (phase == Phase.CRUISE && horizontal < Math.max(128.0D, descent) && travel.m_82526_(forward) < 0.85D) {
            phase = Phase.DEPARTURE;
        }
        if (phase == Phase.DIVE) return new Step(turn(velocity, delta, Math.toRadians(2.6D)), phase);
        Vec3 heading;
        double pitch;
        if (phase == Phase.CLIMB) {
            heading = new Vec3(launchForward.f_82479_, 0.0D, launchForward.f_82481_).m_82541_();
            if (heading.m_82556_() < 0.01D) heading = forward;
            double neededRise = Math.max(2.0D, cruise - current.f_82480_);
            // The climb pitch never exceeds 35°, unless minimumClimbPitch raises the floor, and
            // that floor is capped at 52°. A rise of 100 gives atan2(100, 142.8) = 35°. A rise of
            // 20 hits the 48-block minimum run and gives atan2(20, 48) ≈ 22.6°.
            pitch = Math.max(Math.min(Math.toRadians(52.0D), minimumClimbPitch),
                    Math.atan2(neededRise, Math.max(48.0D, neededRise / Math.tan(Math.toRadians(35.0D)))));
        } else if (phase == Phase.CRUISE || phase == Phase.DEPARTURE) {
            heading = phase == Phase.DEPARTURE ? travel : forward;
            // The pitch toward cruise height is clamped to ±0.14 rad. For example, being 20 blocks
            // low gives atan2(20, 96) ≈ 0.205, which is clamped to 0.14.
            pitch = Math.max(-0.14D, Math.min(0.14D, Math.atan2(cruise - current.f_82480_, 96.0D)));
        } else {
            heading = forward;
            pitch = Math.atan2(delta.f_82480_, Math.max(0.01D, horizontal));
        }
        Vec3 currentHeading = travel;
        // With almost no horizontal speed, such as a vertical launch, the launch heading serves as
        // the current heading.
        if (currentHeading.m_82556_() < 0.01D) {
            currentHeading = new Vec3(launchForward.f_82479_, 0.0D, launchForward.f_82481_).m_82541_();
        }
        heading = turn(currentHeading, heading, Math.toRadians(2.3D));
        double currentPitch = Math.asin(Math.max(-1.0D, Math.min(1.0D, velocity.m_82541_().f_82480_)));
        double pitchLimit = Math.toRadians(1.2D);
        // Limits the pitch change from the current pitch to 1.2° per tick.
        pitch = currentPitch + Math.max(-pitchLimit, Math.min(pitchLimit, pitch - currentPitch));
        return new Step(new Vec3(heading.f_82479_ * Math.cos(pitch), Math.sin(pitch), heading.f_82481_ * Math.cos(pitch)).m_82541_(), phase);
    }

    /**
     * Uses the seven-argument plan, so the simulation assumes no minimum climb pitch and a clear
     * terminal path. It returns the tick on which a diving missile is within 2.5 blocks of the
     * target (6.25 is 2.5²), or -1 if the configured lifetime runs out first.
     */
    public static int estimateTicks(Vec3 current, Vec3 velocity, Vec3 launch, Vec3 launchForward, Vec3 target, double cruise,
                                    Phase phase, int age, AerialRocketsConfig cfg) {
        int remaining = Math.max(0, cfg.coordinateLifetimeTicks - age);
        for (int tick = 0; tick < remaining; tick++) {
            int motorAge = age + tick;
            // Motor thrust is zero before ignition, boost acceleration for boostTicks, and sustain
            // acceleration after that.
            double acceleration = motorAge < cfg.ignitionDelayTicks ? 0.0D
                    : motorAge < cfg.ignitionDelayTicks + cfg.boostTicks ? cfg.boostAcceleration : cfg.sustainAcceleration;
            double speed = Math.min(cfg.maximumMissileSpeed, velocity.m_82553_() + acceleration);
            if (motorAge >= cfg.ignitionDelayTicks) {
                Step step = plan(current, velocity, launch, launchForward, target, cruise, phase);
                phase = step.phase();
                velocity = step.direction().m_82490_(Math.max(0.6D, speed));
            } else {
                // Before ignition the missile keeps its direction and only its speed changes.
                velocity = velocity.m_82541_().m_82490_(speed);
            }
            if (phase == Phase.DIVE && current.m_82557_(target) < 6.25D) return tick;
            current = current.m_82549_(velocity);
        }
        return -1;
    }

    /**
     * Rotates current toward desired by at most the given angle in radians, within the plane the
     * two vectors share, and returns a unit vector.
     */
    public static Vec3 turn(Vec3 current, Vec3 desired, double maximum) {
        Vec3 a = current.m_82541_();
        Vec3 b = desired.m_82541_();
        // A zero current vector has no direction to turn from, so the desired direction is
        // returned as it is.
        if (a.m_82556_() < 0.01D) return b;
        double dot = Math.max(-1.0D, Math.min(1.0D, a.m_82526_(b)));
        double angle = Math.acos(dot);
        if (angle <= maximum) return b;
        Vec3 side = b.m_82546_(a.m_82490_(dot));
        // When desired points straight opposite current, the rotation plane is undefined. A
        // horizontal perpendicular is used instead, or the x axis if current is vertical.
        if (side.m_82556_() < 1.0E-8D) side = new Vec3(-a.f_82481_, 0.0D, a.f_82479_);
        if (side.m_82556_() < 1.0E-8D) side = new Vec3(1.0D, 0.0D, 0.0D);
        return a.m_82490_(Math.cos(maximum)).m_82549_(side.m_82541_().m_82490_(Math.sin(maximum))).m_82541_();
    }
}
