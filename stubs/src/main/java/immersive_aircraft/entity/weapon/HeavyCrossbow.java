// Stand-in for Immersive Aircraft (not served by any registry here): the heavy crossbow, a bullet weapon whose bolts the stand-in does not make.
package immersive_aircraft.entity.weapon;

import org.joml.Vector3f;
import org.joml.Vector4f;

import immersive_aircraft.entity.VehicleEntity;
import immersive_aircraft.entity.misc.WeaponMount;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public class HeavyCrossbow extends BulletWeapon {
    public HeavyCrossbow(VehicleEntity entity, ItemStack stack, WeaponMount mount, int slot, float velocity, float inaccuracy) {
        super(entity, stack, mount, slot, velocity, inaccuracy);
    }

    @Override
    protected Entity getBullet(Entity projectileSource, Vector4f origin, Vector3f direction) {
        // Throws in this stub, after ammunition is taken; Immersive Aircraft's heavy crossbow
        // returns an arrow.
        throw new UnsupportedOperationException("The stand-in's crossbow has no bolt of its own");
    }

    @Override
    public SoundEvent getSound() { return SoundEvents.f_12088_; }
}
