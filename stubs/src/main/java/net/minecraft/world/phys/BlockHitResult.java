// Stand-in for Minecraft (not served by any registry here): where a look or click met a block, and on which face.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final Direction direction;
    private final BlockPos pos;
    private final boolean miss;

    public BlockHitResult(Vec3 location, Direction direction, BlockPos pos, boolean inside) {
        this(location, direction, pos, false, inside);
    }

    /**
     * The inside flag is dropped, unlike Minecraft, which keeps it for isInside.
     */
    private BlockHitResult(Vec3 location, Direction direction, BlockPos pos, boolean miss, boolean inside) {
        super(location);
        this.direction = direction;
        this.pos = pos;
        this.miss = miss;
    }

    /** miss */
    public static BlockHitResult m_82426_(Vec3 location, Direction direction, BlockPos pos) { return new BlockHitResult(location, direction, pos, true, false); }

    @Override
    public Type m_6662_() { return miss ? Type.MISS : Type.BLOCK; }

    /** getBlockPos */
    public BlockPos m_82425_() { return pos; }
    /** getDirection */
    public Direction m_82434_() { return direction; }
}
