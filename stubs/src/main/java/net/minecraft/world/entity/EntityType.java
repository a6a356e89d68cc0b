// Stand-in for Minecraft (not served by any registry here): a kind of entity, its size and how to make one.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /** The player's type: players are made by the server, not by this factory. */
    public static final EntityType<Entity> PLAYER = new EntityType<>((type, level) -> null, 0.6F, 1.8F);

    private final EntityFactory<T> factory;
    private final float width, height;

    private EntityType(EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static final java.util.Map<net.minecraft.tags.TagKey<EntityType<?>>, java.util.Set<net.minecraft.resources.ResourceLocation>> TAGS = new java.util.concurrent.ConcurrentHashMap<>();

    /** is(tag) */
    public boolean m_204039_(net.minecraft.tags.TagKey<EntityType<?>> tag) {
        return TAGS.computeIfAbsent(tag, net.minecraft.tags.TagKey::entries).contains(net.minecraft.core.registries.BuiltInRegistries.f_256780_.getKey(this));
    }

    /** create */
    public T m_20615_(Level level) { return factory.m_20721_(this, level); }
    /** getWidth */
    public float m_20678_() { return width; }
    /** getHeight */
    public float m_20679_() { return height; }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        /** create */
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6F, height = 1.8F;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        /** of: the category does not matter to the stand-in. */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }
        /** sized */
        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }
        /** clientTrackingRange: the stand-in's client sees every entity. */
        public Builder<T> m_20702_(int range) { return this; }
        /** updateInterval: the stand-in syncs every tick. */
        public Builder<T> m_20717_(int interval) { return this; }
        /** fireImmune */
        public Builder<T> m_20719_() {
            // Returns the builder without recording anything, unlike Minecraft, where this marks
            // the type as immune to fire damage.
            return this;
        }

        /** build: the name is for the data fixer, which the stand-in has not. */
        public EntityType<T> m_20712_(String name) {
            return new EntityType<>(factory, width, height);
        }
    }
}
