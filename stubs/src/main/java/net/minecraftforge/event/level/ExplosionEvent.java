// Stand-in for Forge (not served by any registry here): explosion events; Detonate comes after the explosion found what it reaches, whose entity list may be changed.
package net.minecraftforge.event.level;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class ExplosionEvent extends Event {
    private final Explosion explosion;

    /**
     * Drops the level here; Forge's event returns it from getLevel.
     */
    public ExplosionEvent(Level level, Explosion explosion) {
        this.explosion = explosion;
    }

    public Explosion getExplosion() { return explosion; }

    public static class Detonate extends ExplosionEvent {
        private final List<Entity> entities;

        public Detonate(Level level, Explosion explosion, List<Entity> entities) {
            super(level, explosion);
            this.entities = entities;
        }

        public List<Entity> getAffectedEntities() { return entities; }
    }
}
