// Stand-in for Minecraft (not served by any registry here): an entity's synced values; the server's changes are copied to the client's copy.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();
    private final Entity entity;
    private final Map<Integer, Object> values = new TreeMap<>();
    private final Map<Integer, EntityDataSerializer<?>> serializers = new HashMap<>();
    private boolean dirty;

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /** defineId: ids are numbered on from those of the superclasses. */
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        int id = 0;
        for (Class<?> type = owner.getSuperclass(); type != null; type = type.getSuperclass()) {
            if (NEXT_ID.containsKey(type)) {
                id = NEXT_ID.get(type);
                break;
            }
        }
        id = Math.max(id, NEXT_ID.getOrDefault(owner, 0));
        // No limit on ids here; Minecraft rejects an id above 254.
        NEXT_ID.put(owner, id + 1);
        return new EntityDataAccessor<>(id, serializer);
    }

    /** define */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.id())) throw new IllegalArgumentException("Duplicate id value for " + key.id() + " in " + entity.getClass().getName());
        values.put(key.id(), value);
        serializers.put(key.id(), key.serializer());
    }

    /** get */
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.id())) throw new IllegalArgumentException("Unknown data id " + key.id() + " in " + entity.getClass().getName());
        return (T) values.get(key.id());
    }

    /** set */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        if (!values.containsKey(key.id())) throw new IllegalArgumentException("Unknown data id " + key.id() + " in " + entity.getClass().getName());
        if (java.util.Objects.equals(values.get(key.id()), value)) return;
        // The owning entity is not told here; Minecraft's set calls its onSyncedDataUpdated at
        // once, on the same side.
        values.put(key.id(), value);
        dirty = true;
    }

    /** The server's values go to the client's copy, as the entity data packet carries them; the copy hears of those that changed. */
    public void copyTo(SynchedEntityData client) {
        if (!dirty) return;
        dirty = false;
        List<DataValue<?>> changed = new ArrayList<>();
        values.forEach((id, value) -> {
            if (!client.values.containsKey(id) || !Objects.equals(client.values.get(id), value)) changed.add(DataValue.of(id, serializers.get(id), value));
        });
        client.values.putAll(values);
        if (!changed.isEmpty()) client.entity.m_269505_(changed);
    }

    /** One synced value as the entity data packet carries it. */
    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {
        @SuppressWarnings("unchecked")
        static <T> DataValue<T> of(int id, EntityDataSerializer<T> serializer, Object value) { return new DataValue<>(id, serializer, (T) value); }
    }
}
