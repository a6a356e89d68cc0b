/*
 * Draws the F15C aircraft from the model id f15c and animates named bones each frame from the
 * entity's state. render clamps the frame's partial tick into a field that every bone callback
 * reads, then restores the old value, so the callbacks are meant to run only inside render. Gear
 * legs, wheels and doors follow landing-gear deployment through two eased curves. Control surfaces
 * follow clamped roll, pitch and rudder inputs, and nozzles stretch with engine power. Afterburner
 * bones draw their own children full-bright, tinted and faded by burner level.
 */
package com.obvarex.f15c.client;

import com.obvarex.f15c.F15CImmersiveAircraft;
import com.obvarex.f15c.entity.EagleAfterburnerVisual;
import com.obvarex.f15c.entity.F15CEntity;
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

public final class F15CEntityRenderer extends AircraftEntityRenderer<F15CEntity> {
    private static final ResourceLocation MODEL = F15CImmersiveAircraft.id("f15c");
    // Partial tick of the frame currently being rendered, read by the part animations.
    private float framePartialTick;
    /**
     * Faces whose texture path ends in f15c_effects.png go to the exhaust render type,
     * f15c_canopy.png to the canopy type, and all others to the default buffer. The lambdas run at
     * draw time, so they see the current framePartialTick. Door signs are mirrored between sides,
     * while both rudders share one sign and axis.
     */
    private final ModelPartRenderHandler<F15CEntity> model = new ModelPartRenderHandler<F15CEntity>()
            .vertexConsumerProvider((buffers, container, face) -> face.texture.location.m_135815_().endsWith("f15c_effects.png")
                    ? buffers.m_6299_(FighterRenderTypes.EXHAUST.apply(face.texture.location))
                    : face.texture.location.m_135815_().endsWith("f15c_canopy.png")
                    ? buffers.m_6299_(FighterRenderTypes.CANOPY.apply(face.texture.location))
                    : BBModelRenderer.DEFAULT_VERTEX_CONSUMER_PROVIDER.getBuffer(buffers, container, face))
            .add("nose_gear", (entity, yaw, animationTime, pose) -> retractGear(pose,
                    gearExtension(entity.getLandingGearDeployment(framePartialTick)), 1.34f))
            .add("left_main_gear", (entity, yaw, animationTime, pose) -> retractGear(pose,
                    gearExtension(entity.getLandingGearDeployment(framePartialTick)), 0.97f))
            .add("right_main_gear", (entity, yaw, animationTime, pose) -> retractGear(pose,
                    gearExtension(entity.getLandingGearDeployment(framePartialTick)), 0.97f))
            .add("nose_gear_leg", (entity, yaw, animationTime, pose) -> telescopeLeg(pose,
                    gearExtension(entity.getLandingGearDeployment(framePartialTick)), 1.34f, 1.67f))
            .add("left_main_gear_leg", (entity, yaw, animationTime, pose) -> telescopeLeg(pose,
                    gearExtension(entity.getLandingGearDeployment(framePartialTick)), 0.97f, 1.51f))
            .add("right_main_gear_leg", (entity, yaw, animationTime, pose) -> telescopeLeg(pose,
                    gearExtension(entity.getLandingGearDeployment(framePartialTick)), 0.97f, 1.51f))
            .add("nose_wheel", (entity, yaw, animationTime, pose) -> spinWheel(pose, entity, framePartialTick, 0.26f))
            .add("left_main_wheel", (entity, yaw, animationTime, pose) -> spinWheel(pose, entity, framePartialTick, 0.34f))
            .add("right_main_wheel", (entity, yaw, animationTime, pose) -> spinWheel(pose, entity, framePartialTick, 0.34f))
            .add("left_nose_gear_door", (entity, yaw, animationTime, pose) -> pose.m_252781_(Axis.f_252403_.m_252977_(
                    -gearDoorOpening(entity.getLandingGearDeployment(framePartialTick)) * 78.0f)))
            .add("right_nose_gear_door", (entity, yaw, animationTime, pose) -> pose.m_252781_(Axis.f_252403_.m_252977_(
                    gearDoorOpening(entity.getLandingGearDeployment(framePartialTick)) * 78.0f)))
            .add("left_main_gear_door", (entity, yaw, animationTime, pose) -> pose.m_252781_(Axis.f_252403_.m_252977_(
                    -gearDoorOpening(entity.getLandingGearDeployment(framePartialTick)) * 78.0f)))
            .add("right_main_gear_door", (entity, yaw, animationTime, pose) -> pose.m_252781_(Axis.f_252403_.m_252977_(
                    gearDoorOpening(entity.getLandingGearDeployment(framePartialTick)) * 78.0f)))
            .add("left_aileron", (entity, yaw, animationTime, pose) -> hinge(pose,
                    -clampedControl(entity.getVisualRollControl(framePartialTick)) * 3.5f, 2.52f, 0.064f, 0.300f))
            .add("right_aileron", (entity, yaw, animationTime, pose) -> hinge(pose,
                    clampedControl(entity.getVisualRollControl(framePartialTick)) * 3.5f, 2.52f, -0.064f, -0.300f))
            .add("left_elevator", (entity, yaw, animationTime, pose) -> pose.m_252781_(Axis.f_252529_.m_252977_(
                    clampedControl(entity.getVisualPitchControl(framePartialTick)) * 3.0f)))
            .add("right_elevator", (entity, yaw, animationTime, pose) -> pose.m_252781_(Axis.f_252529_.m_252977_(
                    clampedControl(entity.getVisualPitchControl(framePartialTick)) * 3.0f)))
            .add("left_rudder", (entity, yaw, animationTime, pose) -> hinge(pose,
                    -clampedControl(entity.getVisualRudderControl(framePartialTick)) * 2.0f, 0.0f, 2.355f, -0.560f))
            .add("right_rudder", (entity, yaw, animationTime, pose) -> hinge(pose,
                    -clampedControl(entity.getVisualRudderControl(framePartialTick)) * 2.0f, 0.0f, 2.355f, -0.560f))
            .add("left_engine_nozzle", (entity, yaw, animationTime, pose) -> scaleNozzle(pose, entity.getEnginePower()))
            .add("right_engine_nozzle", (entity, yaw, animationTime, pose) -> scaleNozzle(pose, entity.getEnginePower()))
            .add("left_afterburner_inner", (model, bone, buffers, entity, pose, light, animationTime, handler) ->
                    renderBurner(model, bone, buffers, entity, pose, light, animationTime, handler))
            .add("left_afterburner_outer", (model, bone, buffers, entity, pose, light, animationTime, handler) ->
                    renderBurner(model, bone, buffers, entity, pose, light, animationTime, handler))
            .add("right_afterburner_inner", (model, bone, buffers, entity, pose, light, animationTime, handler) ->
                    renderBurner(model, bone, buffers, entity, pose, light, animationTime, handler))
            .add("right_afterburner_outer", (model, bone, buffers, entity, pose, light, animationTime, handler) ->
                    renderBurner(model, bone, buffers, entity, pose, light, animationTime, handler));

    @Override
    public void render(F15CEntity entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        // The old value is restored in finally, so a nested or failed render leaves the field as
        // it was; FighterStoresRenderer.prepare gets the entity before any part is drawn.
        var previous = framePartialTick;
        FighterStoresRenderer.prepare(entity);
        // Keeping the value within 0..1 means animations only interpolate between the last and
        // current tick (1.3 becomes 1.0); the superclass receives this clamped value too.
        framePartialTick = Mth.m_14036_(partialTick, 0.0f, 1.0f);
        try {
            super.render(entity, yaw, framePartialTick, pose, buffers, light);
        } finally {
            framePartialTick = previous;
        }
    }

    public F15CEntityRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 2.7f;
    }

    /**
     * Keeps each control input within -1..1 before scaling, so a full input never deflects a
     * surface past its multiplier.
     */
    private static float clampedControl(float value) {
        return Mth.m_14036_(value, -1.0f, 1.0f);
    }

    /**
     * Nothing moves up to deployment 0.18, full extension is reached at 0.82, and a smoothstep
     * eases both ends; deployment 0.34 gives phase 0.25 and extension 0.0625 × 2.5 ≈ 0.156.
     */
    private static float gearExtension(float deployment) {
        var phase = Mth.m_14036_((deployment - 0.18f) / 0.64f, 0.0f, 1.0f);
        return phase * phase * (3.0f - 2.0f * phase);
    }

    /**
     * Doors finish opening at deployment 0.16, before leg extension starts at 0.18; deployment
     * 0.08 gives 0.5, and the door bones rotate by this value times 78.
     */
    private static float gearDoorOpening(float deployment) {
        var opening = Mth.m_14036_(Mth.m_14036_(deployment, 0.0f, 1.0f) / 0.16f, 0.0f, 1.0f);
        return opening * opening * (3.0f - 2.0f * opening);
    }

    /**
     * Rotates about an axis through the current pose origin; the axis is normalised first, and
     * degrees become radians through 0.017453292 (pi/180).
     */
    private static void hinge(PoseStack pose, float degrees, float x, float y, float z) {
        var axis = new Vector3f(x, y, z).normalize();
        pose.m_252781_(new Quaternionf().rotationAxis(degrees * 0.017453292f, axis));
    }

    /**
     * Takes the already eased extension, shifts the leg down by the hidden length and shrinks its
     * height to what remains. For the nose leg (travel 1.34, length 1.67) at 0.5: hidden 0.67,
     * scale 1.00/1.67 ≈ 0.60; fully retracted, the scale is 0.33/1.67 ≈ 0.20.
     */
    private static void telescopeLeg(PoseStack pose, float deployment, float travel, float length) {
        var hidden = (1.0f - deployment) * travel;
        pose.m_85837_(0.0, -hidden, 0.0);
        pose.m_85841_(1.0f, (length - hidden) / length, 1.0f);
    }

    /**
     * Raises the gear bone by the retracted share of its travel; at extension 0 the nose gear
     * rises 1.34 and the mains 0.97.
     */
    private static void retractGear(PoseStack pose, float deployment, float travel) {
        var hidden = 1.0f - Mth.m_14036_(deployment, 0.0f, 1.0f);
        pose.m_85837_(0.0, hidden * travel, 0.0);
    }

    /**
     * The angle comes from the entity for this tick fraction and wheel radius, which is 0.26 for
     * the nose wheel and 0.34 for the mains.
     */
    private static void spinWheel(PoseStack pose, F15CEntity entity, float tickDelta, float radius) {
        pose.m_252781_(Axis.f_252529_.m_252961_(entity.getWheelRotation(tickDelta, radius)));
    }

    /**
     * Stretches the nozzle along Z by up to 2.5 percent; power 0.4 gives 1.01, and power outside
     * 0..1 is clamped first.
     */
    private static void scaleNozzle(PoseStack pose, float enginePower) {
        var power = Mth.m_14036_(enginePower, 0.0f, 1.0f);
        var z = 1.0f + power * 0.025f;
        pose.m_85841_(1.0f, 1.0f, z);
    }

    /**
     * Translating to the pivot (pivotX, 1.39, MOUTH_Z), scaling and translating back makes the
     * flame grow from the nozzle mouth rather than the model origin. The radius scales X and Y,
     * and the axial factor scales Z.
     */
    private static void scaleBurner(PoseStack pose, float desiredLength, float time, float phase, float pivotX) {
        var radius = EagleAfterburnerVisual.radius(time, phase);
        var z = EagleAfterburnerVisual.axial(desiredLength, time, phase);
        pose.m_252880_(pivotX, 1.39f, EagleAfterburnerVisual.MOUTH_Z);
        pose.m_85841_(radius, radius, z);
        pose.m_252880_(-pivotX, -1.39f, -EagleAfterburnerVisual.MOUTH_Z);
    }

    private void renderBurner(BBModel model, BBObject bone, MultiBufferSource buffers,
            F15CEntity entity, PoseStack pose, int light, float animationTime, ModelPartRenderHandler<F15CEntity> handler) {
        // The side comes from the bone name prefix; a level of 0.002 or less, an object that is
        // not a BBBone, or a hidden bone makes this method draw nothing.
        var left = bone.name.startsWith("left_");
        var burnerLevel = left ? entity.getLeftAfterburnerLevel(framePartialTick) : entity.getRightAfterburnerLevel(framePartialTick);
        if (burnerLevel <= 0.002f || !(bone instanceof BBBone renderer) || !renderer.visibility) {
            return;
        }
        var desiredLength = entity.getAfterburnerVisualLength(framePartialTick);
        for (var child : renderer.children) {
            // Each child gets its own push and pop, so one child's scaling cannot leak into its
            // siblings.
            pose.m_85836_();
            // Only children named with _compact_afterburner_ are scaled, using f_19797_ plus the
            // partial tick as time, with phase 0.0 or 0.7 and pivot X -0.54 or 0.54 for left or
            // right.
            if (child.name.contains("_compact_afterburner_")) {
                scaleBurner(pose, desiredLength, entity.f_19797_ + framePartialTick, left ? 0.0f : 0.7f, left ? -0.54f : 0.54f);
            }
            // Uses packed light 0xF000F0 instead of the passed light, a 1.0, 0.62, 0.18 tint and
            // an opacity taken from the burner level.
            BBModelRenderer.renderObject(model, child, pose, buffers, 0xF000F0, animationTime, entity, handler, 1.0f, 0.62f, 0.18f,
                    EagleAfterburnerVisual.opacity(burnerLevel));
            pose.m_85849_();
        }
    }

    @Override
    protected ResourceLocation getModelId() {
        return MODEL;
    }

    /**
     * One handler serves every aircraft; per-entity differences come only from what the lambdas
     * read off the entity.
     */
    @Override
    protected ModelPartRenderHandler<F15CEntity> getModel(AircraftEntity entity) {
        return model;
    }

    /**
     * The same 14.0 is returned for every entity, whatever its gear state or burner length.
     */
    @Override
    protected double getCullingBoundingBoxInflation() {
        return 14.0;
    }
}
