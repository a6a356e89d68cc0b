// Stand-in for Immersive Aircraft (not served by any registry here): a weapon on one mount of a vehicle, made from the item in a weapon slot.
package immersive_aircraft.entity.weapon;

import org.joml.Vector3f;

import immersive_aircraft.entity.VehicleEntity;
import immersive_aircraft.entity.misc.WeaponMount;

import net.minecraft.world.item.ItemStack;

public abstract class Weapon {
    private final VehicleEntity entity;
    private final ItemStack stack;
    private final WeaponMount mount;
    private final int slot;

    public Weapon(VehicleEntity entity, ItemStack stack, WeaponMount mount, int slot) {
        this.entity = entity;
        this.stack = stack;
        this.mount = mount;
        this.slot = slot;
    }

    public VehicleEntity getEntity() { return entity; }
    public ItemStack getStack() { return stack; }
    public WeaponMount getMount() { return mount; }
    public int getSlot() { return slot; }
    /** The seat (passenger index) that fires this weapon: the pilot's, 0, in the stand-in. */
    public int getGunnerOffset() { return 0; }

    public void tick() {
    }

    /** On the server: fires along the direction. */
    public abstract void fire(Vector3f direction);

    /** On the client: asks the server to fire the weapon with this index in its slot. */
    public abstract void clientFire(int index);

    /** Sets what the renderer animates for this frame. */
    public void setAnimationVariables(VehicleEntity entity, float time) {
    }
}
