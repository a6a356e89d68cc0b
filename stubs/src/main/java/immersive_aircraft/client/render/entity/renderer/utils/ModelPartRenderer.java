// Stand-in for Immersive Aircraft (not served by any registry here): what a model part render handler holds for one part: a pose change before it is drawn, and a drawing of its own.
package immersive_aircraft.client.render.entity.renderer.utils;

import com.mojang.blaze3d.vertex.PoseStack;

import immersive_aircraft.resources.bbmodel.BBModel;
import immersive_aircraft.resources.bbmodel.BBObject;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

/** Either may be null: no pose change, or the default drawing. */
public record ModelPartRenderer<T extends Entity>(AnimationConsumer<T> animationConsumer, RenderConsumer<T> renderConsumer) {
    /** Moves, turns or scales the part (and its children) before it is drawn; yaw is the entity's, time the frame's partial tick. */
    @FunctionalInterface
    public interface AnimationConsumer<T extends Entity> {
        void apply(T entity, float yaw, float time, PoseStack pose);
    }

    /** Draws a named part in place of the default drawing (drawing nothing hides it). */
    @FunctionalInterface
    public interface RenderConsumer<T extends Entity> {
        void render(BBModel model, BBObject object, MultiBufferSource buffers, T entity, PoseStack pose, int light, float time,
                    ModelPartRenderHandler<T> handler);
    }
}
