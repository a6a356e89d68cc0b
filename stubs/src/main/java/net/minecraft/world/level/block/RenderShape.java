// Stand-in for Minecraft (not served by any registry here): how a block is drawn.
package net.minecraft.world.level.block;

public enum RenderShape {
    /**
     * ENTITYBLOCK_ANIMATED is missing, which Minecraft has.
     */
    INVISIBLE, MODEL
}
