// Stand-in for Immersive Aircraft (not served by any registry here): a rideable vehicle; the side that controls it reads the pilot's keys, runs updateController and moves it.
package immersive_aircraft.entity;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

import immersive_aircraft.client.KeyBindings;
import immersive_aircraft.entity.misc.PositionDescriptor;
import immersive_aircraft.entity.misc.VehicleData;
import immersive_aircraft.resources.VehicleDataLoader;
import immersive_aircraft.util.InterpolatedFloat;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class VehicleEntity extends Entity {
    protected float movementX, movementY, movementZ;
    /** The controls, eased over a few ticks. */
    public final InterpolatedFloat pressingInterpolatedX = new InterpolatedFloat(6.0f);
    public final InterpolatedFloat pressingInterpolatedY = new InterpolatedFloat(6.0f);
    public final InterpolatedFloat pressingInterpolatedZ = new InterpolatedFloat(6.0f);
    private VehicleData vehicleData;
    private final VehicleProperties properties;
    private float damage;
    /** Bank in degrees about the nose axis, now and at the start of the tick; a positive roll lifts the left wing. */
    protected float roll, prevRoll;
    /** The vehicle's yaw when each rider was last put in its seat. */
    private final Map<Entity, Float> riderYaws = new WeakHashMap<>();

    public VehicleEntity(EntityType<? extends VehicleEntity> type, Level level) {
        super(type, level);
        properties = new VehicleProperties(getVehicleData().getProperties());
    }

    /** getAddEntityPacket */
    @Override
    public net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> m_5654_() {
        return new net.minecraft.network.protocol.game.ClientboundAddEntityPacket(this);
    }

    /** The data of this kind of vehicle, by its entity id (see VehicleDataLoader). */
    public VehicleData getVehicleData() {
        if (vehicleData == null) vehicleData = VehicleDataLoader.get(BuiltInRegistries.f_256780_.getKey(m_6095_()));
        return vehicleData;
    }

    /** The third-person camera's distance behind the pilot. */
    public double getZoom() { return 6.0; }

    /** The pilot's controls: x turns left, y opens the throttle, z pitches the nose down. */
    public void setInputs(float x, float y, float z) {
        movementX = x;
        movementY = y;
        movementZ = z;
    }

    public VehicleProperties getProperties() { return properties; }

    /** Vehicle space to world: moved to the vehicle and turned by its yaw, pitch and roll. */
    public Matrix4f getVehicleTransform() {
        Matrix4f transform = new Matrix4f().translation((float) m_20185_(), (float) m_20186_(), (float) m_20189_())
                .rotateY((float) Math.toRadians(-m_146908_())).rotateX((float) Math.toRadians(m_146909_()));
        return roll == 0.0f ? transform : transform.rotateZ((float) Math.toRadians(roll));
    }

    /** The turn alone, for directions. */
    public Matrix3f getVehicleNormalTransform() { return new Matrix3f(getVehicleTransform()); }

    /** A point of vehicle space in the world. */
    public static Vector4f transformPosition(Matrix4f transform, float x, float y, float z) { return transform.transform(new Vector4f(x, y, z, 1.0f)); }

    /** A direction of vehicle space in the world. */
    public static Vector3f transformVector(Matrix3f transform, float x, float y, float z) { return transform.transform(new Vector3f(x, y, z)); }

    /** The roll between the start of the tick (0) and now (1). */
    public float getRoll(float tickDelta) { return tickDelta == 1.0f ? roll : prevRoll + (roll - prevRoll) * tickDelta; }

    /** Sets the roll, in degrees. */
    public void setZRot(float roll) { this.roll = roll; }

    /** On the client: whether the vehicle is near enough to the camera for its particles (64 blocks). */
    public boolean isWithinParticleRange() {
        if (!m_9236_().f_46443_) return false;
        Entity camera = Minecraft.m_91087_().m_91288_();
        return camera != null && camera.m_20280_(this) < 64.0 * 64.0;
    }

    /** getSpeedVector: the motion this tick. */
    public Vec3 getSpeedVector() { return m_20184_(); }

    /** The unit vector out of the nose; y is above zero when the nose is up. */
    public Vector3f getForwardDirection() {
        Vec3 view = Entity.viewVector(m_146909_(), m_146908_());
        return new Vector3f((float) view.f_82479_, (float) view.f_82480_, (float) view.f_82481_);
    }

    /** The unit vector out of the right wing. */
    public Vector3f getRightDirection() {
        Vec3 right = Entity.viewVector(0, m_146908_() + 90);
        return new Vector3f((float) right.f_82479_, 0.0f, (float) right.f_82481_);
    }

    @Override
    public boolean m_6087_() { return true; }

    public boolean isPilotCreative() { return m_6688_() instanceof Player player && player.m_7500_(); }

    public float getDamage() { return damage; }
    public void setDamage(float damage) { this.damage = damage; }

    /** hurt: damage adds up; at 100 the vehicle breaks. */
    @Override
    public boolean m_6469_(net.minecraft.world.damagesource.DamageSource source, float amount) {
        if (m_9236_().f_46443_) return false;
        damage += amount;
        if (damage >= 100.0f) m_146870_();
        return true;
    }

    @Override
    protected void m_7380_(net.minecraft.nbt.CompoundTag tag) {
        tag.m_128350_("VehicleDamage", damage);
    }

    @Override
    protected void m_7378_(net.minecraft.nbt.CompoundTag tag) {
        damage = tag.m_128457_("VehicleDamage");
    }

    /** The share of its horizontal speed the vehicle keeps each tick. */
    protected float getBrakeFactor() { return m_20096_() ? 0.96f : 0.97f; }

    /** Blocks per tick added to the vertical speed each tick. */
    protected float getGravity() { return -0.04f; }

    /** What the controls do to the vehicle this tick. */
    protected void updateController() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        prevRoll = roll;
        // A click of the dismount key takes the client's player off (its client tells the server).
        if (m_9236_().f_46443_ && m_20197_().contains(Minecraft.m_91087_().f_91074_) && KeyBindings.dismount.m_90859_())
            Minecraft.m_91087_().f_91074_.server().m_8127_();
        if (!m_6109_()) return;
        if (m_9236_().f_46443_ && m_6688_() instanceof Player) {
            setInputs(axis(KeyBindings.left.m_90857_(), KeyBindings.right.m_90857_()), axis(KeyBindings.up.m_90857_(), KeyBindings.down.m_90857_()),
                    axis(KeyBindings.forward.m_90857_(), KeyBindings.backward.m_90857_()));
        }
        pressingInterpolatedX.update(movementX);
        pressingInterpolatedY.update(movementY);
        pressingInterpolatedZ.update(movementZ);
        updateController();
        m_20256_(m_20184_().m_82549_(new Vec3(0, getGravity(), 0)));
        m_6478_(MoverType.SELF, m_20184_());
        double drag = getBrakeFactor();
        m_20256_(new Vec3(m_20184_().f_82479_ * drag, m_20184_().f_82480_ * 0.97, m_20184_().f_82481_ * drag));
    }

    private static float axis(boolean positive, boolean negative) { return (positive ? 1 : 0) - (negative ? 1 : 0); }

    /** interact: a player boards. */
    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        if (!m_9236_().f_46443_) player.m_20329_(this);
        return InteractionResult.m_19078_(m_9236_().f_46443_);
    }

    /**
     * positionRider: a passenger goes to its seat of the vehicle data's row for the number riding, turned with the
     * vehicle; without a seat point, half a block above the vehicle. It boards facing the vehicle's way, then turns
     * with it, looking about as it likes.
     */
    @Override
    protected void m_19956_(Entity passenger, Entity.MoveFunction callback) {
        List<List<PositionDescriptor>> rows = getVehicleData().getPassengerPositions();
        int row = m_20197_().size() - 1, seat = m_20197_().indexOf(passenger);
        if (row >= 0 && row < rows.size() && seat >= 0 && seat < rows.get(row).size()) {
            PositionDescriptor position = rows.get(row).get(seat);
            Vector4f at = transformPosition(getVehicleTransform(), position.x(), position.y(), position.z());
            callback.m_20372_(passenger, at.x, at.y, at.z);
        } else {
            callback.m_20372_(passenger, m_20185_(), m_20186_() + 0.5, m_20189_());
        }
        Float last = riderYaws.put(passenger, m_146908_());
        passenger.m_146922_(last == null ? m_146908_() : passenger.m_146908_() + Mth.m_14177_(m_146908_() - last));
    }

    /** The roll goes with the motion, from the side that steers to the other. */
    @Override
    public void copyMotionFrom(Entity other) {
        super.copyMotionFrom(other);
        if (other instanceof VehicleEntity vehicle) roll = vehicle.roll;
    }
}
