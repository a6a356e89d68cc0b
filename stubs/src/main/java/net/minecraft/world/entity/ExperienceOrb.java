// Stand-in for Minecraft (not served by any registry here): an experience orb; the stand-in spawns none.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/**
 * Abstract here, unlike Minecraft's concrete class.
 */
public abstract class ExperienceOrb extends Entity {
    protected ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }
}
