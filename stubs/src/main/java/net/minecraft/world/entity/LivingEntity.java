// Stand-in for Minecraft (not served by any registry here): an entity that lives.
package net.minecraft.world.entity;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(EntityType<? extends LivingEntity> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

    @Override
    public boolean m_6087_() { return !m_213877_(); }

    /** getActiveEffects */
    public java.util.Collection<net.minecraft.world.effect.MobEffectInstance> m_21220_() { return java.util.List.of(); }
}
