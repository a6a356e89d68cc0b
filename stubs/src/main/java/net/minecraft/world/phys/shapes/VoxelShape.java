// Stand-in for Minecraft (not served by any registry here): a block shape, kept as a list of boxes.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public List<AABB> boxes() { return boxes; }
    /** optimize: the stand-in keeps the boxes as they are. */
    public VoxelShape m_83296_() { return this; }
    /** move */
    public VoxelShape m_83216_(double x, double y, double z) { return new VoxelShape(boxes.stream().map(b -> b.m_82386_(x, y, z)).toList()); }
}
