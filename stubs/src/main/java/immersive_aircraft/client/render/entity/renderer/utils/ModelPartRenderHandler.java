// Stand-in for Immersive Aircraft (not served by any registry here): per-part animations and drawing overrides for a Blockbench model, by part name, and where its faces are drawn.
package immersive_aircraft.client.render.entity.renderer.utils;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

public class ModelPartRenderHandler<T extends Entity> {
    private final Map<String, ModelPartRenderer<T>> objects = new HashMap<>();
    private BBModelRenderer.VertexConsumerProvider vertexConsumerProvider = BBModelRenderer.DEFAULT_VERTEX_CONSUMER_PROVIDER;

    public ModelPartRenderHandler() {
    }

    /** Where the faces of the model are drawn, instead of one buffer per face texture. */
    public ModelPartRenderHandler<T> vertexConsumerProvider(BBModelRenderer.VertexConsumerProvider provider) {
        vertexConsumerProvider = provider;
        return this;
    }

    public BBModelRenderer.VertexConsumerProvider getVertexConsumerProvider() { return vertexConsumerProvider; }

    /** The part of that name is posed by the animation and drawn by default; a second add for a name replaces the first. */
    public ModelPartRenderHandler<T> add(String name, ModelPartRenderer.AnimationConsumer<T> animation) {
        return add(name, animation, null);
    }

    /** The part of that name is drawn by the consumer instead of the default drawing; a second add for a name replaces the first. */
    public ModelPartRenderHandler<T> add(String name, ModelPartRenderer.RenderConsumer<T> consumer) {
        return add(name, null, consumer);
    }

    /** The part of that name is posed by the animation, then drawn by the consumer. */
    public ModelPartRenderHandler<T> add(String name, ModelPartRenderer.AnimationConsumer<T> animation, ModelPartRenderer.RenderConsumer<T> consumer) {
        objects.put(name, new ModelPartRenderer<>(animation, consumer));
        return this;
    }

    /** What each named part has. */
    public Map<String, ModelPartRenderer<T>> getObjects() { return objects; }

    /** The override for a part, or null. */
    public ModelPartRenderer.RenderConsumer<T> renderConsumer(String name) {
        ModelPartRenderer<T> object = objects.get(name);
        return object == null ? null : object.renderConsumer();
    }

    /** The animation of a part, or null. */
    public ModelPartRenderer.AnimationConsumer<T> animationConsumer(String name) {
        ModelPartRenderer<T> object = objects.get(name);
        return object == null ? null : object.animationConsumer();
    }
}
