/*
 * Draws the F16Entity model and moves its named parts from the entity's state for the current
 * frame. render stores the partial tick, passed through Mth.m_14036_ with bounds 0 and 1, in
 * framePartialTick for the length of the super call. Every part callback in the handler reads that
 * field to sample landing gear, control inputs, wheel rotation and afterburner level. The static
 * helpers turn those values into pose transforms, and renderBurner draws the afterburner bones
 * itself. getModel passes the handler through FighterDropTankRenderer before it is used.
 */
package com.obvarex.f15c.client;

import com.obvarex.f15c.F15CImmersiveAircraft;
import com.obvarex.f15c.entity.EagleAfterburnerVisual;
import com.obvarex.f15c.entity.F16Entity;
import com.obvarex.f15c.entity.FighterControlSurfaces;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import immersive_aircraft.client.render.entity.renderer.AircraftEntityRenderer;
import immersive_aircraft.client.render.entity.renderer.utils.BBModelRenderer;
import immersive_aircraft.client.render.entity.renderer.utils.ModelPartRenderHandler;
import immersive_aircraft.entity.AircraftEntity;
import immersive_aircraft.resources.bbmodel.BBBone;
import immersive_aircraft.resources.bbmodel.BBModel;
import immersive_aircraft.resources.bbmodel.BBObject;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class F16EntityRenderer extends AircraftEntityRenderer<F16Entity> {
    private static final ResourceLocation MODEL = F15CImmersiveAircraft.id("f16");

    // Partial tick of the frame currently being rendered, read by the part animations.
    private float framePartialTick;

    /**
     * The texture path suffix picks the vertex consumer, and the first match wins:
     * jet_exhaust.png, then f16_effects.png, then f16_canopy.png, which goes to FighterCanopyPass;
     * any other face uses the library default. The callbacks ignore animationTime and read
     * framePartialTick, so they only give correct results while render has set it. The left
     * stabilator passes -1 and the right passes 1 to FighterControlSurfaces.tail, so one roll
     * input can give the two sides different angles.
     */
    private final ModelPartRenderHandler<F16Entity> model = new ModelPartRenderHandler<F16Entity>()
            .vertexConsumerProvider((source, container, face) -> face.texture.location.m_135815_().endsWith("jet_exhaust.png")
                    ? source.m_6299_(FighterRenderTypes.JET_EXHAUST.apply(face.texture.location))
                    : face.texture.location.m_135815_().endsWith("f16_effects.png")
                    ? source.m_6299_(FighterRenderTypes.EXHAUST.apply(face.texture.location))
                    : face.texture.location.m_135815_().endsWith("f16_canopy.png")
                    ? FighterCanopyPass.getBuffer(source, face.texture.location)
                    : BBModelRenderer.DEFAULT_VERTEX_CONSUMER_PROVIDER.getBuffer(source, container, face))
            .add("nose_gear",
                    (entity, yaw, animationTime, pose)
                            -> retractGear(pose, gearExtension(entity.getLandingGearDeployment(framePartialTick)), 1.055f))
            .add("left_main_gear",
                    (entity, yaw, animationTime, pose)
                            -> retractGear(pose, gearExtension(entity.getLandingGearDeployment(framePartialTick)), 1.21f, 0.34f))
            .add("right_main_gear",
                    (entity, yaw, animationTime, pose)
                            -> retractGear(pose, gearExtension(entity.getLandingGearDeployment(framePartialTick)), 1.21f, -0.34f))
            .add("nose_gear_leg",
                    (entity, yaw, animationTime, pose)
                            -> telescopeLeg(pose, gearExtension(entity.getLandingGearDeployment(framePartialTick)), 1.055f, 1.275f))
            .add("left_main_gear_leg",
                    (entity, yaw, animationTime, pose)
                            -> telescopeLeg(pose, gearExtension(entity.getLandingGearDeployment(framePartialTick)),
                            1.21f, 1.525f, 0.34f, -0.36f))
            .add("right_main_gear_leg",
                    (entity, yaw, animationTime, pose)
                            -> telescopeLeg(pose, gearExtension(entity.getLandingGearDeployment(framePartialTick)),
                            1.21f, 1.525f, -0.34f, 0.36f))
            .add("nose_wheel",
                    (entity, yaw, animationTime, pose)
                            -> spinWheel(pose, entity, framePartialTick, 0.205f))
            .add("left_main_wheel",
                    (entity, yaw, animationTime, pose)
                            -> spinWheel(pose, entity, framePartialTick, 0.285f))
            .add("right_main_wheel",
                    (entity, yaw, animationTime, pose)
                            -> spinWheel(pose, entity, framePartialTick, 0.285f))
            .add("left_nose_gear_door",
                    (entity, yaw, animationTime, pose)
                            -> pose.m_252781_(Axis.f_252403_.m_252977_(-gearDoorOpening(entity.getLandingGearDeployment(framePartialTick)) * 78f)))
            .add("right_nose_gear_door",
                    (entity, yaw, animationTime, pose)
                            -> pose.m_252781_(Axis.f_252403_.m_252977_(gearDoorOpening(entity.getLandingGearDeployment(framePartialTick)) * 78f)))
            .add("left_main_gear_door",
                    (entity, yaw, animationTime, pose)
                            -> pose.m_252781_(Axis.f_252403_.m_252977_(-gearDoorOpening(entity.getLandingGearDeployment(framePartialTick)) * 78f)))
            .add("right_main_gear_door",
                    (entity, yaw, animationTime, pose)
                            -> pose.m_252781_(Axis.f_252403_.m_252977_(gearDoorOpening(entity.getLandingGearDeployment(framePartialTick)) * 78f)))
            .add("left_flaperon",
                    (entity, yaw, animationTime, pose)
                            -> hinge(pose, -clampedControl(entity.getVisualRollControl(framePartialTick)) * 24f, 2.75f, 0.08f, 0f))
            .add("right_flaperon",
                    (entity, yaw, animationTime, pose)
                            -> hinge(pose, clampedControl(entity.getVisualRollControl(framePartialTick)) * 24f, 2.75f, -0.08f, 0f))
            .add("left_stabilator",
                    (entity, yaw, animationTime, pose)
                            -> pose.m_252781_(Axis.f_252529_.m_252977_(
                            FighterControlSurfaces.tail(entity.getVisualPitchControl(framePartialTick),
                                    entity.getVisualRollControl(framePartialTick), -1, 22f, 8f, 28f))))
            .add("right_stabilator",
                    (entity, yaw, animationTime, pose)
                            -> pose.m_252781_(Axis.f_252529_.m_252977_(
                            FighterControlSurfaces.tail(entity.getVisualPitchControl(framePartialTick),
                                    entity.getVisualRollControl(framePartialTick), 1, 22f, 8f, 28f))))
            .add("rudder",
                    (entity, yaw, animationTime, pose)
                            -> hinge(pose, -clampedControl(entity.getVisualRudderControl(framePartialTick)) * 26f,
                            0f, 2.11f, -0.75f))
            .add("engine_nozzle",
                    (entity, yaw, animationTime, pose)
                            -> scaleNozzle(pose, entity.getEnginePower()))
            .add("afterburner_inner", (model, object, buffers,
                                                                                    entity, pose, light,
                                                                                    animationTime, handler) ->
                    renderBurner(model, object, buffers, entity, pose, light, animationTime, handler))
            .add("afterburner_outer", (model, object, buffers,
                                                                                    entity, pose, light,
                                                                                    animationTime, handler) ->
                    renderBurner(model, object, buffers, entity, pose, light, animationTime, handler));

    /**
     * The old value is restored in finally, so an exception or a nested render leaves the field as
     * the outer caller had it. FighterStoresRenderer.prepare runs before any part is drawn.
     */
    @Override
    public void render(F16Entity entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers,
                       int light) {
        float previous = framePartialTick;
        FighterStoresRenderer.prepare(entity);
        // The same value goes to super.render, so the base renderer and the part callbacks sample
        // the same moment.
        framePartialTick = Mth.m_14036_(partialTick, 0f, 1f);
        try {
            super.render(entity, yaw, framePartialTick, pose, buffers, light);
        } finally {
            framePartialTick = previous;
        }
    }

    public F16EntityRenderer(EntityRendererProvider.Context context) {
        super(context);
        f_114477_ = 2f;
    }

    /**
     * Bounds are -1 and 1; an input of 0.5 times the flaperon factor 24 gives 12 degrees.
     */
    private static float clampedControl(float value) {
        return Mth.m_14036_(value, -1f, 1f);
    }

    /**
     * Leg motion is mapped onto deployment 0.18 to 0.82 and eased with p*p*(3-2p). Deployment 0.34
     * gives (0.34-0.18)/0.64 = 0.25, which eases to 0.15625. Because the doors reach full opening
     * at 0.16, they are open before the legs start moving.
     */
    private static float gearExtension(float deployment) {
        float progress = Mth.m_14036_((deployment - 0.18f) / 0.64f, 0f, 1f);
        return progress * progress * (3f - 2f * progress);
    }

    /**
     * Deployment 0.08 gives 0.08/0.16 = 0.5, which eases to 0.5, so the doors sit at 39 of their
     * 78 degrees. The left doors negate the angle so that each pair mirrors.
     */
    private static float gearDoorOpening(float deployment) {
        float progress = Mth.m_14036_(deployment, 0f, 1f);
        float open = Mth.m_14036_(progress / 0.16f, 0f, 1f);
        return open * open * (3f - 2f * open);
    }

    /**
     * rotationAxis needs a unit axis, which is why the axis is normalized. 24 degrees becomes
     * about 0.419 radians.
     */
    private static void hinge(PoseStack pose, float degrees, float x, float y, float z) {
        Vector3f axis = new Vector3f(x, y, z).normalize();
        pose.m_252781_(new Quaternionf().rotationAxis(degrees * ((float) Math.PI / 180f), axis));
    }

    /**
     * For the nose leg at deployment 0.5, lift = 0.5 * 1.055 = 0.5275 and the height factor is
     * (1.275 - 0.5275) / 1.275 ≈ 0.586. At deployment 1 the offset is 0 and the factor is 1.
     */
    private static void telescopeLeg(PoseStack pose, float deployment, float travel, float length) {
        float lift = (1f - deployment) * travel;
        pose.m_85837_(0, -lift, 0);
        pose.m_85841_(1f, (length - lift) / length, 1f);
    }

    /**
     * The offset is 0 when deployed and 1.055 for the nose gear when fully retracted.
     */
    private static void retractGear(PoseStack pose, float deployment, float travel) {
        float retracted = 1f - Mth.m_14036_(deployment, 0f, 1f);
        pose.m_85837_(0, retracted * travel, 0);
    }

    /**
     * Its input comes from gearExtension, whose eased output lies in 0..1. For the left gear at
     * deployment 0 the offset is (0.34, 1.21, 0).
     */
    private static void retractGear(PoseStack pose, float deployment, float travel, float inward) {
        pose.m_252880_(inward * (1f - deployment), travel * (1f - deployment), 0f);
    }

    /**
     * For the left leg at deployment 0, width is (-0.36 + 0.34) / -0.36 ≈ 0.056 and height is
     * (1.525 - 1.21) / 1.525 ≈ 0.207. At deployment 1 both are 1. span and length must not be
     * zero.
     */
    private static void telescopeLeg(PoseStack pose, float deployment, float travel, float length, float inward, float span) {
        float progress = 1f - deployment;
        pose.m_252880_(-inward * progress, -travel * progress, 0f);
        pose.m_85841_((span + inward * progress) / span, (length - travel * progress) / length, 1f);
    }

    /**
     * The radius goes to getWheelRotation, so the nose wheel (0.205) and the main wheels (0.285)
     * get different angles.
     */
    private static void spinWheel(PoseStack pose, F16Entity entity, float tickDelta, float radius) {
        pose.m_252781_(Axis.f_252529_.m_252961_(entity.getWheelRotation(tickDelta, radius)));
    }

    /**
     * At full power the third axis is 1.025; at 0.4 it is 1.01.
     */
    private static void scaleNozzle(PoseStack pose, float power) {
        float throttle = Mth.m_14036_(power, 0f, 1f);
        float axial = 1f + throttle * 0.025f;
        pose.m_85841_(1f, 1f, axial);
    }

    /**
     * Offsetting to (centerX, 1.65, -5.15), scaling and then offsetting back makes the scale act
     * about that point rather than the model origin.
     */
    private static void scaleBurner(PoseStack pose, float length, float time, float phase, float centerX) {
        float radial = EagleAfterburnerVisual.radius(time, phase);
        pose.m_252880_(centerX, 1.65f, -5.15f);
        pose.m_85841_(radial, radial, EagleAfterburnerVisual.axial(length, time, phase));
        pose.m_252880_(-centerX, -1.65f, 5.15f);
    }

    /**
     * Nothing is drawn in a shadow pass, at a level of 1.0E-5 or below, or for an object that is
     * not a visible BBBone. The level is the last of the four factors given to renderObject; the
     * other three are 1.
     */
    private void renderBurner(BBModel model, BBObject object, MultiBufferSource buffers,
                              F16Entity entity, PoseStack pose, int light, float animationTime,
                              ModelPartRenderHandler<F16Entity> handler) {
        if (JetShaderCompat.inShadowPass()) {
            return;
        }
        float amount = entity.getAfterburnerVisualLevel(framePartialTick);
        if (amount <= 1.0E-5F || !(object instanceof BBBone bone) || !bone.visibility) {
            return;
        }
        float length = entity.getAfterburnerVisualLength(framePartialTick);
        for (BBObject child : bone.children) {
            pose.m_85836_();
            if (child.name.contains("_compact_afterburner_")) {
                // Only children whose names contain _compact_afterburner_ are scaled, with time
                // entity.f_19797_ plus framePartialTick.
                scaleBurner(pose, length, entity.f_19797_ + framePartialTick, 0f, 0f);
            }
            // The flame is drawn full-bright, ignoring the world light.
            BBModelRenderer.renderObject(model, child, pose, buffers, 15728880,
                    animationTime, entity, handler, 1f, 1f, 1f, amount);
            pose.m_85849_();
        }
    }

    @Override
    protected ResourceLocation getModelId() {
        return MODEL;
    }

    /**
     * The drop tank part is added on every call.
     */
    @Override
    protected ModelPartRenderHandler<F16Entity> getModel(AircraftEntity entity) {
        return FighterDropTankRenderer.add(model);
    }

    @Override
    protected double getCullingBoundingBoxInflation() {
        return 11.0D;
    }
}
