/*
 * Plays cockpit audio cues on the local client for three things: the player's own lock progress,
 * an incoming-missile threat, and being tracked by someone else. The state is static and belongs
 * to one active vehicle; switching vehicles resets all timers and remembered phases. Each cue
 * repeats on a cadence measured in the vehicle's tick count, and a phase change plays at once.
 */
package com.obvarex.aerial_rockets;

import immersive_aircraft.entity.VehicleEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;

public final class HomingLockAudio {
    private static VehicleEntity activeVehicle;
    private static HomingLockManager.LockPhase previousPhase = HomingLockManager.LockPhase.SEARCHING;
    /**
     * Long.MIN_VALUE marks a cue as never played, so the first cue sounds without waiting.
     */
    private static long lastAudioTick = Long.MIN_VALUE;
    private static long lastWarningTick = Long.MIN_VALUE;
    private static long lastTrackingWarningTick = Long.MIN_VALUE;
    private static HomingLockManager.LockPhase previousTrackingPhase = HomingLockManager.LockPhase.SEARCHING;

    private HomingLockAudio() {
    }

    public static void update(VehicleEntity vehicle, HomingLockManager.LockSnapshot lock) {
        long tick = vehicle.f_19797_;
        activate(vehicle);
        if (lock.target() == null) {
            previousPhase = HomingLockManager.LockPhase.SEARCHING;
            return;
        }
        // Repeat interval in ticks per phase. TRACKING speeds up with progress, from 15 ticks at 0
        // to 8 at full progress. Other phases get MAX_VALUE and repeat only on a phase change.
        int cadence = switch (lock.phase()) {
            case ACQUIRING -> 18;
            case TRACKING -> Math.max(8, 15 - Math.round(lock.progress() * 7.0F));
            case LOCKED -> 12;
            default -> Integer.MAX_VALUE;
        };
        boolean due = lock.phase() != previousPhase
                || lastAudioTick == Long.MIN_VALUE
                || tick - lastAudioTick >= cadence;
        if (due) {
            if (lock.phase() == HomingLockManager.LockPhase.LOCKED) {
                play(AerialRocketsAddon.LOCK_TONE.get(), 0.34F, 1.12F);
            } else {
                // Beep pitch climbs from 0.78 at zero progress to 1.12 at full progress.
                float pitch = 0.78F + lock.progress() * 0.34F;
                play(AerialRocketsAddon.LOCK_BEEP.get(), 0.44F, pitch);
            }
            lastAudioTick = tick;
        }
        previousPhase = lock.phase();
    }

    public static void updateWarning(VehicleEntity vehicle, IncomingMissileTracker.Threat threat) {
        activate(vehicle);
        if (threat == null) {
            // Clearing the stamp makes the next threat warn at once instead of waiting out the old
            // cadence.
            lastWarningTick = Long.MIN_VALUE;
            return;
        }
        long tick = vehicle.f_19797_;
        // Under 2 seconds to impact, the warning repeats twice as often (7 ticks instead of 14)
        // and plays higher.
        boolean urgent = threat.timeToImpactSeconds() < 2.0D;
        int cadence = urgent ? 7 : 14;
        if (lastWarningTick == Long.MIN_VALUE || tick - lastWarningTick >= cadence) {
            play(AerialRocketsAddon.MISSILE_WARNING.get(), 0.68F, urgent ? 1.24F : 0.9F);
            lastWarningTick = tick;
        }
    }

    public static void updateTrackingWarning(VehicleEntity vehicle, TargetLockWarning.Warning warning) {
        activate(vehicle);
        if (warning == null) {
            previousTrackingPhase = HomingLockManager.LockPhase.SEARCHING;
            return;
        }
        long tick = vehicle.f_19797_;
        boolean phaseChanged = warning.phase() != previousTrackingPhase;
        // A LOCKED tracker repeats every 18 ticks; lesser phases repeat every 34.
        int cadence = warning.phase() == HomingLockManager.LockPhase.LOCKED ? 18 : 34;
        if (phaseChanged
                || lastTrackingWarningTick == Long.MIN_VALUE
                || tick - lastTrackingWarningTick >= cadence) {
            float pitch = warning.phase() == HomingLockManager.LockPhase.LOCKED ? 1.18F : 0.82F;
            play(AerialRocketsAddon.TRACKING_WARNING.get(), 0.54F, pitch);
            lastTrackingWarningTick = tick;
        }
        previousTrackingPhase = warning.phase();
    }

    /**
     * Runs first in every public update so that timing from a previous vehicle never carries over.
     */
    private static void activate(VehicleEntity vehicle) {
        if (activeVehicle == vehicle) {
            return;
        }
        activeVehicle = vehicle;
        previousPhase = HomingLockManager.LockPhase.SEARCHING;
        lastAudioTick = Long.MIN_VALUE;
        lastWarningTick = Long.MIN_VALUE;
        lastTrackingWarningTick = Long.MIN_VALUE;
        previousTrackingPhase = HomingLockManager.LockPhase.SEARCHING;
    }

    private static void play(SoundEvent sound, float volume, float pitch) {
        Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_119755_(sound, pitch, volume * HomingClientPreferences.get().cueVolume)
        );
    }
}
