/*
 * Draws rocket entities as small cube-built missiles pointed along their smoothed direction of
 * travel. The model and texture are chosen per MissileProfile. Models are built once per renderer
 * instance and textures once per class, both keyed by profile with STANDARD as the fallback.
 */
package com.obvarex.aerial_rockets;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public final class RocketEntityRenderer extends EntityRenderer<RocketEntity> {
    private static final Map<MissileProfile, ResourceLocation> TEXTURES = createTextures();
    private final Map<MissileProfile, ModelPart> models = createModels();

    public RocketEntityRenderer(EntityRendererProvider.Context context) { super(context); }

    @Override
    public void m_7392_(RocketEntity rocket, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light) {
        Vec3 velocity = interpolatedVelocity(rocket, partialTick);
        // A rocket that is almost stationary has no direction to face, so nothing is drawn for it,
        // including whatever the superclass would render.
        if (velocity.m_82556_() < 1.0E-4D) return;
        // The pose is pushed here and popped before the superclass call, so the rotation and scale
        // apply only to the missile model.
        poseStack.m_85836_();
        double horizontal = Math.sqrt(velocity.f_82479_ * velocity.f_82479_ + velocity.f_82481_ * velocity.f_82481_);
        // Yaw comes from atan2(x, z) and pitch from the vertical against horizontal speed; the
        // pitch is negated so a climbing rocket tilts its model upward.
        poseStack.m_252781_(new Quaternionf()
                .rotateY((float)Math.atan2(velocity.f_82479_, velocity.f_82481_))
                .rotateX((float)-Math.atan2(velocity.f_82480_, horizontal)));
        poseStack.m_85841_(0.88F, 0.88F, 0.88F);
        // The buffer uses the texture chosen by this renderer for the rocket's profile.
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110452_(m_5478_(rocket)));
        models.getOrDefault(rocket.profile(), models.get(MissileProfile.STANDARD))
                .m_104306_(poseStack, consumer, light, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
        poseStack.m_85849_();
        super.m_7392_(rocket, yaw, partialTick, poseStack, buffers, light);
    }

    /**
     * Blends last tick's actual displacement with the current velocity so the model turns smoothly
     * between ticks.
     */
    private static Vec3 interpolatedVelocity(RocketEntity rocket, float partialTick) {
        Vec3 current = rocket.m_20184_();
        Vec3 previous = new Vec3(
                rocket.m_20185_() - rocket.f_19854_,
                rocket.m_20186_() - rocket.f_19855_,
                rocket.m_20189_() - rocket.f_19856_
        );
        // With no recorded movement yet, for example just after spawning, only the current
        // velocity is usable.
        if (previous.m_82556_() < 1.0E-6D) return current;
        // Blending is skipped when the current velocity is near zero, or when last tick's squared
        // displacement is over 9 times the current one, meaning more than 3 times faster. A jump
        // like that would otherwise swing the model.
        if (current.m_82556_() < 1.0E-6D || previous.m_82556_() > current.m_82556_() * 9.0D) {
            return current.m_82556_() < 1.0E-6D ? previous : current;
        }
        double progress = Math.max(0.0D, Math.min(1.0D, partialTick));
        // The blend is linear: at partialTick 0.25 the result is 0.75 times previous plus 0.25
        // times current.
        return previous.m_82490_(1.0D - progress).m_82549_(current.m_82490_(progress));
    }

    private static Map<MissileProfile, ModelPart> createModels() {
        Map<MissileProfile, ModelPart> result = new EnumMap<>(MissileProfile.class);
        for (MissileProfile profile : MissileProfile.values()) result.put(profile, createModel(profile));
        return result;
    }

    /**
     * Each profile shares a body, collars and four rear fins. Guided profiles add four forward
     * canards, and PLAYER_ONLY adds one more cube at the front end.
     */
    private static ModelPart createModel(MissileProfile profile) {
        CubeListBuilder cubes = CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-2.0F, -2.0F, -7.0F, 4.0F, 4.0F, 11.0F)
                .m_171514_(0, 16).m_171481_(-2.1F, -2.1F, 0.0F, 4.2F, 4.2F, 1.0F)
                .m_171514_(0, 8).m_171481_(-1.5F, -1.5F, 4.0F, 3.0F, 3.0F, 2.0F)
                .m_171514_(0, 8).m_171481_(-0.75F, -0.75F, 6.0F, 1.5F, 1.5F, 1.5F)
                .m_171514_(16, 0).m_171481_(-1.25F, -1.25F, -8.0F, 2.5F, 2.5F, 1.0F)
                .m_171514_(16, 8).m_171481_(-4.0F, -0.5F, -6.5F, 2.0F, 1.0F, 3.5F)
                .m_171514_(16, 8).m_171481_(2.0F, -0.5F, -6.5F, 2.0F, 1.0F, 3.5F)
                .m_171514_(16, 8).m_171481_(-0.5F, -4.0F, -6.5F, 1.0F, 2.0F, 3.5F)
                .m_171514_(16, 8).m_171481_(-0.5F, 2.0F, -6.5F, 1.0F, 2.0F, 3.5F);
        if (profile.guided()) {
            cubes.m_171514_(16, 16).m_171481_(-3.0F, -0.35F, 1.5F, 1.0F, 0.7F, 2.0F)
                    .m_171514_(16, 16).m_171481_(2.0F, -0.35F, 1.5F, 1.0F, 0.7F, 2.0F)
                    .m_171514_(16, 16).m_171481_(-0.35F, -3.0F, 1.5F, 0.7F, 1.0F, 2.0F)
                    .m_171514_(16, 16).m_171481_(-0.35F, 2.0F, 1.5F, 0.7F, 1.0F, 2.0F);
        }
        if (profile == MissileProfile.PLAYER_ONLY) {
            cubes.m_171514_(24, 16).m_171481_(-1.0F, -1.0F, 7.5F, 2.0F, 2.0F, 0.75F);
        }
        MeshDefinition mesh = new MeshDefinition();
        mesh.m_171576_().m_171599_("missile", cubes, PartPose.f_171404_);
        // The texture atlas is 32 by 32 pixels, matching the UV offsets used above.
        return LayerDefinition.m_171565_(mesh, 32, 32).m_171564_();
    }

    private static Map<MissileProfile, ResourceLocation> createTextures() {
        Map<MissileProfile, ResourceLocation> result = new EnumMap<>(MissileProfile.class);
        for (MissileProfile profile : MissileProfile.values()) {
            // The path comes from the lower-cased enum name, so COORDINATE loads
            // textures/entity/missile_coordinate.png under the addon's namespace.
            result.put(profile, AerialRocketsAddon.id("textures/entity/missile_" + profile.name().toLowerCase(Locale.ROOT) + ".png"));
        }
        return result;
    }

    @Override
    public ResourceLocation m_5478_(RocketEntity rocket) {
        return TEXTURES.getOrDefault(rocket.profile(), TEXTURES.get(MissileProfile.STANDARD));
    }
}
