// Stand-in for Minecraft (not served by any registry here): a ray or projectile that met an entity.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public class EntityHitResult extends HitResult {
    public EntityHitResult(Entity entity) {
        super(entity.m_20182_());
    }

    @Override
    public Type m_6662_() { return Type.ENTITY; }
}
