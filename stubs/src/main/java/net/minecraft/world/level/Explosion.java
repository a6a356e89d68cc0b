// Stand-in for Minecraft (not served by any registry here): an explosion: it hurts and pushes the entities around it and, when it may, breaks blocks.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;

public class Explosion {
    private final Level level;
    private final Entity source;
    private final Vec3 center;
    private final float radius;
    private final boolean breaksBlocks;

    public Explosion(Level level, Entity source, double x, double y, double z, float radius, boolean breaksBlocks) {
        this.level = level;
        this.source = source;
        this.center = new Vec3(x, y, z);
        this.radius = radius;
        this.breaksBlocks = breaksBlocks;
    }

    /** getDirectSourceEntity */
    public Entity m_253049_() { return source; }

    /** Entities within twice the radius, blocks within the radius; Detonate may take entities off the list. */
    public void explode() {
        double reach = radius * 2.0;
        List<Entity> affected = new ArrayList<>(level.m_6249_(source, new AABB(center.f_82479_ - reach, center.f_82480_ - reach, center.f_82481_ - reach,
                center.f_82479_ + reach, center.f_82480_ + reach, center.f_82481_ + reach), entity -> true));
        List<BlockPos> blocks = new ArrayList<>();
        if (breaksBlocks) {
            for (int x = (int) Math.floor(center.f_82479_ - radius); x <= center.f_82479_ + radius; x++)
                for (int y = (int) Math.floor(center.f_82480_ - radius); y <= center.f_82480_ + radius; y++)
                    for (int z = (int) Math.floor(center.f_82481_ - radius); z <= center.f_82481_ + radius; z++) {
                        BlockPos pos = new BlockPos(x, y, z);
                        // Every block in the sphere except air and bedrock breaks, while Minecraft
                        // casts rays that blast resistance weakens, so hard blocks and the blocks
                        // behind them can survive.
                        if (pos.m_252807_().m_82557_(center) <= radius * radius && !level.m_8055_(pos).m_60795_() && !level.m_8055_(pos).m_60713_(Blocks.BEDROCK)) blocks.add(pos);
                    }
        }
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, this, affected));
        for (BlockPos pos : blocks) level.m_7471_(pos, false);
        for (Entity entity : affected) {
            double distance = Math.sqrt(entity.m_20182_().m_82557_(center)) / reach;
            if (distance > 1.0) continue;
            double impact = 1.0 - distance;
            // Walls give no cover in this stub; Minecraft also scales the impact by how much of
            // the entity the centre can see.
            entity.m_6469_(new DamageSource("explosion"), (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            Vec3 push = entity.m_20182_().m_82546_(center);
            double length = push.m_82553_();
            if (length > 1.0E-4) entity.m_20256_(entity.m_20184_().m_82549_(push.m_82490_(impact / length)));
        }
    }
}
