// Stand-in for Immersive Aircraft (not served by any registry here): the kinds of per-part callbacks a model part render handler holds.
package immersive_aircraft.client.render.entity.renderer.utils;

import com.mojang.blaze3d.vertex.PoseStack;

import immersive_aircraft.resources.bbmodel.BBModel;
import immersive_aircraft.resources.bbmodel.BBObject;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

public final class ModelPartRenderer {
    private ModelPartRenderer() {
    }

    /** Draws a named part in place of the default drawing (drawing nothing hides it). */
    @FunctionalInterface
    public interface RenderConsumer<T extends Entity> {
        void render(BBModel model, BBObject object, MultiBufferSource buffers, T entity, PoseStack pose, int light, float time,
                    ModelPartRenderHandler<T> handler);
    }
}
