// Stand-in for Forge (not served by any registry here): fired when an entity is added to a level, on either side.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class EntityJoinLevelEvent extends EntityEvent {
    /**
     * Level dropped here; Forge's event has getLevel.
     */
    public EntityJoinLevelEvent(Entity entity, Level level) {
        super(entity);
    }
}
