// Stand-in for Minecraft (not served by any registry here): where a look or click met a block, and on which face.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult {
    private final Vec3 location;
    private final Direction direction;
    private final BlockPos pos;

    public BlockHitResult(Vec3 location, Direction direction, BlockPos pos, boolean inside) {
        this.location = location;
        this.direction = direction;
        this.pos = pos;
    }

    /** getBlockPos */
    public BlockPos m_82425_() { return pos; }
    /** getDirection */
    public Direction m_82434_() { return direction; }
    /** getLocation */
    public Vec3 m_82450_() { return location; }
}
