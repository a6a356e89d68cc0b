// Stand-in for Immersive Aircraft (not served by any registry here): per-part overrides for drawing a Blockbench model, by part name.
package immersive_aircraft.client.render.entity.renderer.utils;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

public class ModelPartRenderHandler<T extends Entity> {
    private final Map<String, ModelPartRenderer.RenderConsumer<T>> renderConsumers = new HashMap<>();

    public ModelPartRenderHandler() {
    }

    /** The part of that name is drawn by the consumer instead of the default drawing; a second add replaces the first. */
    public ModelPartRenderHandler<T> add(String name, ModelPartRenderer.RenderConsumer<T> consumer) {
        renderConsumers.put(name, consumer);
        return this;
    }

    /** The override for a part, or null. */
    public ModelPartRenderer.RenderConsumer<T> renderConsumer(String name) { return renderConsumers.get(name); }
}
