// Stand-in for Minecraft (not served by any registry here): why an entity moves.
package net.minecraft.world.entity;

/**
 * Only SELF here; Minecraft also names player, piston and shulker moves.
 */
public enum MoverType {
    SELF
}
