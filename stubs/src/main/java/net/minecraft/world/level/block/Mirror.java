// Stand-in for Minecraft (not served by any registry here): a mirror across one horizontal axis.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    /**
     * There is no NONE value, unlike Minecraft's Mirror, which has one.
     */
    LEFT_RIGHT, FRONT_BACK;

    /** getRotation: mirroring a facing turns it half round when it lies across the mirror. */
    public Rotation m_54846_(Direction direction) {
        Direction.Axis axis = direction.m_122434_();
        return this == LEFT_RIGHT && axis == Direction.Axis.Z || this == FRONT_BACK && axis == Direction.Axis.X
                ? Rotation.CLOCKWISE_180 : Rotation.NONE;
    }
}
