// Stand-in for Minecraft (not served by any registry here): the hand a player uses.
package net.minecraft.world;

/**
 * Minecraft also has OFF_HAND.
 */
public enum InteractionHand {
    MAIN_HAND
}
