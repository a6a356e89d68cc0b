// Stand-in for Minecraft (not served by any registry here): what a player may do; the stand-in's players are in survival.
package net.minecraft.world.entity.player;

/**
 * Holds only instabuild, unlike Minecraft's fuller set of abilities.
 */
public class Abilities {
    /** instabuild: creative building. */
    public boolean f_35937_;
}
