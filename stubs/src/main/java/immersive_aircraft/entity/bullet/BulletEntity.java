// Stand-in for Immersive Aircraft (not served by any registry here): a weapon's bullet: a hurting projectile with damage that falls away when slow.
package immersive_aircraft.entity.bullet;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.level.Level;

public class BulletEntity extends AbstractHurtingProjectile {
    private float damage;

    public BulletEntity(EntityType<? extends BulletEntity> type, Level level) {
        super(type, level);
    }

    public void setDamage(float damage) { this.damage = damage; }
    public float getDamage() { return damage; }
    public float getScale() { return 1.0f; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_213877_() && m_20184_().m_82556_() < 0.1) m_146870_();
    }
}
