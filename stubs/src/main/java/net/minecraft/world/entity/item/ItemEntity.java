// Stand-in for Minecraft (not served by any registry here): an item lying in the world; the stand-in spawns none.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Abstract here, so none can be made, unlike Minecraft's concrete class.
 */
public abstract class ItemEntity extends Entity {
    protected ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }
}
