// Stand-in for Immersive Aircraft (not served by any registry here): the weapon renderers, by the registry id of the weapon's item.
package immersive_aircraft;

import java.util.HashMap;
import java.util.Map;

import immersive_aircraft.client.render.entity.weaponRenderer.WeaponRenderer;
import immersive_aircraft.entity.weapon.Weapon;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class WeaponRendererRegistry {
    private static final Map<ResourceLocation, WeaponRenderer<?>> RENDERERS = new HashMap<>();

    private WeaponRendererRegistry() {
    }

    /** A second registration for the same id replaces the first. */
    public static void register(ResourceLocation id, WeaponRenderer<?> renderer) {
        RENDERERS.put(id, renderer);
    }

    /** The renderer for the weapon's item, or null. */
    @SuppressWarnings("unchecked")
    public static <W extends Weapon> WeaponRenderer<W> get(W weapon) {
        return (WeaponRenderer<W>) RENDERERS.get(BuiltInRegistries.f_257033_.m_7981_(weapon.getStack().m_41720_()));
    }
}
