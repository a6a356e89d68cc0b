/*
 * Tracks a guided-weapon lock per vehicle and missile profile, in separate client and server maps
 * chosen by the world's side flag. Each tick, update picks a target: a pending manual request, the
 * retained one, or a fresh search through HomingTargeting. It grows lock quality with signal
 * strength while the target stays eligible and holds it through a grace window when not.
 * selectTarget queues a pilot choice for every guided profile. acceptServerSnapshot makes the
 * client show server values for up to 10 ticks. snapshot maps quality and signal onto the four
 * phases.
 */
package com.obvarex.aerial_rockets;

import immersive_aircraft.entity.VehicleEntity;

import java.util.EnumMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;

public final class HomingLockManager {
    private static final Map<VehicleEntity, EnumMap<MissileProfile, LockState>> CLIENT_LOCKS = new WeakHashMap<>();
    private static final Map<VehicleEntity, EnumMap<MissileProfile, LockState>> SERVER_LOCKS = new WeakHashMap<>();

    private HomingLockManager() {
    }

    public static synchronized LockSnapshot update(VehicleEntity source, MissileProfile profile) {
        LockState state = state(source, profile);
        int tick = source.f_19797_;
        // On the client, a server snapshot received within the last 10 ticks wins over local
        // computation. Once it is older, the marker is cleared and local tracking resumes from the
        // server-supplied target and quality.
        if (source.m_9236_().f_46443_ && state.authoritativeAge != Integer.MIN_VALUE) {
            if (tick - state.authoritativeAge <= 10) {
                return authoritativeSnapshot(state, profile);
            }
            state.authoritativeAge = Integer.MIN_VALUE;
        }
        // Computes at most once per source tick; later calls in the same tick return the stored
        // result.
        if (state.lastSourceAge == tick) {
            return snapshot(state, profile);
        }
        state.lastSourceAge = tick;
        Entity previousTarget = state.target;
        Entity target = previousTarget;
        // A pending manual request replaces the current target only if it is eligible now, and the
        // request is consumed either way.
        if (state.requestedTarget != null && state.requestedTarget != previousTarget
                && HomingTargeting.isTargetEligible(source, state.requestedTarget, profile)) {
            target = state.requestedTarget;
        }
        state.requestedTarget = null;
        // Any chosen target must still pass the retain check; failing it falls through to a fresh
        // search.
        if (target != null && !HomingTargeting.isTargetRetainable(source, target, profile)) {
            target = null;
        }
        if (target == null) {
            target = HomingTargeting.findTarget(source, profile);
        }
        // A target kept from last tick is judged with the trackable test and tracking signal, and
        // a new one with the eligible test and visible signal.
        boolean retainedTarget = target != null && target == previousTarget;
        boolean eligible = target != null && (retainedTarget
                ? HomingTargeting.isTargetTrackable(source, target, profile)
                : HomingTargeting.isTargetEligible(source, target, profile));
        if (eligible) {
            // Coming back after unseen ticks restores quality to at least lastVisibleQuality times
            // lockReacquireRetention.
            if (state.invisibleTicks > 0) {
                state.quality = Math.max(
                        state.quality,
                        state.lastVisibleQuality * (float) AerialRocketsAddon.CONFIG.lockReacquireRetention
                );
            }
            state.invisibleTicks = 0;
        } else if (target != null) {
            state.invisibleTicks++;
            // Past the grace period a new search runs, and any entity it returns counts as
            // eligible this tick, even the same one.
            if (state.invisibleTicks > AerialRocketsAddon.CONFIG.lockVisibilityGraceTicks) {
                target = HomingTargeting.findTarget(source, profile);
                retainedTarget = target != null && target == previousTarget;
                eligible = target != null;
                state.invisibleTicks = 0;
            }
        } else {
            state.invisibleTicks = 0;
        }
        // Switching targets restarts the lock from zero quality.
        if (target != previousTarget) {
            state.target = target;
            state.quality = 0.0F;
            state.lastVisibleQuality = state.quality;
        }
        // With no target, signal is zero and quality decays by lockDecayPerTick until the stored
        // target is cleared.
        if (target == null) {
            state.signal = 0.0F;
            state.quality = Math.max(0.0F, state.quality - (float) AerialRocketsAddon.CONFIG.lockDecayPerTick);
            if (state.quality <= 0.0F) {
                state.target = null;
            }
            return snapshot(state, profile);
        }
        state.signal = eligible
                ? (float) (retainedTarget
                ? HomingTargeting.trackingSignalQuality(source, target, profile)
                : HomingTargeting.visibleSignalQuality(source, target, profile))
                : 0.0F;
        if (!eligible) {
            float decay = state.invisibleTicks > AerialRocketsAddon.CONFIG.lockVisibilityGraceTicks ? 0.35F : 0.0F;
            state.quality = Math.max(0.0F, state.quality - (float) AerialRocketsAddon.CONFIG.lockDecayPerTick * decay);
        } else {
            // Aircraft-only and unrestricted profiles use lockGainPerTick, while entity and player
            // profiles use the entity-specific rate.
            double baseGain = switch (profile.targetingProfile()) {
                case AIRCRAFT_ONLY, NONE -> AerialRocketsAddon.CONFIG.lockGainPerTick;
                case GENERAL_ENTITY, PLAYER_ONLY -> AerialRocketsAddon.CONFIG.entityLockGainPerTick();
            };
            // Signal scales gain from 45% to 100%. For example, signal 0.6 gives 0.78, and quality
            // 0.35 (at least 0.30) multiplies by 1.12 for about 0.87 of base. Another 1.08 applies
            // once quality reaches 72% of minimumLaunchQuality.
            double gain = baseGain * (0.45D + state.signal * 0.55D);
            if (state.quality >= 0.30F) {
                gain *= 1.12D;
            }
            if (state.quality >= AerialRocketsAddon.CONFIG.minimumLaunchQuality * 0.72D) {
                gain *= 1.08D;
            }
            state.quality = Math.min(1.0F, state.quality + (float) gain);
            state.lastVisibleQuality = state.quality;
        }
        return snapshot(state, profile);
    }

    /**
     * Applies the pilot's pick to every guided profile. A target that is ineligible for a profile
     * clears that profile's target. Any server snapshot is dropped so the next update recomputes
     * locally.
     */
    public static synchronized void selectTarget(VehicleEntity source, Entity target) {
        for (MissileProfile profile : MissileProfile.values()) {
            if (!profile.guided()) {
                continue;
            }
            LockState state = state(source, profile);
            Entity requested = target == null || !HomingTargeting.isTargetEligible(source, target, profile)
                    ? null : target;
            state.requestedTarget = requested;
            state.authoritativeAge = Integer.MIN_VALUE;
            if (requested != state.target) {
                state.target = requested;
                // A changed target caps quality at 0.12, which keeps the lock in ACQUIRING.
                state.quality = Math.min(state.quality, 0.12F);
                state.signal = 0.0F;
                state.invisibleTicks = 0;
            }
        }
    }

    public static synchronized Entity selectedTarget(VehicleEntity source, MissileProfile profile) {
        return state(source, profile).target;
    }

    public static synchronized void acceptServerSnapshot(
            VehicleEntity source,
            MissileProfile profile,
            Entity target,
            float quality,
            float signal,
            float progress,
            LockPhase phase
    ) {
        // Server values for a target this side cannot retain are replaced by an empty SEARCHING
        // lock.
        if (target == null || !HomingTargeting.isTargetRetainable(source, target, profile)) {
            target = null;
            quality = 0.0F;
            signal = 0.0F;
            progress = 0.0F;
            phase = LockPhase.SEARCHING;
        }
        LockState state = state(source, profile);
        state.target = target;
        state.requestedTarget = target;
        state.quality = quality;
        state.signal = signal;
        state.authoritativeProgress = progress;
        state.authoritativePhase = phase;
        // Stamping both ages makes update return this snapshot without local computation for the
        // next 10 ticks.
        state.authoritativeAge = source.f_19797_;
        state.lastSourceAge = source.f_19797_;
    }

    public static synchronized void clear(VehicleEntity source) {
        lockMap(source).remove(source);
    }

    private static LockState state(VehicleEntity source, MissileProfile profile) {
        return lockMap(source)
                .computeIfAbsent(source, ignored -> new EnumMap<>(MissileProfile.class))
                .computeIfAbsent(profile, ignored -> new LockState());
    }

    private static Map<VehicleEntity, EnumMap<MissileProfile, LockState>> lockMap(VehicleEntity source) {
        return source.m_9236_().f_46443_ ? CLIENT_LOCKS : SERVER_LOCKS;
    }

    /**
     * No target gives SEARCHING, quality below 0.30 gives ACQUIRING, and below
     * minimumLaunchQuality or with no signal gives TRACKING; anything else is LOCKED. With
     * threshold 0.8 and quality 0.5, progress is 0.625 and the phase is TRACKING.
     */
    private static LockSnapshot snapshot(LockState state, MissileProfile profile) {
        float threshold = (float) AerialRocketsAddon.CONFIG.minimumLaunchQuality;
        LockPhase phase;
        if (state.target == null) {
            phase = LockPhase.SEARCHING;
        } else if (state.quality < 0.30F) {
            phase = LockPhase.ACQUIRING;
        } else if (state.quality < threshold || state.signal <= 0.0F) {
            phase = LockPhase.TRACKING;
        } else {
            phase = LockPhase.LOCKED;
        }
        float progress = Math.min(1.0F, state.quality / threshold);
        return new LockSnapshot(state.target, state.quality, state.signal, progress, phase, profile);
    }

    private static LockSnapshot authoritativeSnapshot(LockState state, MissileProfile profile) {
        return new LockSnapshot(
                state.target,
                state.quality,
                state.signal,
                state.authoritativeProgress,
                state.authoritativePhase,
                profile
        );
    }

    public enum LockPhase { SEARCHING, ACQUIRING, TRACKING, LOCKED }

    public record LockSnapshot(
            Entity target,
            float quality,
            float signal,
            float progress,
            LockPhase phase,
            MissileProfile profile
    ) {
        public boolean locked() {
            return phase == LockPhase.LOCKED && target != null;
        }
    }

    /**
     * Mutable lock data for one vehicle and profile. lastSourceAge and authoritativeAge use
     * Integer.MIN_VALUE to mean not set.
     */
    private static final class LockState {
        private Entity target;
        private Entity requestedTarget;
        private float quality;
        private float signal;
        private int lastSourceAge = Integer.MIN_VALUE;
        private float authoritativeProgress;
        private LockPhase authoritativePhase = LockPhase.SEARCHING;
        private int authoritativeAge = Integer.MIN_VALUE;
        private int invisibleTicks;
        private float lastVisibleQuality;
    }
}
