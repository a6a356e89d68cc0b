// Stand-in for Minecraft (not served by any registry here): an armour stand; the stand-in spawns none.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Abstract here, so none can be made, unlike Minecraft's concrete armour stand.
 */
public abstract class ArmorStand extends LivingEntity {
    protected ArmorStand(EntityType<? extends ArmorStand> type, Level level) {
        super(type, level);
    }
}
