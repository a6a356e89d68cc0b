// Stand-in for Forge (not served by any registry here): the registry view that Forge hands to mods.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Forge's interface declares many more methods.
 */
public interface IForgeRegistry<V> extends Iterable<V> {
    ResourceLocation getKey(V value);
    ResourceKey<? extends Registry<V>> getRegistryKey();
}
