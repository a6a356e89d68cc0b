/*
 * Draws the MiG-29 model through a part handler that moves the landing gear, gear doors, wheels,
 * control surfaces, engine nozzles and afterburner flames by part name. render clamps the frame's
 * partial tick into the shared framePartialTick field, and the part lambdas and renderBurner read
 * that field rather than their own tickDelta argument. Faces are sent to special render types
 * according to their texture file name. Gear motion is staged: the doors open over the first 16%
 * of deployment, and the legs and wheel units move between 18% and 82%.
 */
package com.obvarex.f15c.client;

import com.obvarex.f15c.F15CImmersiveAircraft;
import com.obvarex.f15c.entity.EagleAfterburnerVisual;
import com.obvarex.f15c.entity.FighterControlSurfaces;
import com.obvarex.f15c.entity.Mig29Entity;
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

public final class Mig29EntityRenderer
        extends AircraftEntityRenderer<Mig29Entity> {
    private static final ResourceLocation MODEL = F15CImmersiveAircraft.id("mig29");
    /**
     * Nozzle exit point: scaleBurner pivots each flame around (±0.744, EXHAUST_Y, EXHAUST_Z).
     */
    private static final float EXHAUST_Y = 1.346f;
    private static final float EXHAUST_Z = -5.420f;

    // Clamped partial tick of the frame currently being rendered, read by the part animations.
    private float framePartialTick;

    /**
     * Texture path suffixes are tested in order (jet exhaust, effects, canopy) and the first match
     * picks the buffer; canopy faces go through FighterCanopyPass, and any other face uses the
     * library default.
     */
    private final ModelPartRenderHandler<Mig29Entity> model = new ModelPartRenderHandler<Mig29Entity>()
            .vertexConsumerProvider((vertexConsumers, container, face) ->
                    face.texture.location.m_135815_().endsWith("jet_exhaust.png")
                            ? vertexConsumers.m_6299_(FighterRenderTypes.JET_EXHAUST.apply(face.texture.location))
                            : face.texture.location.m_135815_().endsWith("mig29_effects.png")
                                    ? vertexConsumers.m_6299_(FighterRenderTypes.EXHAUST.apply(face.texture.location))
                                    : face.texture.location.m_135815_().endsWith("mig29_canopy.png")
                                            ? FighterCanopyPass.getBuffer(vertexConsumers, face.texture.location)
                                            : BBModelRenderer.DEFAULT_VERTEX_CONSUMER_PROVIDER.getBuffer(
                                                    vertexConsumers,
                                                    container,
                                                    face
                                            )
            )
            .add("nose_gear", (entity, yaw, tickDelta, pose) -> {
                // Through gearExtension, the wheel units stay still until deployment passes 0.18,
                // after the doors are already fully open.
                float extension = gearExtension(entity.getLandingGearDeployment(framePartialTick));
                // At extension 0 the nose gear is raised by 1.46; at 1 it is not moved.
                retractGear(pose, extension, 1.46f);
            })
            .add("left_main_gear", (entity, yaw, tickDelta, pose) -> {
                float extension = gearExtension(entity.getLandingGearDeployment(framePartialTick));
                // This overload does not clamp, so it relies on gearExtension returning 0..1.
                // Stowed, the left gear shifts 0.32 sideways and 1.02 up, and the right gear
                // mirrors this with -0.32.
                retractGear(pose, extension, 1.02f, 0.320f);
            })
            .add("right_main_gear", (entity, yaw, tickDelta, pose) -> {
                float extension = gearExtension(entity.getLandingGearDeployment(framePartialTick));
                retractGear(pose, extension, 1.02f, -0.320f);
            })
            .add("nose_gear_leg", (entity, yaw, tickDelta, pose) -> {
                float extension = gearExtension(entity.getLandingGearDeployment(framePartialTick));
                // At extension 0 the leg drops 1.46 and shrinks to (1.645-1.46)/1.645 ≈ 0.11 of
                // its height; at 1 it is untouched.
                telescopeLeg(pose, extension, 1.46f, 1.645f);
            })
            .add("left_main_gear_leg", (entity, yaw, tickDelta, pose) -> {
                float extension = gearExtension(entity.getLandingGearDeployment(framePartialTick));
                // Fully stowed, the x scale is (-0.34+0.32)/-0.34 ≈ 0.06 and the y scale is
                // (1.435-1.02)/1.435 ≈ 0.29; the right leg's flipped signs give the same ratios.
                telescopeLeg(pose, extension, 1.02f, 1.435f, 0.320f, -0.340f);
            })
            .add("right_main_gear_leg", (entity, yaw, tickDelta, pose) -> {
                float extension = gearExtension(entity.getLandingGearDeployment(framePartialTick));
                telescopeLeg(pose, extension, 1.02f, 1.435f, -0.320f, 0.340f);
            })
            .add("nose_wheel", (entity, yaw, tickDelta, pose) ->
                    spinWheel(pose, entity, framePartialTick, 0.250f))
            .add("left_main_wheel", (entity, yaw, tickDelta, pose) ->
                    spinWheel(pose, entity, framePartialTick, 0.340f))
            .add("right_main_wheel", (entity, yaw, tickDelta, pose) ->
                    spinWheel(pose, entity, framePartialTick, 0.340f))
            .add("left_nose_gear_door", (entity, yaw, tickDelta, pose) -> {
                // Doors use gearDoorOpening on the raw deployment, not gearExtension, and reach 78
                // degrees; each left door turns opposite to its right partner.
                float angle = gearDoorOpening(entity.getLandingGearDeployment(framePartialTick));
                pose.m_252781_(Axis.f_252403_.m_252977_(-angle * 78.0f));
            })
            .add("right_nose_gear_door", (entity, yaw, tickDelta, pose) -> {
                float angle = gearDoorOpening(entity.getLandingGearDeployment(framePartialTick));
                pose.m_252781_(Axis.f_252403_.m_252977_(angle * 78.0f));
            })
            .add("left_main_gear_door", (entity, yaw, tickDelta, pose) -> {
                float angle = gearDoorOpening(entity.getLandingGearDeployment(framePartialTick));
                pose.m_252781_(Axis.f_252403_.m_252977_(-angle * 78.0f));
            })
            .add("right_main_gear_door", (entity, yaw, tickDelta, pose) -> {
                float angle = gearDoorOpening(entity.getLandingGearDeployment(framePartialTick));
                pose.m_252781_(Axis.f_252403_.m_252977_(angle * 78.0f));
            })
            .add("left_aileron", (entity, yaw, tickDelta, pose) -> {
                float roll = clampedControl(entity.getVisualRollControl(framePartialTick));
                // The hinge axis is the normalized vector (3.08, 0.05, 0.52), and the right
                // aileron uses that axis mirrored with the opposite angle sign, so full roll gives
                // 24 degrees on each side.
                hinge(pose, -roll * 24.0f, 3.080f, 0.050f, 0.520f);
            })
            .add("right_aileron", (entity, yaw, tickDelta, pose) -> {
                float roll = clampedControl(entity.getVisualRollControl(framePartialTick));
                hinge(pose, roll * 24.0f, 3.080f, -0.050f, -0.520f);
            })
            .add("left_elevator", (entity, yaw, tickDelta, pose) ->
                    pose.m_252781_(Axis.f_252529_.m_252977_(FighterControlSurfaces.tail(
                            entity.getVisualPitchControl(framePartialTick),
                            entity.getVisualRollControl(framePartialTick),
                            -1,
                            24.0f,
                            6.0f,
                            30.0f
                    ))))
            .add("right_elevator", (entity, yaw, tickDelta, pose) ->
                    pose.m_252781_(Axis.f_252529_.m_252977_(FighterControlSurfaces.tail(
                            entity.getVisualPitchControl(framePartialTick),
                            entity.getVisualRollControl(framePartialTick),
                            1,
                            24.0f,
                            6.0f,
                            30.0f
                    ))))
            .add("left_rudder", (entity, yaw, tickDelta, pose) -> {
                float rudder = clampedControl(entity.getVisualRudderControl(framePartialTick));
                // Both rudders use the same angle sign, -26 degrees at full rudder, and their axes
                // differ only in the sign of x.
                hinge(pose, -rudder * 26.0f, -0.141f, 1.008f, -0.140f);
            })
            .add("right_rudder", (entity, yaw, tickDelta, pose) -> {
                float rudder = clampedControl(entity.getVisualRudderControl(framePartialTick));
                hinge(pose, -rudder * 26.0f, 0.141f, 1.008f, -0.140f);
            })
            .add("left_engine_nozzle", (entity, yaw, tickDelta, pose) ->
                    scaleNozzle(pose, entity.getEnginePower()))
            .add("right_engine_nozzle", (entity, yaw, tickDelta, pose) ->
                    scaleNozzle(pose, entity.getEnginePower()))
            .add("left_afterburner_inner", this::renderBurner)
            .add("left_afterburner_outer", this::renderBurner)
            .add("right_afterburner_inner", this::renderBurner)
            .add("right_afterburner_outer", this::renderBurner);

    /**
     * framePartialTick must be set before super.render, because every part callback reads it
     * during that call. FighterStoresRenderer.prepare runs first for this entity. The old value
     * comes back in finally, so a thrown exception or a nested render leaves the field as it was.
     */
    @Override
    public void render(Mig29Entity entity, float yaw, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        float previous = framePartialTick;
        FighterStoresRenderer.prepare(entity);
        framePartialTick = Mth.m_14036_(partialTick, 0.0f, 1.0f);
        try {
            super.render(entity, yaw, framePartialTick, pose, buffers, light);
        } finally {
            framePartialTick = previous;
        }
    }

    public Mig29EntityRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 2.4F;
    }

    /**
     * Holds a control input in -1..1, so for example an aileron never passes 24 degrees.
     */
    private static float clampedControl(float value) {
        return Mth.m_14036_(value, -1.0f, 1.0f);
    }

    // Smoothstep over the middle part of the deployment range; doors move before the legs.
    private static float gearExtension(float deployment) {
        // Example: deployment 0.5 gives (0.5-0.18)/0.64 = 0.5, and smoothstep returns 0.5. The
        // value is 0 up to 0.18 and 1 from 0.82 on.
        float extension = Mth.m_14036_((deployment - 0.180f) / 0.640f, 0.0f, 1.0f);
        return extension * extension * (3.0f - 2.0f * extension);
    }

    private static float gearDoorOpening(float deployment) {
        float clamped = Mth.m_14036_(deployment, 0.0f, 1.0f);
        // The door is fully open once deployment reaches 0.16. For example, 0.08 gives 0.5 before
        // smoothing and 0.5 after, so the doors finish before the legs start at 0.18.
        float opening = Mth.m_14036_(clamped / 0.160f, 0.0f, 1.0f);
        return opening * opening * (3.0f - 2.0f * opening);
    }

    private static void hinge(PoseStack pose, float degrees, float x, float y, float z) {
        // The axis is normalized because rotationAxis takes a unit vector, and the angle is
        // converted from degrees to radians.
        Vector3f axis = new Vector3f(x, y, z).normalize();
        pose.m_252781_(new Quaternionf().rotationAxis(degrees * ((float) Math.PI / 180.0f), axis));
    }

    private static void telescopeLeg(PoseStack pose, float deployment, float travel, float length) {
        float lift = (1.0f - deployment) * travel;
        // The shift comes before the scale, so the scale acts in the already lowered frame.
        pose.m_85837_(0.0, -lift, 0.0);
        pose.m_85841_(1.0f, (length - lift) / length, 1.0f);
    }

    private static void retractGear(PoseStack pose, float deployment, float travel) {
        // Unlike the four-argument overload, this one clamps its input, so values outside 0..1
        // stop at the end positions.
        float retracted = 1.0f - Mth.m_14036_(deployment, 0.0f, 1.0f);
        pose.m_85837_(0.0, retracted * travel, 0.0);
    }

    private static void retractGear(PoseStack pose, float deployment, float travel, float inward) {
        pose.m_252880_(inward * (1.0f - deployment), travel * (1.0f - deployment), 0.0f);
    }

    private static void telescopeLeg(PoseStack pose, float deployment, float travel, float length,
                                     float inward, float span) {
        // progress is 1 when the gear is stowed and 0 when it is down, so both the offset and the
        // shrink go to zero at full deployment.
        float progress = 1.0f - deployment;
        pose.m_252880_(-inward * progress, -travel * progress, 0.0f);
        pose.m_85841_((span + inward * progress) / span, (length - travel * progress) / length, 1.0f);
    }

    private static void spinWheel(PoseStack pose, Mig29Entity entity, float tickDelta, float radius) {
        pose.m_252781_(Axis.f_252529_.m_252961_(entity.getWheelRotation(tickDelta, radius)));
    }

    private static void scaleNozzle(PoseStack pose, float power) {
        float throttle = Mth.m_14036_(power, 0.0f, 1.0f);
        // Power 1 stretches the nozzle to 1.025 along its third axis; power 0 leaves it at 1.
        float axial = 1.0f + throttle * 0.025f;
        pose.m_85841_(1.0f, 1.0f, axial);
    }

    // Scales the flame around the nozzle exit rather than the model origin.
    private static void scaleBurner(PoseStack pose, float length, float time, float phase, float centerX) {
        float radial = EagleAfterburnerVisual.radius(time, phase);
        // The translate, scale, translate-back sequence makes the nozzle exit the fixed point, so
        // the flame grows rearward from the nozzle rather than from the model origin.
        pose.m_252880_(centerX, EXHAUST_Y, EXHAUST_Z);
        pose.m_85841_(radial, radial, EagleAfterburnerVisual.axial(length, time, phase));
        pose.m_252880_(-centerX, -EXHAUST_Y, -EXHAUST_Z);
    }

    private void renderBurner(BBModel model, BBObject object, MultiBufferSource buffers, Mig29Entity entity,
                              PoseStack pose, int light, float animationTime,
                              ModelPartRenderHandler<Mig29Entity> handler) {
        boolean left = object.name.startsWith("left_");
        // In a shadow pass no flame is drawn.
        if (JetShaderCompat.inShadowPass()) {
            return;
        }
        float amount = entity.getAfterburnerVisualLevel(framePartialTick);
        // Nothing is drawn at a near-zero level, for a part that is not a BBBone, or for a hidden
        // bone.
        if (amount <= 0.00001f || !(object instanceof BBBone bone) || !bone.visibility) {
            return;
        }
        float length = entity.getAfterburnerVisualLength(framePartialTick);
        for (BBObject child : bone.children) {
            // Each child gets its own push and pop, so one flame's scaling never carries into the
            // next child.
            pose.m_85836_();
            if (child.name.contains("_compact_afterburner_")) {
                // Only children whose name contains the compact afterburner marker are pulsed and
                // stretched; the others are drawn only with the alpha fade.
                scaleBurner(
                        pose,
                        length,
                        entity.f_19797_ + framePartialTick,
                        left ? 0.0f : 0.7f,
                        left ? -0.744f : 0.744f
                );
            }
            // Full-bright light, alpha follows the afterburner level.
            BBModelRenderer.renderObject(
                    model, child, pose, buffers, 0xF000F0, animationTime, entity, handler,
                    1.0f, 1.0f, 1.0f, amount
            );
            pose.m_85849_();
        }
    }

    @Override
    protected ResourceLocation getModelId() {
        return MODEL;
    }

    @Override
    protected ModelPartRenderHandler<Mig29Entity> getModel(AircraftEntity entity) {
        // The handler is passed through FighterDropTankRenderer.add on every call.
        return FighterDropTankRenderer.add(model);
    }

    @Override
    protected double getCullingBoundingBoxInflation() {
        // Widens the culling box by 14 beyond the default.
        return 14.0;
    }
}
