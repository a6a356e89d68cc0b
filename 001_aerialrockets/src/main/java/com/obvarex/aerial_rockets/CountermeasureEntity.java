/*
 * A short-lived flare or chaff entity. Its kind is kept in synced entity data as a byte, so
 * clients see it, and it is saved to NBT under "Kind". Each tick it applies drag and a
 * kind-dependent downward pull to its motion, then moves by the motion it had before that update.
 * The client side spawns particles, while the server removes the entity once its configured
 * lifetime is reached. Clients receive it through Forge's spawn packet.
 */
package com.obvarex.aerial_rockets;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public final class CountermeasureEntity extends Entity {
    /**
     * Holds the CountermeasureKind ordinal: 0 is FLARE, 1 is CHAFF.
     */
    private static final EntityDataAccessor<Byte> DATA_KIND =
        SynchedEntityData.m_135353_(CountermeasureEntity.class, EntityDataSerializers.f_135027_);

    public CountermeasureEntity(EntityType<? extends CountermeasureEntity> type, Level level) {
        super(type, level);
        this.m_20242_(true);
        this.f_19794_ = true;
    }

    @Override
    protected void m_8097_() {
        // The default of 0 means an entity reads as FLARE until setKind is called.
        this.f_19804_.m_135372_(DATA_KIND, (byte) 0);
    }

    /** A mod's entity reaches the clients through Forge's spawn packet. */
    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    public CountermeasureKind kind() {
        // byOrdinal maps every value other than 1 to FLARE.
        return CountermeasureKind.byOrdinal(this.f_19804_.m_135370_(DATA_KIND));
    }

    public void setKind(CountermeasureKind kind) {
        this.f_19804_.m_135381_(DATA_KIND, (byte) kind.ordinal());
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 motion = this.m_20184_();
        // Flares sink faster: 0.018 per tick against 0.008 for chaff.
        double gravity = this.kind() == CountermeasureKind.FLARE ? 0.018 : 0.008;
        // Drag is applied before the pull. For example, a flare moving (1.0, 0.0, 0.0) becomes
        // (0.965, -0.018, 0.0).
        this.m_20256_(motion.m_82490_(0.965).m_82520_(0.0, -gravity, 0.0));
        // motion was captured before the update above, so the new velocity first moves the entity
        // on the next tick.
        this.m_6034_(this.m_20185_() + motion.f_82479_, this.m_20186_() + motion.f_82480_, this.m_20189_() + motion.f_82481_);

        if (this.m_9236_().f_46443_) {
            this.spawnParticles();
        } else if (this.f_19797_ >= AerialRocketsAddon.CONFIG.countermeasureLifetimeTicks) {
            this.m_146870_();
        }
    }

    /**
     * A flare spawns two particles every tick and a third when f_19797_ is even. Chaff spawns two
     * particles scattered up to 0.2 on each axis.
     */
    private void spawnParticles() {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        if (this.kind() == CountermeasureKind.FLARE) {
            this.m_9236_().m_7106_(ParticleTypes.f_123744_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 0.0, 0.0, 0.0);
            this.m_9236_().m_7106_(
                ParticleTypes.f_123756_,
                this.m_20185_(), this.m_20186_(), this.m_20189_(),
                random.nextDouble(-0.025, 0.025), random.nextDouble(-0.010, 0.040), random.nextDouble(-0.025, 0.025)
            );
            if ((this.f_19797_ & 1) == 0) {
                this.m_9236_().m_7106_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 0.0, 0.015, 0.0);
            }
            return;
        }

        for (int i = 0; i < 2; i++) {
            this.m_9236_().m_7106_(
                (this.f_19797_ + i) % 3 == 0 ? ParticleTypes.f_123810_ : ParticleTypes.f_123797_,
                this.m_20185_() + random.nextDouble(-0.20, 0.20),
                this.m_20186_() + random.nextDouble(-0.20, 0.20),
                this.m_20189_() + random.nextDouble(-0.20, 0.20),
                random.nextDouble(-0.025, 0.025), random.nextDouble(-0.010, 0.025), random.nextDouble(-0.025, 0.025)
            );
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Saved as an int ordinal and read back through byOrdinal, so any stored value other than
        // 1 loads as FLARE.
        tag.m_128405_("Kind", this.kind().ordinal());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.setKind(CountermeasureKind.byOrdinal(tag.m_128451_("Kind")));
    }

    /**
     * The ordinals are stored in NBT and entity data, and 0 and 1 also arrive in countermeasure
     * requests, so reordering the constants changes their meaning everywhere.
     */
    public enum CountermeasureKind {
        FLARE,
        CHAFF;

        public static CountermeasureKind byOrdinal(int ordinal) {
            // Any value other than 1, including negatives, gives FLARE.
            return ordinal == 1 ? CHAFF : FLARE;
        }
    }
}
