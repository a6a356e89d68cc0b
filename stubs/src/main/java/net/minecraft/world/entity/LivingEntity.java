// Stand-in for Minecraft (not served by any registry here): an entity that lives.
package net.minecraft.world.entity;

public abstract class LivingEntity extends Entity {
    /** yBodyRot */
    public float f_20883_;
    /** yBodyRotO: the body facing at the start of this tick. */
    public float f_20884_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

    /** getAddEntityPacket */
    @Override
    public net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> m_5654_() {
        return new net.minecraft.network.protocol.game.ClientboundAddEntityPacket(this);
    }

    /** setYBodyRot */
    @Override
    public void m_5618_(float yaw) { f_20883_ = yaw; }

    /**
     * Ticking only saves the body facing and then runs the entity tick; Minecraft's living tick
     * also runs movement, AI and effects.
     */
    @Override
    public void m_8119_() {
        f_20884_ = f_20883_;
        super.m_8119_();
    }

    @Override
    public boolean m_6087_() { return !m_213877_(); }

    /** getActiveEffects */
    public java.util.Collection<net.minecraft.world.effect.MobEffectInstance> m_21220_() { return java.util.List.of(); }
}
