// Stand-in for Immersive Aircraft (not served by any registry here): draws a Blockbench model: four vertices per cube face, into the buffer the handler's provider gives for the face; parts are posed by the handler's animations, and parts with a handler override are left to it.
package immersive_aircraft.client.render.entity.renderer.utils;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import immersive_aircraft.resources.bbmodel.BBBone;
import immersive_aircraft.resources.bbmodel.BBCube;
import immersive_aircraft.resources.bbmodel.BBFace;
import immersive_aircraft.resources.bbmodel.BBModel;
import immersive_aircraft.resources.bbmodel.BBObject;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;

public final class BBModelRenderer {
    /** One buffer per face texture. */
    public static final VertexConsumerProvider DEFAULT_VERTEX_CONSUMER_PROVIDER = (source, container, face) -> source.m_6299_(RenderType.m_110452_(face.texture.location));

    /** How the handler's animation turned and moved each named part in the frames since the last clear, the last drawing winning. */
    public static final java.util.Map<String, org.joml.Matrix4f> ANIMATED = new java.util.LinkedHashMap<>();

    private BBModelRenderer() {
    }

    /** Gives the buffer a face of an object (the cube that holds it) is drawn into. */
    @FunctionalInterface
    public interface VertexConsumerProvider {
        VertexConsumer getBuffer(MultiBufferSource source, BBObject container, BBFace face);
    }

    /** Draws every top-level object of the model. */
    public static <T extends Entity> void renderModel(BBModel model, PoseStack pose, MultiBufferSource buffers, int light, float time, T entity,
                                                      ModelPartRenderHandler<T> handler, float red, float green, float blue, float alpha) {
        for (BBObject object : model.root) renderObject(model, object, pose, buffers, light, time, entity, handler, red, green, blue, alpha);
    }

    /**
     * Draws one object in its own pose push: posed by the handler's animation for its name (about a bone's origin), then
     * through the handler's override for its name if there is one, else as is.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Entity> void renderObject(BBModel model, BBObject object, PoseStack pose, MultiBufferSource buffers, int light, float time,
                                                       Entity entity, ModelPartRenderHandler<T> handler, float red, float green, float blue, float alpha) {
        pose.m_85836_();
        ModelPartRenderer.AnimationConsumer<T> animation = handler == null ? null : handler.animationConsumer(object.name);
        if (animation != null) {
            float[] origin = object instanceof BBBone bone ? bone.origin : new float[3];
            pose.m_252880_(origin[0] / 16.0F, origin[1] / 16.0F, origin[2] / 16.0F);
            org.joml.Matrix4f before = new org.joml.Matrix4f(pose.m_85850_().m_252922_());
            animation.apply((T) entity, entity.m_146908_(), time, pose);
            ANIMATED.put(object.name, before.invert().mul(pose.m_85850_().m_252922_()));
            pose.m_252880_(-origin[0] / 16.0F, -origin[1] / 16.0F, -origin[2] / 16.0F);
        }
        ModelPartRenderer.RenderConsumer<T> override = handler == null ? null : handler.renderConsumer(object.name);
        if (override != null) {
            override.render(model, object, buffers, (T) entity, pose, light, time, handler);
        } else {
            renderObjectInner(model, object, pose, buffers, light, time, entity, handler, red, green, blue, alpha);
        }
        pose.m_85849_();
    }

    /** Draws one object without looking at its animation or override: a visible bone's children, or a visible cube's faces. */
    public static <T extends Entity> void renderObjectInner(BBModel model, BBObject object, PoseStack pose, MultiBufferSource buffers, int light, float time,
                                                            Entity entity, ModelPartRenderHandler<T> handler, float red, float green, float blue, float alpha) {
        if (!object.visibility) return;
        if (object instanceof BBBone bone) {
            for (BBObject child : bone.children) renderObject(model, child, pose, buffers, light, time, entity, handler, red, green, blue, alpha);
        } else if (object instanceof BBCube cube) {
            VertexConsumerProvider provider = handler == null ? DEFAULT_VERTEX_CONSUMER_PROVIDER : handler.getVertexConsumerProvider();
            for (BBFace face : cube.faces) renderFace(cube, face, provider.getBuffer(buffers, cube, face), red, green, blue, alpha);
        }
    }

    /** The face's four corners, in blocks (Blockbench works in pixels, 16 to a block). */
    private static void renderFace(BBCube cube, BBFace face, VertexConsumer consumer, float red, float green, float blue, float alpha) {
        int axis;
        boolean max;
        switch (face.direction) {
            case "east" -> { axis = 0; max = true; }
            case "west" -> { axis = 0; max = false; }
            case "up" -> { axis = 1; max = true; }
            case "down" -> { axis = 1; max = false; }
            case "south" -> { axis = 2; max = true; }
            default -> { axis = 2; max = false; }
        }
        int u = (axis + 1) % 3, v = (axis + 2) % 3;
        float[] normal = new float[3];
        normal[axis] = max ? 1 : -1;
        for (int corner = 0; corner < 4; corner++) {
            float[] p = new float[3];
            p[axis] = max ? cube.to[axis] : cube.from[axis];
            p[u] = corner == 1 || corner == 2 ? cube.to[u] : cube.from[u];
            p[v] = corner >= 2 ? cube.to[v] : cube.from[v];
            consumer.addVertex(p[0] / 16.0F, p[1] / 16.0F, p[2] / 16.0F, red, green, blue, alpha, normal[0], normal[1], normal[2]);
        }
    }
}
