/*
 * Deploys flare or chaff decoys from a vehicle. deploy passes three gates in order: a per-vehicle
 * cooldown, a dispenser item in the vehicle inventory, and one cartridge of the matching kind. It
 * then spawns a burst of decoys around the vehicle, plays a sound and tells the pilot the result
 * through an overlay message. The cooldown map is the only shared state and is touched only inside
 * the synchronized deploy. The public counting helpers let other code read dispenser presence and
 * ammunition totals.
 */
package com.obvarex.aerial_rockets;

import immersive_aircraft.entity.InventoryVehicleEntity;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class CountermeasureSystem {
    /**
     * Last successful deploy tick per vehicle; weak keys let discarded vehicles drop out of the
     * map.
     */
    private static final Map<InventoryVehicleEntity, Integer> LAST_DEPLOY_TICK = new WeakHashMap<>();

    private CountermeasureSystem() {
    }

    public static synchronized boolean deploy(
            InventoryVehicleEntity vehicle,
            Player pilot,
            CountermeasureEntity.CountermeasureKind kind
    ) {
        // The MIN_VALUE/2 default keeps the subtraction below from overflowing while still
        // exceeding any cooldown. For example, tick 100 minus -1073741824 gives 1073741924, so a
        // first deploy is never blocked.
        int lastTick = LAST_DEPLOY_TICK.getOrDefault(vehicle, Integer.MIN_VALUE / 2);
        if (vehicle.f_19797_ - lastTick < AerialRocketsAddon.CONFIG.countermeasureCooldownTicks) {
            pilot.m_5661_(Component.m_237115_("message.aerial_rockets.countermeasure_recharging"), true);
            return false;
        }
        if (!contains(vehicle.getInventory(), AerialRocketsAddon.COUNTERMEASURE_DISPENSER.get())) {
            pilot.m_5661_(Component.m_237115_("message.aerial_rockets.no_dispenser"), true);
            return false;
        }
        Item ammo = kind == CountermeasureEntity.CountermeasureKind.FLARE
                ? AerialRocketsAddon.FLARE_CARTRIDGE.get()
                : AerialRocketsAddon.CHAFF_CARTRIDGE.get();
        // When the pilot's abilities flag is set, no cartridge is used. Otherwise the vehicle
        // inventory is tried first and the pilot's only if that fails, so short-circuiting takes
        // at most one cartridge.
        if (!pilot.m_150110_().f_35937_
                && !consume(vehicle.getInventory(), ammo)
                && !consume(pilot.m_150109_(), ammo)) {
            pilot.m_5661_(Component.m_237115_("message.aerial_rockets.no_countermeasures"), true);
            return false;
        }
        // The cooldown is stamped only after every check passes, so a failed attempt does not
        // start a recharge.
        LAST_DEPLOY_TICK.put(vehicle, vehicle.f_19797_);
        spawnBurst(vehicle, kind);
        vehicle.m_5496_(
                AerialRocketsAddon.COUNTERMEASURE_DEPLOY.get(),
                0.8F,
                kind == CountermeasureEntity.CountermeasureKind.FLARE ? 1.08F : 0.82F
        );
        pilot.m_5661_(Component.m_237115_(
                kind == CountermeasureEntity.CountermeasureKind.FLARE
                        ? "message.aerial_rockets.flares_deployed"
                        : "message.aerial_rockets.chaff_deployed"
        ), true);
        return true;
    }

    private static void spawnBurst(
            InventoryVehicleEntity vehicle,
            CountermeasureEntity.CountermeasureKind kind
    ) {
        Vector3f f = vehicle.getForwardDirection();
        Vector3f r = vehicle.getRightDirection();
        // Normalised so that the offsets below are measured in blocks along each axis.
        Vec3 forward = new Vec3(f.x(), f.y(), f.z()).m_82541_();
        Vec3 right = new Vec3(r.x(), r.y(), r.z()).m_82541_();
        Vec3 vehicleMotion = vehicle.m_20184_();
        ThreadLocalRandom random = ThreadLocalRandom.current();
        for (int index = 0; index < AerialRocketsAddon.CONFIG.countermeasureBurstSize; index++) {
            CountermeasureEntity decoy = AerialRocketsAddon.COUNTERMEASURE.get().m_20615_(vehicle.m_9236_());
            // If the entity type yields no instance, that slot is skipped and the burst comes out
            // smaller.
            if (decoy == null) {
                continue;
            }
            // Even indices go to the negative right side and odd ones to the positive side, each
            // 0.45 to 1.0 blocks out, so decoys alternate left and right.
            double side = (index % 2 == 0 ? -1.0D : 1.0D) * (0.45D + random.nextDouble(0.0D, 0.55D));
            Vec3 aft = forward.m_82490_(1.0D + random.nextDouble(0.0D, 0.65D));
            Vec3 lateral = right.m_82490_(side);
            // Spawn point is the bounding-box centre moved 1.0 to 1.65 blocks back and then
            // sideways by the side offset.
            Vec3 origin = vehicle.m_20191_().m_82399_().m_82546_(aft).m_82549_(lateral);
            // Ejection pushes outward at 16% of the side offset and backward at 0.28 to 0.50. It
            // adds up to 0.05 of horizontal jitter and a small upward kick of 0.01 to 0.16.
            Vec3 ejection = right.m_82490_(side * 0.16D)
                    .m_82546_(forward.m_82490_(0.28D + random.nextDouble(0.0D, 0.22D)))
                    .m_82520_(random.nextDouble(-0.05D, 0.05D), random.nextDouble(0.01D, 0.16D), random.nextDouble(-0.05D, 0.05D));
            decoy.setKind(kind);
            decoy.m_146884_(origin);
            // Decoys inherit 55% of the vehicle's velocity, so they trail behind rather than stop
            // dead.
            decoy.m_20256_(vehicleMotion.m_82490_(0.55D).m_82549_(ejection));
            vehicle.m_9236_().m_7967_(decoy);
        }
    }

    public static boolean hasDispenser(InventoryVehicleEntity vehicle) {
        return contains(vehicle.getInventory(), AerialRocketsAddon.COUNTERMEASURE_DISPENSER.get());
    }

    /**
     * Totals the item across the vehicle inventory plus, when the controlling passenger is a
     * player, that player's inventory.
     */
    public static int count(InventoryVehicleEntity vehicle, Item item) {
        int count = count(vehicle.getInventory(), item);
        if (vehicle.m_6688_() instanceof Player player) {
            count += count(player.m_150109_(), item);
        }
        return count;
    }

    private static boolean contains(Container inventory, Item item) {
        return count(inventory, item) > 0;
    }

    private static int count(Container inventory, Item item) {
        int total = 0;
        for (int index = 0; index < inventory.m_6643_(); index++) {
            ItemStack stack = inventory.m_8020_(index);
            if (!stack.m_41619_() && stack.m_41720_() == item) {
                total += stack.m_41613_();
            }
        }
        return total;
    }

    /**
     * Removes one item from the first matching stack and marks the container changed so the change
     * is saved and synced.
     */
    private static boolean consume(Container inventory, Item item) {
        for (int index = 0; index < inventory.m_6643_(); index++) {
            ItemStack stack = inventory.m_8020_(index);
            if (!stack.m_41619_() && stack.m_41720_() == item) {
                stack.m_41774_(1);
                inventory.m_6596_();
                return true;
            }
        }
        return false;
    }
}
