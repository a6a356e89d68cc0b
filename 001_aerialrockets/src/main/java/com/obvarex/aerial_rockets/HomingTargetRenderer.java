/*
 * Draws a lock-on marker around the current homing target during world rendering on the client,
 * built entirely from colored line segments. The static render handler bails out early unless a
 * guided missile profile is selected and the lock snapshot from HomingLockManager has a target in
 * a non-searching phase with line of sight. It then sizes the marker from the target's distance
 * and draws a dark outline and a phase-colored shape. Four progress ticks and, once locked, a
 * crosshair follow. Every shape helper funnels into line, which writes two vertices per segment
 * into one line buffer.
 */
package com.obvarex.aerial_rockets;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import immersive_aircraft.entity.InventoryVehicleEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "aerial_rockets", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HomingTargetRenderer {

    private HomingTargetRenderer() {
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // The event fires once per render stage in a frame, so without this filter the marker
        // would be drawn several times per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        Minecraft client = Minecraft.m_91087_();
        // Skips rendering when that client field is null or either of the other two conditions
        // holds.
        if (client.f_91074_ == null || client.f_91066_.f_92062_ || client.f_91080_ != null) return;
        if (!AerialRocketsAddon.CONFIG.hudEnabled) return;
        if (!(client.f_91074_.m_20202_() instanceof InventoryVehicleEntity vehicle)) return;

        MissileProfile profile = GuidedProfileSelection.current(vehicle);
        if (profile == null) return;

        // The snapshot supplies the target, lock phase and progress used for everything drawn
        // below.
        HomingLockManager.LockSnapshot snapshot = HomingLockManager.update(vehicle, profile);
        Entity target = snapshot.target();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = client.m_91269_().m_110104_();
        if (target == null || poseStack == null || buffers == null || snapshot.phase() == HomingLockManager.LockPhase.SEARCHING) return;
        if (!HomingTargeting.hasLineOfSight(vehicle, target)) return;

        Vec3 camera = event.getCamera().m_90583_();
        Vec3 targetPos = target.m_20191_().m_82399_();
        Vec3 center = targetPos.m_82546_(camera);
        // The floor of 1.0 keeps the distance positive even when the target's point coincides with
        // the camera point.
        double distance = Math.max(1.0, targetPos.m_82554_(camera));

        Vector3f cameraLeft = event.getCamera().m_252775_();
        Vector3f cameraUp = event.getCamera().m_253028_();
        // Flips the sign of cameraLeft so that this axis points opposite to it; the shapes below
        // treat it as the screen's right direction.
        Vec3 rightCamera = new Vec3(-cameraLeft.x(), -cameraLeft.y(), -cameraLeft.z()).m_82541_();
        Vec3 upCamera = new Vec3(cameraUp.x(), cameraUp.y(), cameraUp.z()).m_82541_();

        // Marker size grows with distance: at 100 blocks radius is 3.0, at 10 blocks 0.3 is raised
        // to 0.85, and beyond about 157 blocks it stays at 4.7.
        double radius = clamp(distance * 0.03D, 0.85D, 4.7D);
        // Outline offset scales with radius: radius 3.0 gives 0.27, radius 0.85 gives 0.0765
        // raised to 0.08, and radius 4.7 gives 0.423 capped at 0.38.
        double half = clamp(radius * 0.09D, 0.08D, 0.38D);
        // Any profile other than AIRCRAFT_ONLY gets the diamond; aircraft-only profiles get the
        // broken ring.
        boolean surfaceTarget = profile.targetingProfile() != TargetingProfile.AIRCRAFT_ONLY;
        int color = phaseColor(snapshot.phase());
        PoseStack.Pose pose = poseStack.m_85850_();
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110504_());

        // The near-black shape at radius + half is written first, so the colored shape at radius
        // lies inside it as a dark outline.
        if (surfaceTarget) {
            renderDiamond(pose, consumer, center, rightCamera, upCamera, radius + half, 0.025F, 0.03F, 0.025F, 0.98F);
            renderDiamond(pose, consumer, center, rightCamera, upCamera, radius, red(color), green(color), blue(color), 1.0F);
        } else {
            renderBrokenRing(pose, consumer, center, rightCamera, upCamera, radius + half, 0.025F, 0.03F, 0.025F, 0.98F);
            renderBrokenRing(pose, consumer, center, rightCamera, upCamera, radius, red(color), green(color), blue(color), 1.0F);
        }
        renderProgressTicks(pose, consumer, center, rightCamera, upCamera, radius, half, snapshot.progress(), color);

        if (snapshot.phase() == HomingLockManager.LockPhase.LOCKED) {
            // Each crosshair arm reaches 0.28 × radius on both sides of center, e.g. 0.84 either
            // way at radius 3.0.
            double crossSize = radius * 0.28D;
            line(pose, consumer, center.m_82546_(rightCamera.m_82490_(crossSize)), center.m_82549_(rightCamera.m_82490_(crossSize)), red(color), green(color), blue(color), 1.0F);
            line(pose, consumer, center.m_82546_(upCamera.m_82490_(crossSize)), center.m_82549_(upCamera.m_82490_(crossSize)), red(color), green(color), blue(color), 1.0F);
        }

        // Called once, after every segment for this frame has been written, with the same render
        // type used to obtain the consumer.
        buffers.m_109912_(RenderType.m_110504_());
    }

    private static void renderBrokenRing(PoseStack.Pose pose, VertexConsumer consumer, Vec3 center, Vec3 rightCamera, Vec3 upCamera,
                                         double radius, float r, float g, float b, float alpha) {
        // Eight arcs, each a single straight chord from 6° to 31° past a multiple of 45°. That
        // gives 25° of line and a 20° gap between neighbours.
        for (int i = 0; i < 8; i++) {
            double startAngle = Math.toRadians(i * 45.0D + 6.0D);
            double endAngle = Math.toRadians(i * 45.0D + 31.0D);
            Vec3 start = center.m_82549_(rightCamera.m_82490_(Math.cos(startAngle) * radius)).m_82549_(upCamera.m_82490_(Math.sin(startAngle) * radius));
            Vec3 end = center.m_82549_(rightCamera.m_82490_(Math.cos(endAngle) * radius)).m_82549_(upCamera.m_82490_(Math.sin(endAngle) * radius));
            line(pose, consumer, start, end, r, g, b, alpha);
        }
    }

    private static void renderDiamond(PoseStack.Pose pose, VertexConsumer consumer, Vec3 center, Vec3 rightCamera, Vec3 upCamera,
                                      double radius, float r, float g, float b, float alpha) {
        Vec3 top = center.m_82549_(upCamera.m_82490_(radius));
        Vec3 right = center.m_82549_(rightCamera.m_82490_(radius));
        Vec3 bottom = center.m_82546_(upCamera.m_82490_(radius));
        Vec3 left = center.m_82546_(rightCamera.m_82490_(radius));
        line(pose, consumer, top, right, r, g, b, alpha);
        line(pose, consumer, right, bottom, r, g, b, alpha);
        line(pose, consumer, bottom, left, r, g, b, alpha);
        line(pose, consumer, left, top, r, g, b, alpha);
    }

    private static void renderProgressTicks(PoseStack.Pose pose, VertexConsumer consumer, Vec3 center, Vec3 rightCamera, Vec3 upCamera,
                                            double radius, double half, float progress, int color) {
        // Each quarter of progress lights one tick, rounding up: progress 0.3 gives ceil(1.2) = 2
        // lit ticks, any progress above 0 lights at least one, and 0 lights none.
        int lit = Math.min(4, Math.max(0, (int) Math.ceil(clamp(progress, 0.0D, 1.0D) * 4.0D)));
        // Tick order is up, right, down, left, so ticks light clockwise starting from the top.
        Vec3[] directions = {upCamera, rightCamera, upCamera.m_82490_(-1.0D), rightCamera.m_82490_(-1.0D)};
        for (int i = 0; i < directions.length; i++) {
            Vec3 direction = directions[i];
            Vec3 start = center.m_82549_(direction.m_82490_(radius * 1.18D));
            Vec3 end = center.m_82549_(direction.m_82490_(radius * 1.54D));
            // The dark backing extends half × 0.22 inward and half × 0.30 outward past the tick,
            // so it shows as a border around the colored stroke drawn next.
            line(pose, consumer, start.m_82546_(direction.m_82490_(half * 0.22D)), end.m_82549_(direction.m_82490_(half * 0.30D)), 0.025F, 0.03F, 0.025F, 0.98F);
            int tickColor = i < lit ? color : 0x687068;
            float alpha = i < lit ? 1.0F : 0.72F;
            line(pose, consumer, start, end, red(tickColor), green(tickColor), blue(tickColor), alpha);
        }
    }

    private static void line(PoseStack.Pose pose, VertexConsumer consumer, Vec3 start, Vec3 end, float red, float green, float blue, float alpha) {
        float deltaX = (float) (end.f_82479_ - start.f_82479_);
        float deltaY = (float) (end.f_82480_ - start.f_82480_);
        float deltaZ = (float) (end.f_82481_ - start.f_82481_);
        float length = (float) Math.sqrt((deltaX * deltaX) + (deltaY * deltaY) + (deltaZ * deltaZ));
        // Segments of near-zero length are dropped, which also keeps the division below from
        // producing an infinite or NaN normal.
        if (length <= 0.0001F) return;
        // Both vertices share the segment's unit direction as their normal.
        float normalX = deltaX / length;
        float normalY = deltaY / length;
        float normalZ = deltaZ / length;
        consumer.m_252986_(pose.m_252922_(), (float) start.f_82479_, (float) start.f_82480_, (float) start.f_82481_)
                .m_85950_(red, green, blue, alpha)
                .m_252939_(pose.m_252943_(), normalX, normalY, normalZ)
                .m_5752_();
        consumer.m_252986_(pose.m_252922_(), (float) end.f_82479_, (float) end.f_82480_, (float) end.f_82481_)
                .m_85950_(red, green, blue, alpha)
                .m_252939_(pose.m_252943_(), normalX, normalY, normalZ)
                .m_5752_();
    }

    private static int phaseColor(HomingLockManager.LockPhase phase) {
        if (AerialRocketsAddon.CONFIG.colorblindHud) {
            // The switch expression has no default, so it must list every LockPhase constant;
            // SEARCHING keeps the same color in both palettes.
            return switch (phase) {
                case ACQUIRING -> 0x4FA7FF;
                case TRACKING -> 0xF3D34A;
                case LOCKED -> 0xF48B3A;
                case SEARCHING -> 0xD8DED2;
            };
        }
        return switch (phase) {
            case ACQUIRING -> 0xFF6845;
            case TRACKING -> 0xFFD84D;
            case LOCKED -> 0x69FF8B;
            case SEARCHING -> 0xD8DED2;
        };
    }

    private static float red(int rgb) {
        // Extracts the top byte of a 24-bit RGB value: 0xFF6845 gives 255/255 = 1.0 here, 0x68 =
        // 104 → 0.408 for green, and 0x45 = 69 → 0.271 for blue.
        return ((rgb >> 16) & 0xFF) / 255.0F;
    }

    private static float green(int rgb) {
        return ((rgb >> 8) & 0xFF) / 255.0F;
    }

    private static float blue(int rgb) {
        return (rgb & 0xFF) / 255.0F;
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
