/*
 * Client end of the addon's network channel. The send methods turn local actions into payloads for
 * the server. The handle methods unpack payloads from the server and pass them to
 * HomingLockManager, TargetLockWarning or CombatFeedback. Profiles travel as serialized ids, while
 * fire modes, countermeasure kinds and lock phases travel as enum ordinals. Client and server must
 * therefore agree on the order of those enum constants.
 */
package com.obvarex.aerial_rockets;

import immersive_aircraft.entity.VehicleEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

public final class AerialRocketsClientNetworking {
    private AerialRocketsClientNetworking() {
    }

    public static void cycleTarget(MissileProfile profile, int direction) {
        // Any direction is normalised to -1 or +1: -3 becomes -1, and both 0 and 5 become +1.
        AerialRocketsNetworking.CHANNEL.sendToServer(new AerialRocketsNetworking.CycleTargetPayload(profile.serializedId(), direction < 0 ? -1 : 1));
    }

    public static void selectWeapon(MissileProfile profile) {
        AerialRocketsNetworking.CHANNEL.sendToServer(new AerialRocketsNetworking.SelectSeekerPayload(profile.serializedId()));
    }

    public static void setFireMode(FireModeSelection.FireMode mode) {
        // Only the ordinal is sent, so reordering the FireMode constants changes what the server
        // receives.
        AerialRocketsNetworking.CHANNEL.sendToServer(new AerialRocketsNetworking.SetFireModePayload(mode.ordinal()));
    }

    public static void deployCountermeasure(CountermeasureEntity.CountermeasureKind kind) {
        AerialRocketsNetworking.CHANNEL.sendToServer(new AerialRocketsNetworking.DeployCountermeasurePayload(kind.ordinal()));
    }

    public static void deployRecommendedCountermeasure() {
        // -1 can never be an ordinal, so it serves as a request for whichever kind is recommended
        // rather than a specific kind.
        AerialRocketsNetworking.CHANNEL.sendToServer(new AerialRocketsNetworking.DeployCountermeasurePayload(-1));
    }

    public static void handleLockState(AerialRocketsNetworking.LockStatePayload payload) {
        Minecraft minecraft = Minecraft.m_91087_();
        // When this field is null there is nothing to look entities up in, so the payload is
        // dropped.
        if (minecraft.f_91073_ == null) {
            return;
        }
        Entity vehicle = minecraft.f_91073_.m_6815_(payload.vehicleId());
        // A negative target id means no target, and the snapshot then carries null.
        Entity target = payload.targetEntityId() < 0 ? null : minecraft.f_91073_.m_6815_(payload.targetEntityId());
        // If the vehicle id resolves to nothing or to a non-VehicleEntity, the snapshot is
        // discarded without error.
        if (vehicle instanceof VehicleEntity vehicleEntity) {
            HomingLockManager.LockPhase[] phases = HomingLockManager.LockPhase.values();
            // An out-of-range index, such as -1 or one past the last constant, falls back to
            // SEARCHING instead of throwing.
            HomingLockManager.LockPhase phase = payload.phase() >= 0 && payload.phase() < phases.length ? phases[payload.phase()] : HomingLockManager.LockPhase.SEARCHING;
            HomingLockManager.acceptServerSnapshot(
                vehicleEntity,
                MissileProfile.bySerializedId(payload.profile()),
                target,
                payload.quality(),
                payload.signal(),
                payload.progress(),
                phase
            );
        }
    }

    public static void handleTargetLockWarning(AerialRocketsNetworking.TargetLockWarningPayload payload) {
        HomingLockManager.LockPhase[] phases = HomingLockManager.LockPhase.values();
        // This applies the same bounds check as handleLockState. No world check is made here, and
        // the vehicle ids go to TargetLockWarning unresolved.
        HomingLockManager.LockPhase phase = payload.phase() >= 0 && payload.phase() < phases.length ? phases[payload.phase()] : HomingLockManager.LockPhase.SEARCHING;
        TargetLockWarning.accept(payload.targetVehicleId(), payload.sourceVehicleId(), MissileProfile.bySerializedId(payload.profile()), phase, payload.signal());
    }

    public static void handleCombatFeedback(AerialRocketsNetworking.CombatFeedbackPayload payload) {
        // The code is forwarded as received, and CombatFeedback interprets it.
        CombatFeedback.accept(payload.code());
    }
}
