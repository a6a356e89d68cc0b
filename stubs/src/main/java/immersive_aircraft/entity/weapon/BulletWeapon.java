// Stand-in for Immersive Aircraft (not served by any registry here): a weapon that fires bullets: the client asks, the server pays ammunition and spawns them.
package immersive_aircraft.entity.weapon;

import java.util.Map;

import org.joml.Vector3f;
import org.joml.Vector4f;

import immersive_aircraft.cobalt.network.NetworkHandler;
import immersive_aircraft.entity.InventoryVehicleEntity;
import immersive_aircraft.entity.VehicleEntity;
import immersive_aircraft.entity.misc.WeaponMount;
import immersive_aircraft.network.c2s.FireMessage;
import immersive_aircraft.network.s2c.FireResponse;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class BulletWeapon extends Weapon {
    private final float velocity, inaccuracy;
    private int cooldown;

    public BulletWeapon(VehicleEntity entity, ItemStack stack, WeaponMount mount, int slot, float velocity, float inaccuracy) {
        super(entity, stack, mount, slot);
        this.velocity = velocity;
        this.inaccuracy = inaccuracy;
    }

    public float getVelocity() { return velocity; }
    public float getInaccuracy() { return inaccuracy; }
    /** Where the muzzle sits on the mount. */
    public Vector4f getBarrelOffset() { return new Vector4f(0.0f, 0.3f, 0.0f, 1.0f); }
    protected float getBarrelLength() { return 1.0f; }
    protected int getBulletCount() { return 1; }
    protected int getCooldown() { return 20; }
    protected abstract Entity getBullet(Entity projectileSource, Vector4f origin, Vector3f direction);
    public abstract SoundEvent getSound();

    /** Ammunition by item id: the count of each item one shot takes. */
    protected Map<String, Integer> getAmmo() { return Map.of(); }

    /** Takes the shot's ammunition from the vehicle's inventory; false when it is not all there. */
    protected boolean spentAmmo(Map<String, Integer> ammo, int count) {
        if (getEntity().isPilotCreative()) return true;
        if (!(getEntity() instanceof InventoryVehicleEntity vehicle)) return true;
        for (Map.Entry<String, Integer> entry : ammo.entrySet()) {
            int needed = entry.getValue() * count;
            for (int slot = 0; slot < vehicle.getInventory().m_6643_() && needed > 0; slot++) {
                ItemStack stack = vehicle.getInventory().m_8020_(slot);
                if (stack.m_41619_() || !BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString().equals(entry.getKey())) continue;
                int used = Math.min(needed, stack.m_41613_());
                stack.m_41774_(used);
                needed -= used;
            }
            if (needed > 0) return false;
        }
        return true;
    }

    @Override
    public void tick() {
        if (cooldown > 0) cooldown--;
    }

    @Override
    public void fire(Vector3f direction) {
        if (!spentAmmo(getAmmo(), getBulletCount())) {
            if (getEntity().m_6688_() instanceof Player player)
                player.m_5661_(net.minecraft.network.chat.Component.m_237115_("immersive_aircraft.out_of_ammo"), true);
            return;
        }
        Vector4f origin = getBarrelOffset();
        origin.mul(getMount().transform());
        origin.mul(getEntity().getVehicleTransform());
        for (int i = 0; i < getBulletCount(); i++) getEntity().m_9236_().m_7967_(getBullet(getEntity(), new Vector4f(origin), new Vector3f(direction)));
        FireResponse response = new FireResponse(origin, new Vector3f(direction).mul(0.25f));
        for (ServerPlayer player : ((ServerLevel) getEntity().m_9236_()).m_6907_()) NetworkHandler.sendToPlayer(response, player);
        getEntity().m_5496_(getSound(), 1.0f, 1.0f);
    }

    /** The mount's forward axis, turned with the vehicle. */
    public Vector3f getDirection() {
        Vector3f direction = new Vector3f(0.0f, 0.0f, 1.0f);
        direction.mul(new org.joml.Matrix3f(getMount().transform()));
        direction.mul(getEntity().getVehicleNormalTransform());
        return direction.normalize();
    }

    @Override
    public void clientFire(int index) {
        if (cooldown > 0) return;
        cooldown = getCooldown();
        NetworkHandler.sendToServer(new FireMessage(getSlot(), index, getDirection()));
    }
}
