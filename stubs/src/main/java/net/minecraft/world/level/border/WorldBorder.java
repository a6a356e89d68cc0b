// Stand-in for Minecraft (not served by any registry here): the world border, a square around the origin.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    /**
     * The radius is fixed; Minecraft's border can move and resize.
     */
    private final double radius = 29_999_984;

    /** isWithinBounds */
    public boolean m_61937_(BlockPos pos) { return Math.abs(pos.m_123341_() + 0.5) < radius && Math.abs(pos.m_123343_() + 0.5) < radius; }
}
