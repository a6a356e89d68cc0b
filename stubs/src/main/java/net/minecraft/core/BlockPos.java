// Stand-in for Minecraft (not served by any registry here): a block position.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    /** ZERO */
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

    /** asLong: 26 bits of x, 26 of z and 12 of y. */
    public long m_121878_() { return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (long) y & 0xFFF; }
    /** of(long) */
    public static BlockPos m_122022_(long packed) { return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38)); }
    /** immutable */
    public BlockPos m_7949_() { return this; }
    /** subtract */
    public BlockPos m_121996_(Vec3i other) { return m_7918_(-other.m_123341_(), -other.m_123342_(), -other.m_123343_()); }

    /** containing: the block that holds a point. */
    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** containing(Vec3) */
    public static BlockPos m_274446_(net.minecraft.world.phys.Vec3 point) { return m_274561_(point.f_82479_, point.f_82480_, point.f_82481_); }

    /** getCenter */
    public Vec3 m_252807_() { return new Vec3(x + 0.5, y + 0.5, z + 0.5); }
    /** offset */
    public BlockPos m_7918_(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }
    /** relative */
    public BlockPos m_121945_(Direction direction) { return m_7918_(direction.m_122429_(), direction.m_122430_(), direction.m_122431_()); }
}
