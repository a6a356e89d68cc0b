// Stand-in for Minecraft (not served by any registry here): a registry keeps entries by id and by number.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistry;

public class Registry<T> implements IForgeRegistry<T>, Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, T> byKey = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> keys = new IdentityHashMap<>();
    private final List<T> byId = new ArrayList<>();

    public Registry(ResourceKey<? extends Registry<T>> key, String defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey == null ? null : new ResourceLocation(defaultKey);
    }

    /**
     * Registration never closes here; Minecraft freezes its registries and then refuses new
     * entries.
     */
    public <V extends T> V register(ResourceLocation id, V value) {
        if (byKey.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
        byKey.put(id, value);
        keys.put(value, id);
        byId.add(value);
        return value;
    }

    /** getKey: the id of an entry, or the default id for one that is not registered. */
    public ResourceLocation m_7981_(T value) { return keys.getOrDefault(value, defaultKey); }
    /** get: the entry of an id, or the default entry. */
    public T m_7745_(ResourceLocation id) {
        T value = id == null ? null : byKey.get(id);
        return value != null || defaultKey == null ? value : byKey.get(defaultKey);
    }
    /** byId */
    public T m_7942_(int id) { return id >= 0 && id < byId.size() ? byId.get(id) : defaultKey == null ? null : byKey.get(defaultKey); }
    /** getId */
    public int m_7447_(T value) { return byId.indexOf(value); }
    /** containsKey */
    public boolean m_7804_(ResourceLocation id) { return byKey.containsKey(id); }
    /** keySet */
    public Set<ResourceLocation> m_6566_() { return byKey.keySet(); }

    @Override public ResourceLocation getKey(T value) { return keys.get(value); }
    @Override public ResourceKey<? extends Registry<T>> getRegistryKey() { return key; }
    @Override public Iterator<T> iterator() { return byId.iterator(); }
}
