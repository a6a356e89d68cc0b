/*
 * Places a roulette machine that faces its placer and keeps a casino machine block entity, which
 * ticks only on the server and is told who placed it. On the server, a sneaking player the entity
 * lets manage gets the management menu, and any other user gets the roulette menu. Mining progress
 * drops to zero for players the entity will not let break it.
 */
package com.obvarex.orecasino;

import com.obvarex.orecasino.menu.CasinoOwnerMenu;
import com.obvarex.orecasino.menu.RouletteMachineMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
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

/**
 * Roulette machine block; sneak-use by a manager opens the owner menu.
 */
public final class RouletteMachineBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    public RouletteMachineBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Defaults to NORTH; real facings come from placement, rotation or mirroring.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Faces the opposite of where the placer looks, so a player looking SOUTH places a machine
        // facing NORTH.
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        // All menu opening happens on the server.
        if (!level.f_46443_) {
            // Fails when the position holds no casino machine entity, which this block normally
            // creates.
            if (!(level.m_7702_(pos) instanceof CasinoMachineBlockEntity machine)) return InteractionResult.FAIL;
            // Sneaking alone is not enough; management rights are checked too, and failing either
            // leads to the roulette menu.
            if (player.m_6144_() && machine.canManage(player)) {
                // The owner menu works on the block entity directly.
                player.m_5893_(new SimpleMenuProvider((id, inv, p) -> new CasinoOwnerMenu(id, inv, machine),
                        Component.m_237115_("business.ore_casino.management")));
                return InteractionResult.SUCCESS;
            }
            // Reached by any non-sneaking player and by sneaking non-managers.
            player.m_5893_(new SimpleMenuProvider((containerId, inventory, openingPlayer) ->
                    new RouletteMachineMenu(containerId, inventory, level, pos), Component.m_237115_("menu.ore_casino.roulette_machine")));
        }
        // The client sees SUCCESS and the server CONSUME, so the use is not passed on.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new CasinoMachineBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Tickers exist only server-side and only for the mod's machine entity type, which the
        // cast depends on.
        if (!level.f_46443_ && type == OreCasinoMod.MACHINE_ENTITY.get())
            return (world, pos, blockState, entity) -> CasinoMachineBlockEntity.tick(world, pos, blockState, (CasinoMachineBlockEntity) entity);
        return null;
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // Non-player placers leave the machine without a placer from this call.
        if (placer instanceof Player player && level.m_7702_(pos) instanceof CasinoMachineBlockEntity machine)
            machine.assignPlacer(player);
    }

    @Override
    public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        // Zero means a refused player can never finish breaking it.
        if (level.m_7702_(pos) instanceof CasinoMachineBlockEntity machine && !machine.canBreak(player)) return 0.0F;
        return super.m_5880_(state, player, level, pos);
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // CLOCKWISE_90 turns EAST into SOUTH.
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // Mirroring is turned into a rotation of the state, picked from the current facing.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING must be declared here before any state can carry it.
        builder.m_61104_(FACING);
    }
}
