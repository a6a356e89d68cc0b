// Stand-in for Minecraft (not served by any registry here): an interaction entity (an invisible hit box); the stand-in spawns none.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/**
 * Abstract here, unlike Minecraft's concrete class.
 */
public abstract class Interaction extends Entity {
    protected Interaction(EntityType<? extends Interaction> type, Level level) {
        super(type, level);
    }
}
