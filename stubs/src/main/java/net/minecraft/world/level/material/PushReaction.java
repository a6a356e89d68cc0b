// Stand-in for Minecraft (not served by any registry here): what a piston does to a block.
package net.minecraft.world.level.material;

public enum PushReaction {
    /**
     * Only BLOCK exists here.
     */
    BLOCK
}
