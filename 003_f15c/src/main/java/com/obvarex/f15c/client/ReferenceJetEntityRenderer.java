/*
 * Draws one aircraft model whose bones are moved by a JSON rig read from the mod's resources at
 * "rigs/<id path>.json". getModel builds the part handler through loadParts and builds it again
 * whenever the loaded model object for the id changes. render clamps the partial tick and stores
 * it in framePartialTick, which every bone callback reads while drawing. Each rig bone has a
 * control string that picks its motion: landing-gear deploy, stow, piston scale, door closing,
 * solved gear links, wheel spin, control-surface deflection or speed-driven sweep. Exhaust bones
 * get an afterburner plume that is scaled about its centre and faded by the afterburner level.
 */
package com.obvarex.f15c.client;

import com.obvarex.f15c.F15CImmersiveAircraft;
import com.obvarex.f15c.entity.EagleAfterburnerVisual;
import com.obvarex.f15c.entity.FighterGearLinkPose;
import com.obvarex.f15c.entity.ReferenceFlightState;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;

import immersive_aircraft.client.render.entity.renderer.AircraftEntityRenderer;
import immersive_aircraft.client.render.entity.renderer.utils.BBModelRenderer;
import immersive_aircraft.client.render.entity.renderer.utils.ModelPartRenderHandler;
import immersive_aircraft.entity.AircraftEntity;
import immersive_aircraft.resources.BBModelLoader;
import immersive_aircraft.resources.bbmodel.BBModel;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Shared renderer for one authored model and rig. */
public final class ReferenceJetEntityRenderer<T extends AircraftEntity & ReferenceFlightState>
        extends AircraftEntityRenderer<T> {

    /**
     * Serves as the model lookup key and sets the rig file path, so both must exist under the same
     * path.
     */
    private final ResourceLocation id;
    /**
     * Model object that parts was built for, compared by reference in getModel to notice a
     * replaced model.
     */
    private BBModel loadedModel;
    private ModelPartRenderHandler<T> parts;
    /**
     * Clamped partial tick for the frame being drawn, read by the bone callbacks because their own
     * time arguments go unused.
     */
    private float framePartialTick;

    public ReferenceJetEntityRenderer(EntityRendererProvider.Context context, String id) {
        super(context);
        this.id = F15CImmersiveAircraft.id(id);
        // Sets an inherited renderer field to a fixed 2.0 for every instance.
        this.f_114477_ = 2.0f;
    }

    @Override
    public void render(T aircraft, float yaw, float partialTicks, PoseStack poseStack,
                       MultiBufferSource buffers, int light) {
        FighterStoresRenderer.prepare(aircraft);
        float previous = framePartialTick;
        // Clamps partialTicks to [0,1] so a stray value cannot push interpolated poses beyond the
        // previous or current tick.
        framePartialTick = Mth.m_14036_(partialTicks, 0f, 1f);
        try {
            super.render(aircraft, yaw, framePartialTick,
                    poseStack, buffers, light);
        } finally {
            // Restores the earlier value even if drawing throws, so a nested render call cannot
            // leave its own tick behind.
            framePartialTick = previous;
        }
    }

    /**
     * Returns the fallback only when the key is absent; a key that is present but not a number
     * throws.
     */
    private static float number(JsonObject object, String name, float fallback) {
        return object.has(name) ? object.get(name).getAsFloat() : fallback;
    }

    /**
     * Reads the first three entries of a JSON array; a missing key or a shorter array throws.
     */
    private static float[] vector(JsonObject object, String name) {
        var values = object.getAsJsonArray(name);
        return new float[]{
                values.get(0).getAsFloat(), values.get(1).getAsFloat(),
                values.get(2).getAsFloat()};
    }

    /**
     * Turns NaN or infinite input into 0 and clamps the rest to [-1,1], so a bad control value
     * leaves the surface centred.
     */
    private static float control(float value) {
        return Float.isFinite(value) ? Mth.m_14036_(value, -1f, 1f) : 0f;
    }

    private static Vector3f vec(JsonObject object, String name) {
        float[] values = vector(object, name);
        return new Vector3f(values[0], values[1], values[2]);
    }

    /** Places one generated link between resolved body/leg anchors. */
    private static void gearLink(PoseStack stack, JsonObject link, JsonObject parent,
                                 Map<String, JsonObject> rig, float deploy) {
        Vector3f fit = link.has("legJointFitOffset") ? vec(link, "legJointFitOffset") : new Vector3f();
        // Parent's fold angle in degrees, which is zero when fully extended and the full
        // retractionDegrees when stowed.
        float angle = (1f - extension(deploy)) * number(parent, "retractionDegrees", 0f);
        // A door parent uses the same closing curve as the gear_door bones instead of the
        // retraction angle.
        if (parent.get("control").getAsString().equals("gear_door")) {
            float progress = Mth.m_14036_((0.60f - deploy) / 0.45f, 0f, 1f);
            angle = progress * progress * (3f - 2f * progress)
                    * number(parent, "closingDegrees", 0f);
        }
        // Swivel ramps up over the first chainSwivelRampFold fraction of the fold, and the 1e-5
        // floor keeps a zero setting from dividing by zero. With a ramp of 0.5 and extension 0.75
        // the fold is 0.25, the ratio 0.5, and smoothstep gives half the swivel angle.
        float swivel = Mth.m_14036_((1f - extension(deploy))
                / Math.max(1.0e-5f, number(link, "chainSwivelRampFold", 1f)), 0f, 1f);
        swivel = swivel * swivel * (3f - 2f * swivel)
                * number(link, "chainSwivelDegrees", 0f) * 0.017453292f;
        Vector3f chainFit = link.has("chainRole") ? vec(link, "chainLegJointFitOffset") : new Vector3f();
        // The leg joint can ride on a separate stowing carrier bone. Its fitted position is
        // rotated about the carrier pivot by the carrier's stow angle, and the joint is then
        // subtracted again so chainFit stays an offset.
        if (link.has("chainLegJointCarrierBone")) {
            JsonObject carrier = rig.get(link.get("chainLegJointCarrierBone").getAsString());
            Vector3f joint = vec(link, "chainLegJoint");
            Vector3f pivot = vec(carrier, "pivot");
            Vector3f axis = vec(carrier, "axis");
            float carrierAngle = (1f - extension(deploy))
                    * number(carrier, "stowDegrees", 0f) * 0.017453292f;
            chainFit = new Quaternionf().rotationAxis(carrierAngle, axis.x, axis.y, axis.z)
                    .transform(new Vector3f(joint).add(chainFit).sub(pivot)).add(pivot).sub(joint);
        }
        // Chain links use the two-segment solver with upper and lower lengths, and plain links use
        // the single-link solver. In both the angles reach the solver in radians.
        FighterGearLinkPose solved = link.has("chainRole")
                ? FighterGearLinkPose.resolveChain(vec(link, "chainBodyJoint"),
                vec(link, "chainElbowJoint"), vec(link, "chainLegJoint"), chainFit,
                vec(parent, "pivot"), vec(parent, "axis"), angle * 0.017453292f,
                vec(link, "pivot"), link.get("chainRole").getAsString(),
                number(link, "chainUpperLength", 0f), number(link, "chainLowerLength", 0f), swivel)
                : FighterGearLinkPose.resolve(vec(link, "bodyJoint"), vec(link, "legJoint"),
                fit, vec(parent, "pivot"), vec(parent, "axis"), angle * 0.017453292f,
                vec(link, "pivot"), link.get("linkAnchor").getAsString(),
                number(link, "jointFraction", 0f),
                link.has("linkAxialScale") && link.get("linkAxialScale").getAsBoolean());
        stack.m_252880_(solved.offset().x, solved.offset().y, solved.offset().z);
        stack.m_252781_(solved.turn());
        // Stretching happens only along the solved link axis: the stack rotates into that basis,
        // scales Y, then rotates back by the conjugate.
        if (solved.axialScale() != 1f) {
            stack.m_252781_(solved.axialBasis());
            stack.m_85841_(1f, solved.axialScale(), 1f);
            stack.m_252781_(new Quaternionf(solved.axialBasis()).conjugate());
        }
    }

    /**
     * Eased gear extension on a smoothstep. Deployment at or below 0.12 gives 0, at or above 0.88
     * gives 1, and 0.5 gives (0.5-0.12)/0.76 = 0.5, which eases to 0.5.
     */
    private static float extension(float deploy) {
        float progress = Mth.m_14036_((deploy - 0.12f) / 0.76f, 0f, 1f);
        return progress * progress * (3f - 2f * progress);
    }

    private ModelPartRenderHandler<T> loadParts() {
        ModelPartRenderHandler<T> handler = new ModelPartRenderHandler<T>()
                .vertexConsumerProvider((source, container, face) -> {
                    String texture = face.texture.location.m_135815_();
                    if (texture.endsWith("jet_exhaust.png")) {
                        return source.m_6299_(
                                FighterRenderTypes.JET_EXHAUST.apply(face.texture.location));
                    }
                    if (texture.endsWith("_canopy.png")) {
                        return FighterCanopyPass.getBuffer(source, face.texture.location);
                    }
                    if (id.m_135815_().equals("jas39") && container.getName().contains("__ID")) {
                        return source.m_6299_(RenderType.m_110452_(face.texture.location));
                    }
                    return BBModelRenderer.DEFAULT_VERTEX_CONSUMER_PROVIDER
                            .getBuffer(source, container, face);
                });
        ResourceLocation rigLocation = F15CImmersiveAircraft.id(
                "rigs/" + this.id.m_135815_() + ".json");
        try (InputStream stream = Minecraft.m_91087_().m_91098_()
                .m_215593_(rigLocation).m_215507_();
             InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            JsonObject rig = JsonParser.parseReader(reader).getAsJsonObject();
            // Every bone is indexed by name first, so a gear_link can find its parentGear and
            // carrier bones wherever they sit in the array.
            Map<String, JsonObject> rigBones = new HashMap<>();
            for (var bone : rig.getAsJsonArray("bones")) {
                JsonObject object = bone.getAsJsonObject();
                rigBones.put(object.get("name").getAsString(), object);
            }
            for (var value : rig.getAsJsonArray("bones")) {
                JsonObject bone = value.getAsJsonObject();
                String name = bone.get("name").getAsString();
                String control = bone.get("control").getAsString();
                float[] axis = vector(bone, "axis");
                // One callback per bone, holding this iteration's bone, control and axis.
                handler.add(name, (aircraft, yaw,
                        time, stack) -> {
                    // Eased landing-gear deployment at the render frame.
                    float gearDeploy = extension(aircraft
                            .getLandingGearDeployment(framePartialTick));
                    if (control.equals("gear_lower")) {
                        float[] fit = vector(bone, "fitOffsetBlocks");
                        stack.m_252880_(fit[0], fit[1], fit[2]);
                        return;
                    }
                    if (control.equals("gear_piston")) {
                        // Scales only along Y by a fixed oleoScaleY, which does not change with
                        // deployment.
                        stack.m_85841_(1f, number(bone, "oleoScaleY", 1f), 1f);
                        return;
                    }
                    if (control.equals("gear_stow")) {
                        stack.m_252781_(new Quaternionf().rotationAxis(
                                (1f - gearDeploy) * number(bone, "stowDegrees", 0f) * 0.017453292f,
                                axis[0], axis[1], axis[2]));
                        return;
                    }
                    if (control.equals("gear_link")) {
                        // Gets the raw deployment because gearLink applies extension itself.
                        gearLink(stack, bone, rigBones.get(bone.get("parentGear").getAsString()),
                                rigBones, aircraft
                                        .getLandingGearDeployment(framePartialTick));
                        return;
                    }
                    if (control.equals("gear_door")) {
                        // The door closes as deployment falls from 0.60 to 0.15. At 0.375 progress
                        // is 0.5 and the smoothstep gives half of closingDegrees.
                        float progress = Mth.m_14036_((0.60f - aircraft
                                .getLandingGearDeployment(framePartialTick)) / 0.45f, 0f, 1f);
                        float ease = progress * progress * (3f - 2f * progress);
                        stack.m_252781_(new Quaternionf().rotationAxis(
                                ease * number(bone, "closingDegrees", 0f) * 0.017453292f,
                                axis[0], axis[1], axis[2]));
                        return;
                    }
                    if (control.equals("gear")) {
                        // A deployed offset slides in proportion to extension, while retraction
                        // rotates by the remaining fold, so both reach their full stowed or
                        // deployed pose at the ends.
                        if (bone.has("deployedOffsetBlocks")) {
                            float[] offset = vector(bone, "deployedOffsetBlocks");
                            stack.m_252880_(offset[0] * gearDeploy, offset[1] * gearDeploy,
                                    offset[2] * gearDeploy);
                        }
                        if (bone.has("retractionDegrees")) {
                            stack.m_252781_(new Quaternionf().rotationAxis(
                                    (1f - gearDeploy) * number(bone, "retractionDegrees", 0f)
                                            * 0.017453292f, axis[0], axis[1], axis[2]));
                        }
                        return;
                    }
                    // Every other control, including unknown ones, rotates about the bone axis by
                    // the angle worked out below.
                    float radians = 0f;
                    if (control.equals("wheel")) {
                        radians = aircraft
                                .getWheelRotation(framePartialTick, number(bone, "wheelRadiusBlocks", .25f));
                    } else {
                        // Mixes the three clamped control inputs with the bone's pitch, roll and
                        // yaw weights, which are degrees of deflection at full input.
                        float angle = control(aircraft
                                .getVisualPitchControl(framePartialTick))
                                * number(bone, "pitch", 0f)
                                + control(aircraft
                                .getVisualRollControl(framePartialTick))
                                * number(bone, "roll", 0f)
                                + control(aircraft
                                .getVisualRudderControl(framePartialTick))
                                * number(bone, "yaw", 0f);
                        // Sweep replaces the control mix with a speed blend. A motion length of
                        // 1.15 gives (1.15-0.55)/1.20 = 0.5, which eases to 0.5, and lowered gear
                        // pulls the sweep back to zero.
                        if (control.equals("sweep")) {
                            double speed = aircraft.m_20184_().m_165924_();
                            float blend = Mth.m_14036_((float) (speed - .55) / 1.20f, 0f, 1f);
                            blend = blend * blend * (3f - 2f * blend);
                            angle = number(bone, "sweep", 0f) * blend * (1f - gearDeploy);
                        }
                        // Every non-wheel angle, sweep included, is clamped to maxDegrees (default
                        // 30) before conversion to radians.
                        float limit = number(bone, "maxDegrees", 30f);
                        radians = Mth.m_14036_(angle, -limit, limit) * 0.017453292f;
                    }
                    // Skips the rotation if the wheel angle came back non-finite, so one bad value
                    // cannot corrupt the pose.
                    if (Float.isFinite(radians)) {
                        stack.m_252781_(new Quaternionf().rotationAxis(
                                radians, axis[0], axis[1], axis[2]));
                    }
                });
                if (control.equals("gear") || control.equals("gear_door")
                        || control.equals("gear_link")) {
                    // Adds the name again with the animation callback just registered, plus a
                    // render callback that shows or hides the part by deployment.
                    handler.add(name, handler.getObjects().get(name).animationConsumer(),
                            (model, object, buffers, aircraft, stack, light, tickDelta, modelRenderer) -> {
                                float gearDeploy = aircraft
                                        .getLandingGearDeployment(framePartialTick);
                                // Closed variants show at low deployment, open ones above the threshold.
                                boolean closed = bone.has("gearVariant")
                                        && bone.get("gearVariant").getAsString().equals("closed");
                                // With both thresholds at the 0.10 default, deployment 0.10 shows
                                // closed variants and hides open ones, so the two never show at
                                // once.
                                boolean visible = closed
                                        ? gearDeploy <= number(bone, "visibleWhenGearLessThan", .10f)
                                        : gearDeploy > number(bone, "hideBelowDeployment", .10f);
                                if (visible) {
                                    BBModelRenderer.renderObjectInner(model, object, stack,
                                            buffers, light, tickDelta, aircraft, modelRenderer,
                                            1f, 1f, 1f, 1f);
                                }
                            });
                }
            }
            // Unlike bones, a rig without an exhaustBones array fails the whole load.
            for (var value : rig.getAsJsonArray("exhaustBones")) {
                JsonObject bone = value.getAsJsonObject();
                String name = bone.get("name").getAsString();
                float[] center = vector(bone, "centerBlocks");
                handler.add(name, (model, object,
                        buffers, aircraft, stack, light, tickDelta, modelRenderer) -> {
                    // The afterburner plume is drawn fullbright only while lit
                    // and never during the shadow pass.
                    float level = aircraft
                            .getAfterburnerVisualLevel(framePartialTick);
                    if (level <= 1.0e-5f || JetShaderCompat.inShadowPass()) {
                        return;
                    }
                    // Push and pop keep the plume's scaling from reaching sibling parts.
                    stack.m_85836_();
                    // Radius and length pulse over a time built from f_19797_ plus the frame
                    // partial tick, with center x passed in as well.
                    float radius = EagleAfterburnerVisual.radius(
                            aircraft.f_19797_ + framePartialTick, center[0]);
                    // Translating to the centre, scaling, and translating back makes the scale
                    // grow about the nozzle centre and not the model origin.
                    stack.m_252880_(center[0], center[1], center[2]);
                    stack.m_85841_(radius, radius, EagleAfterburnerVisual.axial(
                            aircraft
                                    .getAfterburnerVisualLength(framePartialTick),
                            aircraft.f_19797_ + framePartialTick, center[0]));
                    stack.m_252880_(-center[0], -center[1], -center[2]);
                    // Draws with a fixed light value instead of the entity light, and the
                    // afterburner level becomes the alpha.
                    BBModelRenderer.renderObjectInner(model, object, stack, buffers,
                            15728880, tickDelta, aircraft, modelRenderer,
                            1f, 1f, 1f, level);
                    stack.m_85849_();
                });
            }
        } catch (Exception exception) {
            // Any read or parse failure, including a missing key, ends as one exception that names
            // the renderer id.
            throw new IllegalStateException(
                    "Missing or invalid source rig for " + id, exception);
        }
        // The finished handler passes through FighterDropTankRenderer.add before it is stored and
        // used.
        return FighterDropTankRenderer.add(handler);
    }

    protected ResourceLocation getModelId() {
        return id;
    }

    @Override
    protected ModelPartRenderHandler<T> getModel(AircraftEntity entity) {
        // A reload that swaps in a new model object for this id fails the reference check and
        // rebuilds the rig callbacks, and the rig JSON is read again too.
        BBModel current = BBModelLoader.MODELS.get(id);
        if (parts == null || current != loadedModel) {
            parts = loadParts();
            loadedModel = current;
        }
        return parts;
    }

    /**
     * Enlarges the culling box by a fixed 18.0.
     */
    protected double getCullingBoundingBoxInflation() {
        return 18.0;
    }
}
