// Stand-in for Minecraft (not served by any registry here): the camera: at the eyes of the entity it follows, or pulled back behind them, stopped by blocks.
package net.minecraft.client;

import immersive_aircraft.entity.VehicleEntity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private BlockGetter level;
    private Entity entity;
    private Vec3 position = Vec3.f_82478_;
    private float yaw, pitch;
    private boolean detached;

    /** Places the camera for a frame; in third person it backs away from the eyes as far as blocks allow. */
    public void setup(BlockGetter level, Entity entity, boolean thirdPerson, boolean mirrored, float partialTick) {
        this.level = level;
        this.entity = entity;
        this.detached = thirdPerson;
        // partialTick goes unused here: rotation and eye position are this tick's values, while
        // Minecraft's camera interpolates both from the previous tick.
        yaw = entity.m_146908_() + (mirrored ? 180 : 0);
        pitch = mirrored ? -entity.m_146909_() : entity.m_146909_();
        position = entity.m_146892_();
        if (thirdPerson) {
            // The aircraft's own distance where the entity rides one, the game's 4 blocks else.
            double distance = entity.m_20202_() instanceof VehicleEntity vehicle ? vehicle.getZoom() : 4.0;
            m_90568_(-m_90566_(distance), 0, 0);
        }
    }

    private Vec3 forward() { return Entity.viewVector(pitch, yaw); }
    private Vec3 up() { return Entity.viewVector(pitch - 90, yaw); }
    private Vec3 left() { return Entity.viewVector(0, yaw - 90); }

    /** move: along the camera's forward, up and left. */
    protected void m_90568_(double forward, double up, double left) {
        position = position.m_82549_(forward().m_82490_(forward)).m_82549_(up().m_82490_(up)).m_82549_(left().m_82490_(left));
    }

    /** getMaxZoom: how far back the camera may go, rays from eight corners around it stopping at blocks. */
    private double m_90566_(double distance) {
        // A getter that is not a Level skips the rays here and keeps the full distance;
        // Minecraft's camera clips against any BlockGetter.
        if (!(level instanceof Level world)) return distance;
        for (int corner = 0; corner < 8; corner++) {
            Vec3 offset = new Vec3((corner & 1) * 2 - 1, (corner >> 1 & 1) * 2 - 1, (corner >> 2 & 1) * 2 - 1).m_82490_(0.1);
            Vec3 from = position.m_82549_(offset);
            Vec3 to = from.m_82546_(forward().m_82490_(distance));
            HitResult hit = world.m_45547_(new ClipContext(from, to, ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, entity));
            if (hit.m_6662_() != HitResult.Type.MISS) distance = Math.min(distance, hit.m_82450_().m_82546_(position).m_82553_());
        }
        return distance;
    }

    /** setPosition */
    protected void m_90581_(Vec3 position) { this.position = position; }

    /** getPosition */
    public Vec3 m_90583_() { return position; }
    /** getLookVector */
    public org.joml.Vector3f m_253058_() { return vector(forward()); }
    /** getLeftVector */
    public org.joml.Vector3f m_252775_() { return vector(left()); }
    /** getUpVector */
    public org.joml.Vector3f m_253028_() { return vector(up()); }
    private static org.joml.Vector3f vector(Vec3 v) { return new org.joml.Vector3f((float) v.f_82479_, (float) v.f_82480_, (float) v.f_82481_); }

    public boolean isDetached() { return detached; }
    /** getYRot, getXRot */
    public float m_90590_() { return yaw; }
    public float m_90589_() { return pitch; }
    public Entity entity() { return entity; }
}
