// Stand-in for Minecraft (not served by any registry here): an entity shot by an owner, which it does not hit.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private UUID ownerId;
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    /** getAddEntityPacket */
    @Override
    public net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> m_5654_() {
        return new net.minecraft.network.protocol.game.ClientboundAddEntityPacket(this);
    }

    /** setOwner */
    public void m_5602_(Entity owner) {
        this.owner = owner;
        this.ownerId = owner == null ? null : owner.m_20148_();
    }

    /** getOwner: by reference, or by id in the level. */
    public Entity m_19749_() {
        if (owner == null && ownerId != null && m_9236_() != null)
            owner = m_9236_().entities().stream().filter(e -> e.m_20148_().equals(ownerId)).findFirst().orElse(null);
        return owner;
    }

    /** shoot: along the direction, scattered by the inaccuracy, at the speed given. */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 direction = new Vec3(x, y, z);
        direction = direction.m_82490_(1.0 / Math.max(1.0E-7, direction.m_82553_()));
        direction = direction.m_82520_(m_217043_().m_188583_() * 0.0075 * inaccuracy, m_217043_().m_188583_() * 0.0075 * inaccuracy,
                m_217043_().m_188583_() * 0.0075 * inaccuracy).m_82490_(velocity);
        m_20256_(direction);
        double horizontal = Math.sqrt(direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_);
        m_146922_((float) Math.toDegrees(Math.atan2(-direction.f_82479_, direction.f_82481_)));
        m_146926_((float) Math.toDegrees(Math.atan2(-direction.f_82480_, horizontal)));
    }

    /** canHitEntity: a living, visible, non-spectator target that is not the owner. */
    protected boolean m_5603_(Entity target) {
        // The owner is never hit here; Minecraft lets a projectile hit its owner once it has left
        // the owner's box.
        return !target.m_5833_() && target.m_6084_() && target.m_6087_() && target != m_19749_();
    }

    /** onHit */
    protected void m_6532_(HitResult hit) {
    }
}
