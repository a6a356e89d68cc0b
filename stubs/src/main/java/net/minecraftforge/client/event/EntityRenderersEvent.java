// Stand-in for Forge (not served by any registry here): mod-bus events about entity renderers; mods register a renderer provider per entity type and the host builds the renderers.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.Event;

public abstract class EntityRenderersEvent extends Event {
    protected EntityRenderersEvent() {
    }

    public static class RegisterRenderers extends EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRendererProvider<?>> providers = new LinkedHashMap<>();

        public RegisterRenderers() {
        }

        /** A later registration for the same type replaces the earlier one. */
        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            providers.put(type, provider);
        }

        /** Builds one renderer per registered type. */
        public Map<EntityType<?>, EntityRenderer<?>> createRenderers(EntityRendererProvider.Context context) {
            Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();
            providers.forEach((type, provider) -> renderers.put(type, provider.create(context)));
            return renderers;
        }
    }
}
