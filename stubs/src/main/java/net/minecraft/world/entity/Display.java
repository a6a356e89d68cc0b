// Stand-in for Minecraft (not served by any registry here): a display entity (text, block or item shown in the world); the stand-in spawns none.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Display extends Entity {
    protected Display(EntityType<? extends Display> type, Level level) {
        super(type, level);
    }
}
