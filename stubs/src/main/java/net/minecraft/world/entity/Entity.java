// Stand-in for Minecraft (not served by any registry here): a thing in the world with an id, a position and a facing.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int nextId;
    /** Seeds each entity's random from the game seed, so a run with game.seed set repeats itself. */
    private static final java.util.Random SEEDS = new java.util.Random(Long.getLong("game.seed", System.nanoTime()));
    private int id = ++nextId;
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    private double x, y, z;
    private float yRot, xRot;
    private boolean shiftKeyDown, removed;
    /** random */
    protected final RandomSource f_19796_ = RandomSource.m_216335_(SEEDS.nextLong());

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
    /** blockPosition */
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
    /** Width and height of the entity's box. */
    protected float width = 0.6F, height = 1.8F;

    /** getBoundingBox */
    public net.minecraft.world.phys.AABB m_20191_() {
        return new net.minecraft.world.phys.AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    /** getYRot */
    public float m_146908_() { return yRot; }
    public void m_146922_(float yaw) { yRot = yaw; }
    /** getXRot */
    public float m_146909_() { return xRot; }
    public void m_146926_(float pitch) { xRot = pitch; }

    /** distanceToSqr of a point */
    public double m_20238_(Vec3 point) { return m_20275_(point.f_82479_, point.f_82480_, point.f_82481_); }
    public double m_20275_(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    /** isAlive */
    public boolean m_6084_() { return !removed; }
    /** isRemoved */
    public boolean m_213877_() { return removed; }
    /** discard */
    public void m_146870_() { removed = true; }
    /** isSpectator */
    public boolean m_5833_() { return false; }
    /** isShiftKeyDown */
    public boolean m_6144_() { return shiftKeyDown; }
    public void m_20260_(boolean down) { shiftKeyDown = down; }
    /** getRandom */
    public RandomSource m_217043_() { return f_19796_; }
    /** hasPermissions */
    public boolean m_20310_(int level) { return false; }

    /** getName */
    public Component m_7755_() { return Component.m_237113_(getClass().getSimpleName()); }
    /** getDisplayName */
    public Component m_5446_() { return m_7755_(); }

    /** playSound: heard only where a client plays it. */
    public void m_5496_(net.minecraft.sounds.SoundEvent sound, float volume, float pitch) {
    }

    /** tick */
    public void m_8119_() {
    }
}
