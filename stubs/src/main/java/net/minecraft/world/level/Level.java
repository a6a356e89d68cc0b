// Stand-in for Minecraft (not served by any registry here): one side's world: blocks, block entities with their tickers, entities and the game time.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Level implements BlockGetter {
    /** isClientSide */
    public final boolean f_46443_;
    /** random */
    public final RandomSource f_46441_;
    protected long gameTime;
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<BlockPos, BlockEntityTicker<BlockEntity>> tickers = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final WorldBorder border = new WorldBorder();

    protected Level(boolean clientSide, long seed) {
        this.f_46443_ = clientSide;
        this.f_46441_ = RandomSource.m_216335_(seed);
    }

    /** getGameTime */
    public long m_46467_() { return gameTime; }
    public void setGameTime(long time) { gameTime = time; }

    /** The flat world's block where nothing was set: stone up to y 63, air above. */
    public static BlockState ground(BlockPos pos) { return (pos.m_123342_() <= 63 ? Blocks.STONE : Blocks.AIR).m_49966_(); }

    @Override
    public BlockState m_8055_(BlockPos pos) { return blocks.getOrDefault(pos, ground(pos)); }

    /** clip: walks the ray in small steps to the first block collision box it enters. */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.m_45702_(), to = context.m_45693_(), ray = to.m_82546_(from);
        double length = ray.m_82553_();
        // Steps of 0.02 can pass through shapes thinner than that and stop a little inside the
        // hit, while Minecraft's clip visits each block on the line and finds the exact entry
        // point.
        for (double travelled = 0; travelled <= length; travelled += 0.02) {
            Vec3 point = length == 0 ? from : from.m_82549_(ray.m_82490_(travelled / length));
            BlockPos pos = BlockPos.m_274561_(point.f_82479_, point.f_82480_, point.f_82481_);
            for (AABB box : collisionBoxes(new AABB(point.f_82479_, point.f_82480_, point.f_82481_, point.f_82479_, point.f_82480_, point.f_82481_))) {
                if (point.f_82479_ >= box.f_82288_ && point.f_82479_ <= box.f_82291_ && point.f_82480_ >= box.f_82289_ && point.f_82480_ <= box.f_82292_
                        && point.f_82481_ >= box.f_82290_ && point.f_82481_ <= box.f_82293_)
                    return new BlockHitResult(point, net.minecraft.core.Direction.UP, pos, false);
            }
        }
        return BlockHitResult.m_82426_(to, net.minecraft.core.Direction.UP, BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_));
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }

    /** setBlock: a block entity is made for an entity block and dropped with the block that had it. */
    @SuppressWarnings("unchecked")
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored, so no neighbour updates run, while in Minecraft bit 1 notifies
        // neighbours and bit 2 sends the change to clients.
        BlockState old = m_8055_(pos);
        if (old.equals(state)) return false;
        if (state.equals(ground(pos))) blocks.remove(pos);
        else blocks.put(pos, state);
        if (old.m_60734_() != state.m_60734_()) {
            // onRemove runs on both sides and only when the block itself changes; Minecraft's
            // server calls it on every state change and also calls the new block's onPlace, which
            // never runs in this stub.
            old.m_60734_().m_6810_(old, this, pos, state, false);
            BlockEntity previous = blockEntities.remove(pos);
            tickers.remove(pos);
            if (previous != null) previous.m_7651_();
            if (state.m_60734_() instanceof EntityBlock entityBlock) {
                BlockEntity entity = entityBlock.m_142194_(pos, state);
                if (entity != null && entity.m_58903_().m_155262_(state)) {
                    entity.m_142339_(this);
                    blockEntities.put(pos, entity);
                    BlockEntityTicker<BlockEntity> ticker = entityBlock.m_142354_(this, state, (net.minecraft.world.level.block.entity.BlockEntityType<BlockEntity>) entity.m_58903_());
                    if (ticker != null) tickers.put(pos, ticker);
                }
            }
        } else if (blockEntities.get(pos) != null) {
            blockEntities.get(pos).setBlockState(state);
        }
        blockChanged(pos, old, state);
        return true;
    }

    /** Called after a block changed, for the server to pass it on to the client. */
    protected void blockChanged(BlockPos pos, BlockState old, BlockState state) {
    }

    /** removeBlock */
    public boolean m_7471_(BlockPos pos, boolean moving) { return m_7731_(pos, Blocks.AIR.m_49966_(), 3); }

    /** sendBlockUpdated */
    public void m_7260_(BlockPos pos, BlockState old, BlockState state, int flags) {
    }

    /** isInWorldBounds */
    public boolean m_46739_(BlockPos pos) { return pos.m_123342_() >= m_141937_() && pos.m_123342_() < m_151558_() && border.m_61937_(pos); }
    /** getMinBuildHeight */
    public int m_141937_() { return -64; }
    /** getMaxBuildHeight */
    public int m_151558_() { return 320; }
    /** OVERWORLD: the stand-in's only dimension. */
    public static final net.minecraft.resources.ResourceKey<Level> f_46428_ = net.minecraft.resources.ResourceKey.create(
            net.minecraft.resources.ResourceKey.createRegistryKey(new net.minecraft.resources.ResourceLocation("dimension")), new net.minecraft.resources.ResourceLocation("overworld"));
    /** dimension */
    public net.minecraft.resources.ResourceKey<Level> m_46472_() { return f_46428_; }
    /** getWorldBorder */
    public WorldBorder m_6857_() { return border; }
    /** isLoaded: the whole stand-in world is loaded. */
    public boolean m_46805_(BlockPos pos) { return true; }
    /** mayInteract: there is no spawn protection. */
    public boolean m_7966_(Player player, BlockPos pos) { return true; }

    /** The collision boxes of the blocks a box reaches into, in world coordinates. */
    public List<AABB> collisionBoxes(AABB box) {
        List<AABB> boxes = new ArrayList<>();
        for (int x = (int) Math.floor(box.f_82288_); x <= Math.floor(box.f_82291_); x++)
            for (int y = (int) Math.floor(box.f_82289_); y <= Math.floor(box.f_82292_); y++)
                for (int z = (int) Math.floor(box.f_82290_); z <= Math.floor(box.f_82293_); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = m_8055_(pos);
                    if (state.m_60795_()) continue;
                    for (AABB part : state.m_60734_().m_5939_(state, this, pos, net.minecraft.world.phys.shapes.CollisionContext.m_82749_()).boxes())
                        boxes.add(part.m_82386_(x, y, z));
                }
        return boxes;
    }

    /** isUnobstructed: no entity's box meets the shape. */
    public boolean m_5450_(Entity except, VoxelShape shape) {
        for (Entity entity : entities) {
            // Every live entity counts in this stub, items and arrows too; Minecraft skips
            // entities that do not block building.
            if (entity == except || entity.m_213877_()) continue;
            for (AABB box : shape.boxes()) if (box.m_82381_(entity.m_20191_())) return false;
        }
        return true;
    }

    /** getEntities: those whose box meets the area and pass the test, the one excepted left out. */
    public List<Entity> m_6249_(Entity except, AABB area, java.util.function.Predicate<? super Entity> test) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities) if (entity != except && !entity.m_213877_() && entity.m_20191_().m_82381_(area) && test.test(entity)) found.add(entity);
        return found;
    }

    /** getEntitiesOfClass */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB area) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) if (type.isInstance(entity) && !entity.m_213877_() && entity.m_20191_().m_82381_(area)) found.add(type.cast(entity));
        return found;
    }

    /** getEntitiesOfClass with a test */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, java.util.function.Predicate<? super T> test) {
        List<T> found = m_45976_(type, area);
        found.removeIf(entity -> !test.test(entity));
        return found;
    }

    /** What an explosion may do to blocks. */
    public enum ExplosionInteraction {
        NONE, TNT
    }

    /** explode: on the server it hurts, pushes and, unless NONE, breaks blocks. */
    public Explosion m_255391_(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        // The fire flag is ignored in this stub; in Minecraft an explosion with fire set may light
        // some of the spaces it clears.
        Explosion explosion = new Explosion(this, source, x, y, z, radius, interaction != ExplosionInteraction.NONE);
        if (!f_46443_) explosion.explode();
        return explosion;
    }

    /** Particles spawned on this side, counted by kind. */
    public final Map<String, Integer> particles = new java.util.TreeMap<>();

    /** addParticle */
    public void m_7106_(net.minecraft.core.particles.ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        particles.merge(particle.name(), 1, Integer::sum);
    }

    /** getPlayerByUUID */
    public Player m_46003_(UUID id) {
        for (Player player : m_6907_()) if (player.m_20148_().equals(id)) return player;
        return null;
    }

    /** players */
    public List<? extends Player> m_6907_() {
        return entities.stream().filter(e -> e instanceof Player && !e.m_213877_()).map(e -> (Player) e).toList();
    }

    public List<Entity> entities() { return entities; }
    public Map<BlockPos, BlockState> blocks() { return blocks; }
    public Map<BlockPos, BlockEntity> blockEntities() { return blockEntities; }

    /** addFreshEntity */
    public boolean m_7967_(Entity entity) {
        addEntity(entity);
        return true;
    }

    /** Adds an entity; Forge hears of it joining this level, on either side. */
    public void addEntity(Entity entity) {
        entity.setLevel(this);
        entities.add(entity);
        // The event is posted after the entity is added, so cancelling it changes nothing in this
        // stub; Forge posts it first and leaves a cancelled entity out.
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.EntityJoinLevelEvent(entity, this));
    }

    /** getEntity */
    public Entity m_6815_(int id) { return entityById(id); }

    public Entity entityById(int id) {
        for (Entity entity : entities) if (entity.m_19879_() == id) return entity;
        return null;
    }

    /** One game tick: the time, then block-entity tickers, then entities. */
    public void tick() {
        gameTime++;
        // Block entities tick before entities in this stub, while Minecraft's server ticks
        // entities first; no scheduled or random block ticks run in this stub.
        for (Map.Entry<BlockPos, BlockEntityTicker<BlockEntity>> entry : List.copyOf(tickers.entrySet())) {
            BlockEntity entity = blockEntities.get(entry.getKey());
            if (entity != null && !entity.m_58901_()) entry.getValue().m_155252_(this, entry.getKey(), m_8055_(entry.getKey()), entity);
        }
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.m_213877_()) entity.m_8119_();
            for (Entity passenger : entity.m_20197_()) entity.positionRider(passenger);
        }
        entities.removeIf(Entity::m_213877_);
    }
}
