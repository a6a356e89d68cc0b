/*
 * Runs a two-step server handshake for coordinate missile launches. prepare checks control, the
 * launch error, the selected weapon, ammunition in the vehicle plus the player's inventory
 * (skipped for creative pilots) and a 40-tick cooldown. It then stores a pending entry holding a
 * random token, the target, the first coordinate pod stack and the issue tick. confirm consumes
 * that entry and checks it again before firing through the matching RocketPodWeapon. cancel,
 * invalidate and sweep drop stale entries. All methods synchronize on the class, and both maps are
 * weak-keyed.
 */
package com.obvarex.aerial_rockets;

import immersive_aircraft.entity.InventoryVehicleEntity;
import immersive_aircraft.entity.inventory.slots.SlotDescription;
import immersive_aircraft.entity.weapon.Weapon;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public final class CoordinateLaunch {
    private record Pending(UUID vehicle, CoordinateTargets.Target target, ItemStack pod, int issued, int token) {}
    private static final Map<ServerPlayer, Pending> PENDING = new WeakHashMap<>();
    /**
     * Stores the vehicle tick count of each vehicle's last confirmed launch, which drives the
     * 40-tick cooldown.
     */
    private static final Map<InventoryVehicleEntity, Integer> LAST_LAUNCH = new WeakHashMap<>();
    private CoordinateLaunch() {}

    public static synchronized CoordinateTargets.Result prepare(ServerPlayer player, InventoryVehicleEntity vehicle) {
        // A new prepare always discards the player's earlier pending launch, even if this one then
        // fails.
        PENDING.remove(player);
        if (!AerialRocketsNetworking.canControl(player, vehicle)) return CoordinateTargets.response(vehicle, 8);
        int error = CoordinateTargets.launchError(vehicle);
        if (error != 0) return CoordinateTargets.response(vehicle, error);
        if (WeaponSelection.current(vehicle) != MissileProfile.COORDINATE) return CoordinateTargets.response(vehicle, 8);
        if (!vehicle.isPilotCreative() && AircraftLoadout.count(vehicle.getInventory(), MissileProfile.COORDINATE.ammunitionItem())
                + AircraftLoadout.count(player.m_150109_(), MissileProfile.COORDINATE.ammunitionItem()) < 1) {
            return CoordinateTargets.response(vehicle, 13);
        }
        // The default of -1073741824 puts a vehicle that has never launched far outside the
        // cooldown.
        if (vehicle.f_19797_ - LAST_LAUNCH.getOrDefault(vehicle, -1073741824) < 40) {
            return CoordinateTargets.response(vehicle, 15);
        }
        ItemStack pod = null;
        for (SlotDescription slot : vehicle.getInventoryDescription().getSlots("weapon")) {
            if (vehicle.m_8020_(slot.index()).m_150930_(AerialRocketsAddon.COORDINATE_MISSILE_PODS.get())) {
                pod = vehicle.m_8020_(slot.index());
                break;
            }
        }
        // The token ranges from 1 to Integer.MAX_VALUE - 1 and is never 0, because confirm rejects
        // 0.
        int token = player.m_217043_().m_188503_(Integer.MAX_VALUE - 1) + 1;
        PENDING.put(player, new Pending(vehicle.m_20148_(), CoordinateTargets.current(vehicle), pod, vehicle.f_19797_, token));
        CoordinateTargets.Result result = CoordinateTargets.response(vehicle, 11);
        // Returns status 11 together with the token and 400, which is the same tick window that
        // confirm and sweep allow.
        return new CoordinateTargets.Result(result.vehicle(), result.status(), result.x(), result.y(), result.z(),
                result.range(), token, 400);
    }

    public static synchronized CoordinateTargets.Result confirm(ServerPlayer player, InventoryVehicleEntity vehicle, int token) {
        // The entry is removed before any check, so each token can be tried only once, whether or
        // not it succeeds.
        Pending pending = PENDING.remove(player);
        if (!AerialRocketsNetworking.canControl(player, vehicle)) return CoordinateTargets.response(vehicle, 8);
        if (pending == null || token == 0 || token != pending.token() || !vehicle.m_20148_().equals(pending.vehicle())
                || vehicle.f_19797_ - pending.issued() < 10 || vehicle.f_19797_ - pending.issued() > 400) {
            return CoordinateTargets.response(vehicle, 12);
        }
        if (WeaponSelection.current(vehicle) != MissileProfile.COORDINATE
                || !pending.target().equals(CoordinateTargets.current(vehicle))) {
            return CoordinateTargets.response(vehicle, 16);
        }
        boolean podStillInstalled = false;
        for (SlotDescription slot : vehicle.getInventoryDescription().getSlots("weapon")) {
            // The pod is compared by object identity, so a different stack of the same item in a
            // weapon slot does not count as the same pod.
            if (vehicle.m_8020_(slot.index()) == pending.pod()
                    && vehicle.m_8020_(slot.index()).m_150930_(AerialRocketsAddon.COORDINATE_MISSILE_PODS.get())) {
                podStillInstalled = true;
            }
        }
        if (!podStillInstalled) return CoordinateTargets.response(vehicle, 16);
        int error = CoordinateTargets.launchError(vehicle);
        if (error != 0) return CoordinateTargets.response(vehicle, error);
        if (vehicle.f_19797_ - LAST_LAUNCH.getOrDefault(vehicle, -1073741824) < 40) {
            return CoordinateTargets.response(vehicle, 15);
        }
        for (List<Weapon> group : vehicle.getWeapons().values()) {
            for (Weapon weapon : group) {
                if (weapon instanceof RocketPodWeapon pod && pod.profile() == MissileProfile.COORDINATE
                        && pod.getStack() == pending.pod()) {
                    // A successful launch starts the cooldown and returns status 14; a refused
                    // launch returns 13, the same code prepare gives when no ammunition is found.
                    if (pod.launchCoordinateConfirmed(player)) {
                        LAST_LAUNCH.put(vehicle, vehicle.f_19797_);
                        return CoordinateTargets.response(vehicle, 14);
                    }
                    return CoordinateTargets.response(vehicle, 13);
                }
            }
        }
        return CoordinateTargets.response(vehicle, 8);
    }

    public static synchronized void cancel(ServerPlayer player, int token) {
        Pending pending = PENDING.get(player);
        // The entry is removed only on a token match, so an old cancel cannot drop a newer pending
        // launch.
        if (pending != null && pending.token() == token) PENDING.remove(player);
    }

    public static synchronized void invalidate(InventoryVehicleEntity vehicle) {
        PENDING.entrySet().removeIf(entry -> entry.getValue().vehicle().equals(vehicle.m_20148_()));
    }

    public static synchronized void sweep() {
        // Removes an entry when the player is dead or no longer riding an inventory vehicle, no
        // longer controls it, or rides a different vehicle. It also removes entries older than 400
        // ticks and those whose selected weapon or target has changed.
        PENDING.entrySet().removeIf(entry -> {
            ServerPlayer player = entry.getKey();
            Pending pending = entry.getValue();
            Entity riding = player.m_20202_();
            return !(riding instanceof InventoryVehicleEntity vehicle) || !player.m_6084_()
                    || !AerialRocketsNetworking.canControl(player, vehicle)
                    || !vehicle.m_20148_().equals(pending.vehicle())
                    || vehicle.f_19797_ - pending.issued() > 400
                    || WeaponSelection.current(vehicle) != MissileProfile.COORDINATE
                    || !pending.target().equals(CoordinateTargets.current(vehicle));
        });
    }
}
