// Stand-in for Minecraft (not served by any registry here): a projectile that flies straight on: each tick it tests the way ahead for entities and blocks, hits the first, and moves.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractHurtingProjectile extends Projectile {
    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) {
        super(type, level);
    }

    /** getInertia: the share of speed kept each tick. */
    protected float m_6884_() { return 0.95F; }

    @Override
    public void m_8119_() {
        if (!m_9236_().f_46443_ && m_19749_() != null && m_19749_().m_213877_()) {
            m_146870_();
            return;
        }
        super.m_8119_();
        Vec3 from = m_20182_(), motion = m_20184_(), to = from.m_82549_(motion);
        HitResult hit = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.m_6662_() != HitResult.Type.MISS) to = hit.m_82450_();
        Entity struck = null;
        double nearest = Double.MAX_VALUE;
        AABB path = new AABB(from.f_82479_, from.f_82480_, from.f_82481_, to.f_82479_, to.f_82480_, to.f_82481_);
        for (Entity entity : m_9236_().m_6249_(this, new AABB(path.f_82288_ - 1, path.f_82289_ - 1, path.f_82290_ - 1, path.f_82291_ + 1, path.f_82292_ + 1, path.f_82293_ + 1), this::m_5603_)) {
            // Testing 21 sample points can miss a thin box that falls between them, whereas
            // Minecraft clips the segment exactly against each box grown by its pick radius.
            if (!crosses(entity.m_20191_(), from, to)) continue;
            double distance = entity.m_20182_().m_82557_(from);
            if (distance < nearest) {
                nearest = distance;
                struck = entity;
            }
        }
        if (struck != null) hit = new EntityHitResult(struck);
        if (hit.m_6662_() != HitResult.Type.MISS) m_6532_(hit);
        if (m_213877_()) return;
        m_6034_(m_20185_() + motion.f_82479_, m_20186_() + motion.f_82480_, m_20189_() + motion.f_82481_);
        // Motion only decays by the inertia here; Minecraft also adds the projectile's
        // acceleration power each tick and uses a lower inertia in water.
        m_20256_(motion.m_82490_(m_6884_()));
    }

    /** Whether the segment passes through the box, sampled finely. */
    private static boolean crosses(AABB box, Vec3 from, Vec3 to) {
        for (int step = 0; step <= 20; step++) {
            Vec3 point = from.m_82549_(to.m_82546_(from).m_82490_(step / 20.0));
            if (point.f_82479_ >= box.f_82288_ && point.f_82479_ <= box.f_82291_ && point.f_82480_ >= box.f_82289_ && point.f_82480_ <= box.f_82292_
                    && point.f_82481_ >= box.f_82290_ && point.f_82481_ <= box.f_82293_) return true;
        }
        return false;
    }
}
