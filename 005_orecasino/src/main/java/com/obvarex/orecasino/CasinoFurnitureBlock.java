/*
 * Abstract base for the casino machine blocks. Each state carries FACING and the
 * CasinoFurniture.FULL_SIZE flag, and the block creates a CasinoMachineBlockEntity. Placement
 * rules, interaction, ticking, shapes, break permission and part cleanup are all handed to static
 * CasinoFurniture helpers. At placement the candidate state starts full size, and
 * canPlayerPlaceFull settles the final flag. After placement the placing player is recorded on the
 * block entity before CasinoFurniture.afterPlacement runs.
 */
package com.obvarex.orecasino;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class CasinoFurnitureBlock extends Block implements EntityBlock {
    /**
     * Reuses the property object from HorizontalDirectionalBlock; FurniturePartBlockEntity sets
     * this same property when it rebuilds a machine state.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    /**
     * The default state faces NORTH and is not full size; the placement method below replaces both
     * values.
     */
    protected CasinoFurnitureBlock(BlockBehaviour.Properties properties) { super(properties); m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(CasinoFurniture.FULL_SIZE, false)); }

    @Override public BlockState m_5573_(BlockPlaceContext context) {
        // Facing is the opposite of the direction the placement context reports. The candidate
        // handed to canPlayerPlaceFull already has FULL_SIZE set to true.
        BlockState state = m_49966_().m_61124_(FACING, context.m_8125_().m_122424_()).m_61124_(CasinoFurniture.FULL_SIZE, true);
        boolean full = CasinoFurniture.canPlayerPlaceFull(context.m_43725_(), context.m_8083_(), state, context.m_43723_());
        // A refused full layout does not cancel placement; the block is placed with FULL_SIZE
        // false instead.
        return state.m_61124_(CasinoFurniture.FULL_SIZE, full);
    }

    /**
     * Machine and part blocks both route interaction through CasinoFurniture.open, each passing
     * its own position.
     */
    @Override public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) { return CasinoFurniture.open(level, pos, player); }
    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new CasinoMachineBlockEntity(pos, state); }
    @Override public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker is returned when level.f_46443_ is set or when the type is not the registered
        // machine entity type, which is what makes the cast below valid.
        if (level.f_46443_ || type != OreCasinoMod.MACHINE_ENTITY.get()) return null;
        return (world, pos, current, entity) -> {
            CasinoFurniture.tick(world, pos, current);
            // The state is read again from the world instead of using current, so the machine tick
            // sees any change CasinoFurniture.tick made just before it.
            CasinoMachineBlockEntity.tick(world, pos, world.m_8055_(pos), (CasinoMachineBlockEntity) entity);
        };
    }

    @Override public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // The placer is recorded only if it is a Player and a CasinoMachineBlockEntity already
        // exists at pos. A non-player placer reaches afterPlacement as null.
        if (placer instanceof Player player && level.m_7702_(pos) instanceof CasinoMachineBlockEntity machine) machine.assignPlacer(player);
        CasinoFurniture.afterPlacement(level, pos, state, placer instanceof Player player ? player : null);
    }
    /**
     * Parts are cleaned up only when the next state belongs to a different block. A state change
     * within this block, such as a new FACING, leaves them in place.
     */
    @Override public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean moved) { if (!state.m_60713_(next.m_60734_())) CasinoFurniture.cleanupParts(level, pos, state); super.m_6810_(state, level, pos, next, moved); }
    /**
     * Players that canPlayerBreak rejects get 0F and make no break progress.
     */
    @Override public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) { return CasinoFurniture.canPlayerBreak(level, pos, player) ? super.m_5880_(state, player, level, pos) : 0F; }

    /**
     * BlockPos.f_121853_ fills the offset slot that part blocks fill with their own offset from
     * the anchor. The boolean selects the collision variant.
     */
    @Override public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return CasinoFurniture.shape(state, BlockPos.f_121853_, false); }
    @Override public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return CasinoFurniture.shape(state, BlockPos.f_121853_, true); }
    /**
     * Only FACING is rotated; FULL_SIZE is carried over unchanged.
     */
    @Override public BlockState m_6843_(BlockState state, Rotation rotation) { return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING))); }
    @Override public BlockState m_6943_(BlockState state, Mirror mirror) { return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING))); }
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(FACING, CasinoFurniture.FULL_SIZE); }
}
