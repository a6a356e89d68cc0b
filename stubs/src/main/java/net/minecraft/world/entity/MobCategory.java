// Stand-in for Minecraft (not served by any registry here): the spawn category of an entity type.
package net.minecraft.world.entity;

/**
 * Only MISC here; Minecraft also has monster, creature and other categories.
 */
public enum MobCategory {
    MISC
}
