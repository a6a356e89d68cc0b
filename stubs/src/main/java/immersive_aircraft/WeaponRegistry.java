// Stand-in for Immersive Aircraft (not served by any registry here): which weapon an item in a weapon slot makes, by the item's id.
package immersive_aircraft;

import java.util.HashMap;
import java.util.Map;

import immersive_aircraft.entity.VehicleEntity;
import immersive_aircraft.entity.misc.WeaponMount;
import immersive_aircraft.entity.weapon.Weapon;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class WeaponRegistry {
    private static final Map<ResourceLocation, WeaponConstructor> REGISTRY = new HashMap<>();

    private WeaponRegistry() {
    }

    public static void register(ResourceLocation id, WeaponConstructor constructor) { REGISTRY.put(id, constructor); }

    public static WeaponConstructor get(ItemStack stack) { return REGISTRY.get(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_())); }

    @FunctionalInterface
    public interface WeaponConstructor {
        Weapon create(VehicleEntity entity, ItemStack stack, WeaponMount mount, int slot);
    }
}
