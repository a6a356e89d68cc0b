// Stand-in for Immersive Aircraft (not served by any registry here): draws an aircraft: its Blockbench model (getModelId) turned by its yaw, pitch and roll, with the per-part animations and overrides of getModel, then its trails.
package immersive_aircraft.client.render.entity.renderer;

import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector4f;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import immersive_aircraft.client.render.entity.renderer.utils.BBModelRenderer;
import immersive_aircraft.client.render.entity.renderer.utils.ModelPartRenderHandler;
import immersive_aircraft.entity.AircraftEntity;
import immersive_aircraft.entity.misc.Trail;
import immersive_aircraft.resources.BBModelLoader;
import immersive_aircraft.resources.bbmodel.BBModel;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public abstract class AircraftEntityRenderer<T extends AircraftEntity> extends EntityRenderer<T> {
    /** The texture trails are drawn with. */
    public static final ResourceLocation TRAIL_TEXTURE = new ResourceLocation("immersive_aircraft", "textures/entity/trail.png");

    private final ModelPartRenderHandler<T> noParts = new ModelPartRenderHandler<>();

    public AircraftEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /** The id of the aircraft's model, as BBModelLoader knows it. */
    protected abstract ResourceLocation getModelId();

    /** The per-part animations and overrides, asked for every frame; by default none. */
    protected ModelPartRenderHandler<T> getModel(AircraftEntity entity) { return noParts; }

    /** How far the model reaches past the hitbox, for culling; the stand-in draws every entity it is handed. */
    protected double getCullingBoundingBoxInflation() { return 0.0; }

    /** render: the game's call reaches {@link #render}. */
    @Override
    public void m_7392_(T entity, float yaw, float tickDelta, PoseStack poseStack, MultiBufferSource buffers, int light) {
        render(entity, yaw, tickDelta, poseStack, buffers, light);
    }

    /** Draws the model about the aircraft's position (where the pose is), then its trails. */
    public void render(T entity, float yaw, float tickDelta, PoseStack poseStack, MultiBufferSource buffers, int light) {
        BBModel model = BBModelLoader.MODELS.get(getModelId());
        ModelPartRenderHandler<T> handler = getModel(entity);
        poseStack.m_85836_();
        poseStack.m_252931_(new Matrix4f().rotateY((float) Math.toRadians(-yaw)).rotateX((float) Math.toRadians(entity.m_5686_(tickDelta)))
                .rotateZ((float) Math.toRadians(entity.getRoll(tickDelta))));
        if (model != null) BBModelRenderer.renderModel(model, poseStack, buffers, light, tickDelta, entity, handler, 1.0f, 1.0f, 1.0f, 1.0f);
        poseStack.m_85849_();
        renderTrails(entity, poseStack, buffers);
    }

    /** One quad between each two seen points of each trail, in the trail's grey. */
    private void renderTrails(T entity, PoseStack poseStack, MultiBufferSource buffers) {
        List<Trail> trails = entity.getTrails();
        if (trails.isEmpty()) return;
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Vector4f origin = new Vector4f((float) entity.m_20185_(), (float) entity.m_20186_(), (float) entity.m_20189_(), 0.0f);
        VertexConsumer consumer = null;
        for (Trail trail : trails) {
            List<Trail.Point> points = trail.points();
            for (int i = 0; i + 1 < points.size(); i++) {
                Trail.Point near = points.get(i), far = points.get(i + 1);
                if (near.alpha() <= 0.0f || far.alpha() <= 0.0f) continue;
                if (consumer == null) consumer = buffers.m_6299_(RenderType.m_110452_(TRAIL_TEXTURE));
                vertex(consumer, pose, near.first(), origin, trail.gray(), near.alpha());
                vertex(consumer, pose, near.second(), origin, trail.gray(), near.alpha());
                vertex(consumer, pose, far.second(), origin, trail.gray(), far.alpha());
                vertex(consumer, pose, far.first(), origin, trail.gray(), far.alpha());
            }
        }
    }

    private static void vertex(VertexConsumer consumer, Matrix4f pose, Vector4f world, Vector4f origin, float gray, float alpha) {
        Vector4f at = pose.transform(new Vector4f(world.x - origin.x, world.y - origin.y, world.z - origin.z, 1.0f));
        consumer.addVertex(at.x, at.y, at.z, gray, gray, gray, alpha, 0.0f, 1.0f, 0.0f);
    }

    /** getTextureLocation: the model's id. */
    @Override
    public ResourceLocation m_5478_(T entity) { return getModelId(); }
}
