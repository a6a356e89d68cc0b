/*
 * Fires RocketEntity projectiles for one MissileProfile from a vehicle weapon mount, paying each
 * round with the profile's ammunition item. fire picks the round count, checks the homing lock for
 * guided profiles, pays for the whole trigger through spendRounds, launches one round and queues
 * the rest. tick then releases queued rounds on the server at the configured ripple spacing and
 * refreshes the homing lock. Coordinate-guided profiles skip fire and launch only through
 * launchCoordinateConfirmed.
 */
package com.obvarex.aerial_rockets;

import immersive_aircraft.cobalt.network.NetworkHandler;
import immersive_aircraft.entity.InventoryVehicleEntity;
import immersive_aircraft.entity.VehicleEntity;
import immersive_aircraft.entity.misc.WeaponMount;
import immersive_aircraft.entity.weapon.HeavyCrossbow;
import immersive_aircraft.entity.weapon.Weapon;
import immersive_aircraft.network.s2c.FireResponse;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;
import org.joml.Vector4f;

public final class RocketPodWeapon extends HeavyCrossbow
{
    private final MissileProfile profile;
    private final Map<String, Integer> ammunition;
    private final Item ammunitionItem;
    /**
     * queuedRounds, queueDelay and queuedDirection form the ripple queue: fire fills them and tick
     * drains them one round each time the delay reaches zero.
     */
    private int queuedRounds;
    private int queueDelay;
    private Vector3f queuedDirection;

    public RocketPodWeapon(VehicleEntity entity, ItemStack itemStack, WeaponMount mount, int gunnerOffset, MissileProfile profile) {
        // Guided profiles pass 1.12 and no spread to HeavyCrossbow; unguided ones pass 2.35 and
        // the configured unguidedInaccuracy. getBullet hands getVelocity() and getInaccuracy() to
        // each projectile.
        super(entity, itemStack, mount, gunnerOffset,
                profile.guided() ? 1.12f : 2.35f,
                profile.guided() ? 0f : (float) AerialRocketsAddon.CONFIG.unguidedInaccuracy);
        this.profile = profile;
        this.ammunitionItem = profile.ammunitionItem();
        // Single-entry map from the ammunition item's registry key to 1, used only when
        // spendRounds falls back to HeavyCrossbow's own ammo check.
        this.ammunition = Map.of(BuiltInRegistries.f_257033_.m_7981_(ammunitionItem).toString(), 1);
    }

    public MissileProfile profile() {
        return profile;
    }

    /**
     * Fires every pod whose profile is the vehicle's current selection and whose gunner offset
     * equals the pilot's index in the m_20197_ list. The index handed to each pod counts only
     * weapons with that offset and restarts for each list, so [A(0), B(1), C(0)] gives A 0 and C
     * 1.
     */
    public static boolean clientFireSelected(InventoryVehicleEntity vehicle, Entity pilot) {
        MissileProfile selected = WeaponSelection.current(vehicle);
        if(selected == null) return false;
        int offset = vehicle.m_20197_().indexOf(pilot);
        boolean fired = false;
        for(List<Weapon> weapons : vehicle.getWeapons().values()) {
            int index = 0;
            for(Weapon weapon : weapons) {
                if(weapon.getGunnerOffset() != offset) continue;
                int currentIndex = index++;
                // Profiles are compared by identity, so the pod must hold the same MissileProfile
                // instance that WeaponSelection returns.
                if(weapon instanceof RocketPodWeapon pod && pod.profile == selected) {
                    pod.clientFireSecondary(currentIndex);
                    fired = true;
                }
            }
        }
        return fired;
    }

    /**
     * Calls HeavyCrossbow.clientFire directly, skipping this class's clientFire override and its
     * controller and selection gate.
     */
    private void clientFireSecondary(int index) {
        super.clientFire(index);
    }

    @Override
    protected boolean spentAmmo(Map<String, Integer> ammoMap, int count) {
        // A count of zero or less is still charged one round.
        return spendRounds(Math.max(1, count));
    }

    private boolean spendRounds(int required) {
        if(getEntity().isPilotCreative()) return true;
        var pilot = getEntity().m_6688_();
        if(getEntity() instanceof InventoryVehicleEntity inventoryVehicle) {
            int available = AircraftLoadout.count(inventoryVehicle.getInventory(), ammunitionItem);
            if(pilot instanceof Player player) available += AircraftLoadout.count(player.m_150109_(), ammunitionItem);
            // The combined stock is checked before anything is removed, so a shortfall leaves both
            // inventories untouched.
            if(available < required) {
                if(pilot instanceof Player player) player.m_5661_(Component.m_237115_("immersive_aircraft.out_of_ammo"), true);
                return false;
            }
            // The vehicle inventory pays first; only the rest comes from the controlling player's
            // m_150109_ container.
            int remaining = consumeFrom(inventoryVehicle.getInventory(), required);
            if(remaining > 0 && pilot instanceof Player player) remaining = consumeFrom(player.m_150109_(), remaining);
            if(remaining > 0) return false;
            getEntity().m_5496_(AerialRocketsAddon.RELOAD.get(), 0.52f, 0.9f);
            return true;
        }
        // Vehicles without an inventory use HeavyCrossbow's map-based check with the single-entry
        // ammunition map.
        return super.spentAmmo(ammunition, required);
    }

    /**
     * Walks slots in order, taking min(remaining, m_41613_()) from each stack of ammunitionItem,
     * and returns what is still owed. Owing 5 against matching stacks reporting 3 then 4 takes 3,
     * then 2, and returns 0.
     */
    private int consumeFrom(Container container, int count) {
        int remaining = count;
        for(int index = 0; index < container.m_6643_() && remaining > 0; ++index) {
            ItemStack stack = container.m_8020_(index);
            if(stack.m_41619_() || stack.m_41720_() != ammunitionItem) continue;
            int used = Math.min(remaining, stack.m_41613_());
            stack.m_41774_(used);
            remaining -= used;
            container.m_6596_();
        }
        return remaining;
    }

    public SoundEvent getSound() {
        return AerialRocketsAddon.LAUNCH.get();
    }

    @Override
    public void tick() {
        super.tick();
        // The queue drains only where f_46443_ is false. With rippleDelayTicks 3, the delay counts
        // down from 3 and the round leaves on the third tick; a setting below 1 is raised to 1.
        if(!getEntity().m_9236_().f_46443_ && queuedRounds > 0) {
            if(queueDelay > 0) --queueDelay;
            if(queueDelay <= 0 && queuedDirection != null) {
                // Queued rounds reuse the normalized direction captured at the trigger pull, not
                // the current aim.
                launchRound(new Vector3f(queuedDirection));
                --queuedRounds;
                queueDelay = Math.max(1, AerialRocketsAddon.CONFIG.rippleDelayTicks);
                if(queuedRounds == 0) queuedDirection = null;
            }
        }
        // Guided pods refresh their lock every tick while their profile is selected, or always on
        // vehicles without an inventory, and hand the snapshot to AerialRocketsNetworking.
        if(profile.guided() && (!(getEntity() instanceof InventoryVehicleEntity inventoryVehicle) || WeaponSelection.current(inventoryVehicle) == profile)) {
            HomingLockManager.LockSnapshot lock = HomingLockManager.update(getEntity(), profile);
            AerialRocketsNetworking.syncLock(getEntity(), profile, lock);
        }
    }

    /**
     * A trigger pull while earlier rounds are still queued is ignored, so a salvo finishes before
     * the next one starts.
     */
    public void fire(Vector3f direction) {
        // Coordinate missiles leave only through a confirmed launch.
        if(queuedRounds > 0 || profile.coordinateGuided()) return;
        if(profile.guided()) {
            HomingLockManager.LockSnapshot lock = HomingLockManager.update(getEntity(), profile);
            // Both a lock and a trackable target are required; otherwise the player gets the
            // hold_for_lock message and nothing is spent.
            if(!lock.locked() || !HomingTargeting.isTargetTrackable(getEntity(), lock.target(), profile)) {
                if(getEntity().m_6688_() instanceof Player player) {
                    player.m_5661_(Component.m_237115_("message.aerial_rockets.hold_for_lock"), true);
                }
                return;
            }
        }
        int rounds = roundsPerTrigger();
        // The whole salvo is paid here, before any round leaves; if payment fails, nothing fires.
        if(!spendRounds(rounds)) return;
        Vector3f shot = new Vector3f(direction).normalize();
        launchRound(new Vector3f(shot));
        // A PAIR trigger launches one round now and leaves 1 queued for tick; SINGLE leaves 0
        // queued and clears queuedDirection.
        queuedRounds = rounds - 1;
        queuedDirection = queuedRounds > 0 ? shot : null;
        queueDelay = Math.max(1, AerialRocketsAddon.CONFIG.rippleDelayTicks);
    }

    /**
     * Launches one coordinate missile along the vehicle's nose at the stored target, paid as any
     * round. False when no round could be paid.
     */
    public boolean launchCoordinateConfirmed(ServerPlayer player) {
        if(!spendRounds(1)) return false;
        // Aims along getForwardDirection; getBullet attaches the vehicle's stored coordinate
        // target.
        launchRound(getEntity().getForwardDirection());
        return true;
    }

    private int roundsPerTrigger() {
        // Guided profiles and vehicles without an inventory fire one round per trigger whatever
        // the fire mode.
        if(profile.guided() || !(getEntity() instanceof InventoryVehicleEntity vehicle)) return 1;
        return switch(FireModeSelection.current(vehicle)) {
            case SINGLE -> 1;
            case PAIR -> 2;
            case RIPPLE -> AerialRocketsAddon.CONFIG.unguidedSalvoSize;
        };
    }

    private void launchRound(Vector3f direction) {
        VehicleEntity entity = getEntity();
        var origin = getBarrelOffset();
        // The barrel offset is placed by the mount transform first and the vehicle transform
        // second.
        origin.mul(getMount().transform());
        origin.mul(entity.getVehicleTransform());
        var velocity = entity.getSpeedVector();
        float length = getBarrelLength();
        // Moves the origin getBarrelLength() along the firing direction to the barrel tip; the
        // fourth component gets 0.
        origin.add(direction.x() * length, direction.y() * length, direction.z() * length, 0);

        Entity rocket = getBullet(entity, new Vector4f(origin), new Vector3f(direction));
        // The vehicle's speed vector is added to the projectile's motion.
        rocket.m_20256_(rocket.m_20184_().m_82549_(velocity));
        entity.m_9236_().m_7967_(rocket);

        // The smoke vector sent in the FireResponse is a quarter of the direction plus the vehicle
        // velocity.
        Vector3f smoke = new Vector3f(direction).mul(0.25f).add((float)velocity.f_82479_, (float)velocity.f_82480_, (float)velocity.f_82481_);
        FireResponse response = new FireResponse(new Vector4f(origin), smoke);
        for(ServerPlayer player : ((ServerLevel) entity.m_9236_()).m_6907_()) NetworkHandler.sendToPlayer(response, player);
        // Pitch is 0.94 plus a random value below 0.10, so it falls between 0.94 and 1.04.
        entity.m_5496_(getSound(), 1.15f, 0.94f + ThreadLocalRandom.current().nextFloat() * 0.10f);
    }

    @Override
    public void clientFire(int i) {
        // Forwards only when ControllerFireCompatibility claims the fire input and this pod's
        // profile is selected, or the vehicle has no inventory.
        if(ControllerFireCompatibility.ownsAircraftFireInput() && (!(getEntity() instanceof InventoryVehicleEntity vehicle) || WeaponSelection.current(vehicle) == profile))
            super.clientFire(i);
    }

    protected float getBarrelLength() {
        return 1.72f;
    }

    protected int getBulletCount() {
        return 1;
    }

    protected Entity getBullet(Entity projectileSource, Vector4f origin, Vector3f direction) {
        RocketEntity rocket = AerialRocketsAddon.ROCKET.get().m_20615_(getEntity().m_9236_());
        // A null result from the entity type's factory stops the launch with an exception.
        if(rocket == null) {
            throw new IllegalStateException("Could not create Homing Missiles projectile");
        }
        rocket.setDamage(0f);
        rocket.setProfile(profile);
        rocket.m_6034_(origin.x(), origin.y(), origin.z());
        rocket.m_5602_(getEntity().m_6688_());
        rocket.setSourceVehicle(getEntity());
        rocket.m_6686_(direction.x(), direction.y(), direction.z(), getVelocity(), getInaccuracy());
        // Guided rockets take the target from a fresh lock update; without a lock they fly with no
        // homing target.
        if(profile.guided()) {
            HomingLockManager.LockSnapshot lock = HomingLockManager.update(getEntity(), profile);
            if(lock.locked()) rocket.setHomingTarget(lock.target());
        }
        if(profile.coordinateGuided() && getEntity() instanceof InventoryVehicleEntity vehicle) {
            CoordinateTargets.Target target = CoordinateTargets.current(vehicle);
            if(target != null) rocket.setCoordinateTarget(target.block());
        }
        return rocket;
    }
}
