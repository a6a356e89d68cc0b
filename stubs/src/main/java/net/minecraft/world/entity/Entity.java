// Stand-in for Minecraft (not served by any registry here): a thing in the world: id, type, position, facing, motion with block collision, riding and synced data.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int nextId;
    /** Seeds each entity's random from the game seed, so a run with game.seed set repeats itself. */
    private static final java.util.Random SEEDS = new java.util.Random(Long.getLong("game.seed", System.nanoTime()));
    private int id = ++nextId;
    protected UUID uuid = UUID.randomUUID();
    private final EntityType<?> type;
    private Level level;
    private double x, y, z;
    /** xo, yo, zo: where the entity was at the start of this tick. */
    public double f_19854_, f_19855_, f_19856_;
    /** noPhysics */
    public boolean f_19794_;
    private float yRot, xRot;
    /** yRotO, xRotO: the facing at the start of this tick. */
    public float f_19859_, f_19860_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    /** onGround */
    protected boolean f_19861_;
    /** horizontalCollision */
    public boolean f_19862_;
    private boolean shiftKeyDown, removed;
    /** tickCount */
    public int f_19797_;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    /** random */
    protected final RandomSource f_19796_ = RandomSource.m_216335_(SEEDS.nextLong());
    /** entityData */
    protected final SynchedEntityData f_19804_;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        m_8097_();
    }

    /** defineSynchedData */
    protected void m_8097_() {
    }

    /** getAddEntityPacket: what makes this entity on a client. */
    public abstract net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> m_5654_();

    /** getEntityData */
    public SynchedEntityData m_20088_() { return f_19804_; }
    /** getType */
    public EntityType<?> m_6095_() { return type; }
    /** getId */
    public int m_19879_() { return id; }
    public void setId(int id) { this.id = id; }
    /** getUUID */
    public UUID m_20148_() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    /** level */
    public Level m_9236_() { return level; }
    public void setLevel(Level level) { this.level = level; }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    /** position */
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
    /** getYRot */
    public float m_146908_() { return yRot; }
    public void m_146922_(float yaw) { yRot = yaw; }
    /** getXRot */
    public float m_146909_() { return xRot; }
    public void m_146926_(float pitch) { xRot = pitch; }
    /** turn: the mouse's (or a stick's) motion, 0.15° a unit, the pitch held within ±90°. */
    public void m_19884_(double yaw, double pitch) {
        // Minecraft also shifts yRotO and xRotO by the same turn and tells the vehicle; here they
        // stay, so the view interpolation spans the whole turn.
        yRot += (float) yaw * 0.15F;
        xRot = Math.max(-90.0F, Math.min(90.0F, xRot + (float) pitch * 0.15F));
    }
    /** getDeltaMovement */
    public Vec3 m_20184_() { return deltaMovement; }
    /** setDeltaMovement */
    public void m_20256_(Vec3 motion) { deltaMovement = motion; }
    /** setDeltaMovement(x, y, z) */
    public void m_20334_(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    /** getBbWidth */
    public float m_20205_() { return type.m_20678_(); }
    /** getBbHeight */
    public float m_20206_() { return type.m_20679_(); }
    /** onGround */
    public boolean m_20096_() { return f_19861_; }
    /** setOnGround */
    public void m_6853_(boolean onGround) { f_19861_ = onGround; }

    /** The direction a yaw and pitch look along (yaw 0 looks south, pitch 90 down). */
    public static Vec3 viewVector(float pitch, float yaw) {
        double p = Math.toRadians(pitch), w = Math.toRadians(yaw);
        return new Vec3(-Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }

    /** getViewYRot: the yaw between last tick's and this tick's. */
    public float m_5675_(float partialTick) { return partialTick == 1.0F ? yRot : f_19859_ + (yRot - f_19859_) * partialTick; }
    /** getViewXRot: the pitch between last tick's and this tick's. */
    public float m_5686_(float partialTick) { return partialTick == 1.0F ? xRot : f_19860_ + (xRot - f_19860_) * partialTick; }
    /** setYBodyRot: only living entities have a body facing of their own. */
    public void m_5618_(float yaw) {
    }

    /** getLookAngle */
    public Vec3 m_20154_() { return viewVector(xRot, yRot); }
    /** getEyeHeight */
    public float m_20192_() { return m_6095_().m_20679_() * 0.85F; }
    /** getEyePosition */
    public Vec3 m_146892_() { return new Vec3(x, y + m_20192_(), z); }

    /** getBoundingBox */
    public AABB m_20191_() {
        float width = type.m_20678_(), height = type.m_20679_();
        return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    /** move: each axis in turn stops at the boxes of the blocks it would enter; stopped falling means on the ground. */
    public void m_6478_(MoverType type, Vec3 motion) {
        // Unlike Minecraft, noPhysics is not checked, there is no step-up, no collision with
        // entities and no block speed factor, and X always goes before Z, where Minecraft takes
        // the larger horizontal axis first.
        double dy = collide(motion.f_82480_, 1);
        m_6034_(x, y + dy, z);
        double dx = collide(motion.f_82479_, 0);
        m_6034_(x + dx, y, z);
        double dz = collide(motion.f_82481_, 2);
        m_6034_(x, y, z + dz);
        f_19861_ = motion.f_82480_ < 0 && dy > motion.f_82480_ + 1.0E-7;
        f_19862_ = dx != motion.f_82479_ || dz != motion.f_82481_;
        if (dx != motion.f_82479_ || dy != motion.f_82480_ || dz != motion.f_82481_)
            deltaMovement = new Vec3(dx != motion.f_82479_ ? 0 : deltaMovement.f_82479_, dy != motion.f_82480_ ? 0 : deltaMovement.f_82480_,
                    dz != motion.f_82481_ ? 0 : deltaMovement.f_82481_);
    }

    /** How far the box can go along one axis before it meets a block's collision box. */
    private double collide(double distance, int axis) {
        if (distance == 0 || level == null) return distance;
        AABB box = m_20191_();
        AABB swept = axis == 0 ? new AABB(box.f_82288_ + Math.min(0, distance), box.f_82289_, box.f_82290_, box.f_82291_ + Math.max(0, distance), box.f_82292_, box.f_82293_)
                : axis == 1 ? new AABB(box.f_82288_, box.f_82289_ + Math.min(0, distance), box.f_82290_, box.f_82291_, box.f_82292_ + Math.max(0, distance), box.f_82293_)
                : new AABB(box.f_82288_, box.f_82289_, box.f_82290_ + Math.min(0, distance), box.f_82291_, box.f_82292_, box.f_82293_ + Math.max(0, distance));
        for (AABB block : level.collisionBoxes(swept)) {
            if (axis == 0 && overlaps(box.f_82289_, box.f_82292_, block.f_82289_, block.f_82292_) && overlaps(box.f_82290_, box.f_82293_, block.f_82290_, block.f_82293_))
                distance = distance > 0 ? Math.min(distance, block.f_82288_ - box.f_82291_) : Math.max(distance, block.f_82291_ - box.f_82288_);
            if (axis == 1 && overlaps(box.f_82288_, box.f_82291_, block.f_82288_, block.f_82291_) && overlaps(box.f_82290_, box.f_82293_, block.f_82290_, block.f_82293_))
                distance = distance > 0 ? Math.min(distance, block.f_82289_ - box.f_82292_) : Math.max(distance, block.f_82292_ - box.f_82289_);
            if (axis == 2 && overlaps(box.f_82288_, box.f_82291_, block.f_82288_, block.f_82291_) && overlaps(box.f_82289_, box.f_82292_, block.f_82289_, block.f_82292_))
                distance = distance > 0 ? Math.min(distance, block.f_82290_ - box.f_82293_) : Math.max(distance, block.f_82293_ - box.f_82290_);
        }
        return distance;
    }

    private static boolean overlaps(double min1, double max1, double min2, double max2) { return min1 < max2 - 1.0E-7 && max1 > min2 + 1.0E-7; }

    /** distanceToSqr of a point */
    public double m_20238_(Vec3 point) { return m_20275_(point.f_82479_, point.f_82480_, point.f_82481_); }
    public double m_20275_(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    /** getVehicle */
    public Entity m_20202_() { return vehicle; }
    /** getPassengers */
    public List<Entity> m_20197_() { return passengers; }
    /** isVehicle */
    public boolean m_20160_() { return !passengers.isEmpty(); }
    /** isPassenger */
    public boolean m_20159_() { return vehicle != null; }

    /** startRiding */
    public boolean m_20329_(Entity vehicle) {
        if (vehicle == this || this.vehicle == vehicle) return false;
        m_8127_();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        vehicle.positionRider(this);
        return true;
    }

    /** stopRiding */
    public void m_8127_() {
        if (vehicle == null) return;
        vehicle.passengers.remove(this);
        Entity old = vehicle;
        vehicle = null;
        // Every entity is set on top of its old vehicle here; in Minecraft a plain entity keeps
        // its place and a living one picks a dismount spot.
        m_6034_(old.x, old.y + old.type.m_20679_(), old.z);
    }

    /** getControllingPassenger: the first passenger, if it is living. */
    public LivingEntity m_6688_() { return passengers.isEmpty() || !(passengers.get(0) instanceof LivingEntity living) ? null : living; }

    /** isControlledByLocalInstance: the side that moves the entity, the pilot's client when a player steers. */
    public boolean m_6109_() {
        LivingEntity pilot = m_6688_();
        return pilot instanceof Player player ? player.isLocalPlayer() : !level.f_46443_;
    }

    /** Puts a passenger where it sits. */
    public void positionRider(Entity passenger) { m_19956_(passenger, Entity::m_6034_); }

    /** positionRider: hands the passenger's seat position to the move function. */
    protected void m_19956_(Entity passenger, MoveFunction callback) {
        callback.m_20372_(passenger, x, y + type.m_20679_() * 0.5, z);
    }

    /** canAddPassenger: one passenger by default. The stand-in's startRiding does not ask. */
    protected boolean m_7310_(Entity passenger) { return passengers.isEmpty(); }

    /** How a vehicle moves a passenger to its seat. */
    @FunctionalInterface
    public interface MoveFunction {
        /** accept */
        void m_20372_(Entity passenger, double x, double y, double z);
    }

    /** interact */
    public InteractionResult m_6096_(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    /** isPickable */
    public boolean m_6087_() { return false; }

    /** isAlive */
    public boolean m_6084_() { return !removed; }
    /** isRemoved */
    public boolean m_213877_() { return removed; }
    /** discard */
    public void m_146870_() {
        removed = true;
        m_8127_();
        for (Entity passenger : List.copyOf(passengers)) passenger.m_8127_();
    }
    /** isSpectator */
    public boolean m_5833_() { return false; }
    /** isShiftKeyDown */
    public boolean m_6144_() { return shiftKeyDown; }
    /**
     * A plain field here, so syncEntities never passes it to the client copy; Minecraft keeps it
     * as a synced data flag.
     */
    public void m_20260_(boolean down) { shiftKeyDown = down; }
    /** getRandom */
    public RandomSource m_217043_() { return f_19796_; }
    /** hasPermissions */
    public boolean m_20310_(int level) { return false; }

    /** getName */
    public Component m_7755_() {
        // No custom name is checked; Minecraft's getName returns the custom name when one is set.
        var id = net.minecraft.core.registries.BuiltInRegistries.f_256780_.getKey(type);
        return Component.m_237115_("entity." + id.m_135827_() + "." + id.m_135815_());
    }
    /** getDisplayName */
    public Component m_5446_() { return m_7755_(); }

    /** playSound: played on the server, it reaches the client's speakers. */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        // Silent entities are not muted here, unlike Minecraft, which skips the sound for them.
        if (!m_9236_().f_46443_) net.minecraft.client.Minecraft.m_91087_().show(String.format("[sound] %s (volume %.2f, pitch %.2f)", sound, volume, pitch));
    }

    /** hurt: the stand-in's plain entities take no damage. */
    public boolean m_6469_(net.minecraft.world.damagesource.DamageSource source, float amount) { return false; }

    /** damageSources */
    public net.minecraft.world.damagesource.DamageSources m_269291_() { return new net.minecraft.world.damagesource.DamageSources(); }

    /** saveWithoutId: place, facing, motion and id, then the entity's own data. */
    public net.minecraft.nbt.CompoundTag m_20240_(net.minecraft.nbt.CompoundTag tag) {
        // Keys are X, Y, Z, Yaw, Pitch and UUID here, where Minecraft writes Pos, Motion and
        // Rotation lists among others.
        tag.m_128347_("X", x);
        tag.m_128347_("Y", y);
        tag.m_128347_("Z", z);
        tag.m_128350_("Yaw", yRot);
        tag.m_128350_("Pitch", xRot);
        tag.m_128362_("UUID", uuid);
        m_7380_(tag);
        return tag;
    }

    /** load */
    public void m_20258_(net.minecraft.nbt.CompoundTag tag) {
        m_6034_(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"));
        yRot = tag.m_128457_("Yaw");
        xRot = tag.m_128457_("Pitch");
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        m_7378_(tag);
    }

    /** addAdditionalSaveData */
    protected void m_7380_(net.minecraft.nbt.CompoundTag tag) {
    }

    /** readAdditionalSaveData */
    protected void m_7378_(net.minecraft.nbt.CompoundTag tag) {
    }

    /** tick */
    public void m_8119_() {
        // Only the previous place, facing and tick count are kept here; Minecraft's tick runs
        // baseTick, with fire, fluid and portal handling.
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        f_19859_ = yRot;
        f_19860_ = xRot;
        f_19797_++;
    }

    /** spawnAtLocation: the stand-in world has no item entities, so the stack is reported and gone. */
    public net.minecraft.world.entity.item.ItemEntity m_19983_(net.minecraft.world.item.ItemStack stack) {
        if (!stack.m_41619_() && !level.f_46443_)
            net.minecraft.client.Minecraft.m_91087_().show(String.format("[drop] %s at %.1f %.1f %.1f", stack, x, y, z));
        return null;
    }

    /** onSyncedDataUpdated: the values just synced from the server to this client copy. */
    public void m_269505_(List<SynchedEntityData.DataValue<?>> values) {
    }

    /** clearFire: the stand-in's entities never burn. */
    public void m_20095_() {
    }

    /** setNoGravity */
    public void m_20242_(boolean value) { }
    /** setPos(Vec3) */
    public void m_146884_(Vec3 position) { m_6034_(position.f_82479_, position.f_82480_, position.f_82481_); }
    /** distanceTo */
    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); }
    /** distanceToSqr of an entity */
    public double m_20280_(Entity other) { return m_20238_(other.m_20182_()); }
    /** isInvisible */
    public boolean m_20145_() { return false; }
    /** getRootVehicle */
    public Entity m_20201_() { return vehicle == null ? this : vehicle.m_20201_(); }
    /** isPassengerOfSameVehicle */
    public boolean m_20363_(Entity other) { return m_20201_() == other.m_20201_(); }
    /** isAlliedTo: the stand-in has no teams. */
    public boolean m_7307_(Entity other) { return false; }

    /** What the server sends of the entity's own state besides motion and data: nothing by default. */
    public void sendState(Entity copy) {
    }

    /** What the network carries of an entity the other side moves: place, facing, motion and ground. */
    public void copyMotionFrom(Entity other) {
        m_6034_(other.x, other.y, other.z);
        yRot = other.yRot;
        xRot = other.xRot;
        deltaMovement = other.deltaMovement;
        f_19861_ = other.f_19861_;
    }
}
