/*
 * Renders the JAS-39. One handler, built once, links named model bones to transforms driven by the
 * entity's gear deployment, control inputs, engine power and afterburner level. `render` stores a
 * clamped partial tick in `framePartialTick` before delegating, and every part lambda reads that
 * field, so the lambdas only give correct results during a `render` call. `render` also calls
 * `FighterStoresRenderer.prepare` so the pod renderers are in place before the weapons draw. The
 * texture file name of each face picks its buffer, and `getModel` passes the handler through
 * `FighterDropTankRenderer.add`.
 */
package com.obvarex.f15c.client;

import com.obvarex.f15c.F15CImmersiveAircraft;
import com.obvarex.f15c.entity.EagleAfterburnerVisual;
import com.obvarex.f15c.entity.GripenEntity;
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

/**
 * JAS-39 renderer with animated landing gear, control surfaces, engine nozzle and afterburner.
 */
public final class GripenEntityRenderer extends AircraftEntityRenderer<GripenEntity> {

    /**
     * Id of the model whose id `getModelId` returns.
     */
    private static final ResourceLocation MODEL = F15CImmersiveAircraft.id("jas39");

    /**
     * Shared by all part lambdas and `renderBurner`. It is written and restored only in `render`.
     */
    private float framePartialTick;

    /**
     * Texture suffixes are tested in order: jet_exhaust.png, jas39_effects.png, jas39_canopy.png,
     * then the default provider. The first match wins. Bone names used in `add` must match the
     * model's bone names.
     */
    private final ModelPartRenderHandler<GripenEntity> model = new ModelPartRenderHandler<GripenEntity>()
            .vertexConsumerProvider((provider, container, face) -> face.texture.location.m_135815_().endsWith("jet_exhaust.png")
                    ? provider.m_6299_(FighterRenderTypes.JET_EXHAUST.apply(face.texture.location))
                    : face.texture.location.m_135815_().endsWith("jas39_effects.png")
                    ? provider.m_6299_(FighterRenderTypes.EXHAUST.apply(face.texture.location))
                    : face.texture.location.m_135815_().endsWith("jas39_canopy.png")
                    ? FighterCanopyPass.getBuffer(provider, face.texture.location)
                    : BBModelRenderer.DEFAULT_VERTEX_CONSUMER_PROVIDER.getBuffer(provider, container, face))
            .add("nose_gear", (e, yaw, time, matrix) ->
                    retractGear(matrix, gearExtension(e.getLandingGearDeployment(framePartialTick)), 0.81f))
            .add("left_main_gear", (e, yaw, time, matrix) ->
                    retractGear(matrix, gearExtension(e.getLandingGearDeployment(framePartialTick)), 0.85f, 0.32f))
            .add("right_main_gear", (e, yaw, time, matrix) ->
                    retractGear(matrix, gearExtension(e.getLandingGearDeployment(framePartialTick)), 0.85f, -0.32f))
            // gear legs shorten as the gear retracts
            .add("nose_gear_leg", (e, yaw, time, matrix) ->
                    telescopeLeg(matrix, gearExtension(e.getLandingGearDeployment(framePartialTick)), 0.81f, 1.045f))
            .add("left_main_gear_leg", (e, yaw, time, matrix) ->
                    telescopeLeg(matrix, gearExtension(e.getLandingGearDeployment(framePartialTick)), 0.85f, 1.115f,
                            0.32f, -0.36f))
            .add("right_main_gear_leg", (e, yaw, time, matrix) ->
                    // mirrored main gear uses the opposite lateral step
                    telescopeLeg(matrix, gearExtension(e.getLandingGearDeployment(framePartialTick)), 0.85f, 1.115f,
                            -0.32f, 0.36f))
            .add("nose_wheel", (e, yaw, time, matrix) ->
                    spinWheel(matrix, e, framePartialTick, 0.145f))
            .add("left_main_wheel", (e, yaw, time, matrix) ->
                    spinWheel(matrix, e, framePartialTick, 0.245f))
            .add("right_main_wheel", (e, yaw, time, matrix) ->
                    spinWheel(matrix, e, framePartialTick, 0.245f))
            // door leaves swing open early in the gear deployment
            .add("left_nose_gear_door", (e, yaw, time, matrix) ->
                    matrix.m_252781_(Axis.f_252403_.m_252977_(
                            -gearDoorOpening(e.getLandingGearDeployment(framePartialTick)) * 78f)))
            .add("right_nose_gear_door", (e, yaw, time, matrix) ->
                    matrix.m_252781_(Axis.f_252403_.m_252977_(
                            gearDoorOpening(e.getLandingGearDeployment(framePartialTick)) * 78f)))
            .add("left_main_gear_door", (e, yaw, time, matrix) ->
                    matrix.m_252781_(Axis.f_252403_.m_252977_(
                            -gearDoorOpening(e.getLandingGearDeployment(framePartialTick)) * 78f)))
            .add("right_main_gear_door", (e, yaw, time, matrix) ->
                    matrix.m_252781_(Axis.f_252403_.m_252977_(
                            gearDoorOpening(e.getLandingGearDeployment(framePartialTick)) * 78f)))
            // elevons mix pitch and roll input
            .add("left_elevon", (e, yaw, time, matrix) ->
                    hinge(matrix, elevon(e, -1), 2.43f, 0.07f, -0.05f))
            .add("right_elevon", (e, yaw, time, matrix) ->
                    hinge(matrix, elevon(e, 1), 2.43f, -0.07f, 0.05f))
            .add("left_canard", (e, yaw, time, matrix) ->
                    matrix.m_252781_(Axis.f_252529_.m_252977_(-clampedControl(
                            e.getVisualPitchControl(framePartialTick)) * 22.0F)))
            .add("right_canard", (e, yaw, time, matrix) ->
                    matrix.m_252781_(Axis.f_252529_.m_252977_(-clampedControl(
                            e.getVisualPitchControl(framePartialTick)) * 22.0F)))
            .add("rudder", (e, yaw, time, matrix) ->
                    hinge(matrix,
                            -clampedControl(e.getVisualRudderControl(framePartialTick)) * 26.0f,
                            0.0f, 1.58f, 0.22f))
            .add("engine_nozzle", (e, yaw, time, matrix) ->
                    scaleNozzle(matrix, e.getEnginePower()))
            .add("afterburner_inner", (model, object, buffer, entity, matrix, lightCoords, animationTime,
                                       modelPartHandler) -> renderBurner(model, object, buffer,
                    entity, matrix, lightCoords, animationTime, modelPartHandler))
            .add("afterburner_outer", (model, object, buffer, entity, matrix, lightCoords, animationTime,
                                       modelPartHandler) -> renderBurner(model, object, buffer,
                    entity, matrix, lightCoords, animationTime, modelPartHandler));

    /**
     * Captures the clamped partial tick for all model part handlers during this render.
     */
    @Override
    public void render(GripenEntity aircraft, float yaw, float partialTick, PoseStack matrices, MultiBufferSource vertexConsumers, int light) {
        // save and restore the capture so a nested render leaves it intact
        float savedTick = this.framePartialTick;
        // Runs before super.render so pod renderers are already wrapped when the weapons of this
        // frame are drawn.
        FighterStoresRenderer.prepare(aircraft);
        // Clamped into 0..1, so a value of 1.3 becomes 1 and every interpolation below stays in
        // range.
        this.framePartialTick = Mth.m_14036_(partialTick, 0f, 1f);
        try {
            // The parent gets the same clamped value the lambdas read, so the body and the
            // animated parts agree.
            super.render(aircraft, yaw, this.framePartialTick, matrices, vertexConsumers, light);
        } finally {
            // Restored in finally, so the saved value comes back even if rendering throws.
            this.framePartialTick = savedTick;
        }
    }

    public GripenEntityRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        // shadow radius
        this.f_114477_ = 2;
    }

    /**
     * `side` is -1 for the left elevon and 1 for the right. With pitch 0.5 and roll 1, the right
     * gives 10 + 24 = 34, clamped to 30, and the left gives 10 - 24 = -14 degrees.
     */
    private float elevon(GripenEntity aircraft, int side) {
        float pitch = clampedControl(aircraft.getVisualPitchControl(framePartialTick));
        float roll = clampedControl(aircraft.getVisualRollControl(framePartialTick));
        return Mth.m_14036_(pitch * 20.0f + side * roll * 24.0f, -30.0f, 30.0f);
    }

    /**
     * Keeps visual control inputs within -1..1 before they are scaled to degrees.
     */
    private static float clampedControl(float value) {
        return Mth.m_14036_(value, -1f, 1f);
    }

    /**
     * Gear moves only while deployment runs from 0.18 to 0.82, eased by a smoothstep. At
     * deployment 0.5 the progress is 0.32 / 0.64 = 0.5, and 0.25 * (3 - 1) = 0.5.
     */
    private static float gearExtension(float deployment) {
        float progress = Mth.m_14036_((deployment - 0.18f) / 0.64f, 0f, 1f);
        return progress * progress * (3f - 2f * progress);
    }

    /**
     * Doors are fully open by deployment 0.16, before the gear starts at 0.18. At deployment 0.08
     * the opening is 0.5, so the door handlers rotate by 0.5 * 78 = 39 degrees.
     */
    private static float gearDoorOpening(float deployment) {
        float progress = Mth.m_14036_(deployment, 0f, 1f);
        float opening = Mth.m_14036_(progress / 0.16f, 0f, 1f);
        return opening * opening * (3f - 2f * opening);
    }

    /**
     * The axis is normalized, so only its direction matters. Degrees are turned into radians for
     * `rotationAxis`.
     */
    private static void hinge(PoseStack matrix, float degrees, float axisX, float axisY, float axisZ) {
        Vector3f axis = new Vector3f(axisX, axisY, axisZ).normalize();
        matrix.m_252781_(new Quaternionf().rotationAxis(degrees * ((float) Math.PI / 180f), axis));
    }

    /**
     * At deployment 0 the nose leg (piston 0.81, length 1.045) is shifted by -0.81 and scaled to
     * 0.235 / 1.045, about 0.22 of its height. At deployment 1 there is no shift and the scale is
     * 1.
     */
    private static void telescopeLeg(PoseStack matrix, float deployment, float piston, float expandedLength) {
        float retraction = 1f - deployment;
        float visibleLength = expandedLength - piston * retraction;
        matrix.m_85837_(0f, -piston * retraction, 0f);
        matrix.m_85841_(1f, visibleLength / expandedLength, 1f);
    }

    /**
     * Deployment is clamped, so the nose gear moves between 0.81 (stowed) and 0 (down).
     */
    private static void retractGear(PoseStack matrix, float deployment, float travel) {
        float closed = 1f - Mth.m_14036_(deployment, 0f, 1f);
        matrix.m_85837_(0f, closed * travel, 0f);
    }

    /**
     * This overload does not clamp. Its callers pass `gearExtension` output, which is already in
     * 0..1. At deployment 0 the left gear moves by (0.32, 0.85) and the right by (-0.32, 0.85).
     */
    private static void retractGear(PoseStack matrix, float deployment, float travel, float lateralStep) {
        float closed = 1f - deployment;
        // main gear stows upward with a lateral step
        matrix.m_252880_(lateralStep * closed, travel * closed, 0f);
    }

    /**
     * At full retraction the left leg (armWidth 0.32, bodyCenter -0.36) gets an X scale of (-0.36
     * + 0.32) / -0.36, about 0.11. The mirrored right leg gives 0.04 / 0.36, the same value. At
     * full deployment both scales return to 1.
     */
    private static void telescopeLeg(PoseStack matrix, float deployment, float piston, float expandedLength,
                                     float armWidth, float bodyCenter) {
        float retraction = 1f - deployment;
        // shift the leg sideways and up, then rescale it along X and Y to match
        matrix.m_252880_(-armWidth * retraction, -piston * retraction, 0f);
        matrix.m_85841_((bodyCenter + armWidth * retraction) / bodyCenter,
                (expandedLength - piston * retraction) / expandedLength, 1f);
    }

    /**
     * The angle comes from the entity for the given radius, so the smaller nose wheel (0.145) is
     * given a different radius from the main wheels (0.245).
     */
    private static void spinWheel(PoseStack matrix, GripenEntity aircraft, float partialTick, float radius) {
        matrix.m_252781_(Axis.f_252529_.m_252961_(aircraft.getWheelRotation(partialTick, radius)));
    }

    /**
     * Power is clamped to 0..1, so full throttle stretches the nozzle by at most 2.5%, to 1.025.
     */
    private static void scaleNozzle(PoseStack matrix, float power) {
        float thrust = Mth.m_14036_(power, 0f, 1f);
        float axialStretch = 1f + thrust * 0.025f;
        // stretch the nozzle along Z with throttle
        matrix.m_85841_(1f, 1f, axialStretch);
    }

    /**
     * Translating to (centerX, 1.253, -5.34), scaling, then translating back makes the flame grow
     * from that point rather than from the model origin.
     */
    private static void scaleBurner(PoseStack matrix, float exhaustLength, float animationTime, float offset, float centerX) {
        float radialWidth = EagleAfterburnerVisual.radius(animationTime, offset);
        matrix.m_252880_(centerX, 1.253f, -5.34f);
        // scale about the nozzle exit
        matrix.m_85841_(radialWidth, radialWidth,
                EagleAfterburnerVisual.axial(exhaustLength, animationTime, offset));
        matrix.m_252880_(-centerX, -1.253f, 5.34f);
    }

    private void renderBurner(BBModel model, BBObject object, MultiBufferSource vertexConsumers,
                              GripenEntity aircraft, PoseStack matrices, int light, float animationTime,
                              ModelPartRenderHandler<GripenEntity> handlers) {
        // Returns early during an Iris shadow pass, so the flame is not drawn into the shadow map.
        if (JetShaderCompat.inShadowPass()) return;
        float burnerLevel = aircraft.getAfterburnerVisualLevel(this.framePartialTick);
        // A near-zero level, a non-bone object or a hidden bone draws nothing.
        if (burnerLevel <= 1.0E-5F || !(object instanceof BBBone bone) || !bone.visibility) return;

        float exhaustLength = aircraft.getAfterburnerVisualLength(this.framePartialTick);
        for (BBObject child : bone.children) {
            matrices.m_85836_();
            // Only children whose names contain "_compact_afterburner_" are scaled. Other children
            // are drawn untransformed.
            if (child.name.contains("_compact_afterburner_")) {
                // Animation time is f_19797_ plus the partial tick, with offset 0 and centerX 0.
                scaleBurner(matrices, exhaustLength, aircraft.f_19797_ + this.framePartialTick, 0f, 0f);
            }
            // burnerLevel is passed as the last of the four colour factors, so the flame follows
            // the afterburner level. Each child uses the constant light value 0xF000F0 instead of
            // the light passed in.
            BBModelRenderer.renderObject(model, child, matrices, vertexConsumers, 0xF000F0, animationTime, aircraft, handlers,
                    1f, 1f, 1f, burnerLevel);
            matrices.m_85849_();
        }
    }

    @Override
    protected ResourceLocation getModelId() {
        return MODEL;
    }

    @Override
    protected ModelPartRenderHandler<GripenEntity> getModel(AircraftEntity aircraft) {
        // Every call returns the result of passing the shared handler through
        // FighterDropTankRenderer.add.
        return FighterDropTankRenderer.add(this.model);
    }

    @Override
    protected double getCullingBoundingBoxInflation() {
        return 11.0;
    }
}
