/*
 * Places a blackjack machine that faces the player who set it down and records that player on its
 * casino machine block entity, which ticks only on the server. Using it on the server opens the
 * management menu for a sneaking player the entity accepts as manager, and the blackjack menu for
 * anyone else. The entity also decides who may break it.
 */
package com.obvarex.orecasino;

import com.obvarex.orecasino.menu.BlackjackMachineMenu;
import com.obvarex.orecasino.menu.CasinoOwnerMenu;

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
 * Blackjack machine block; sneak-use by a manager opens the owner menu.
 */
public final class BlackjackMachineBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    public BlackjackMachineBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // NORTH is only a default; the placement hook replaces it.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Uses the opposite of the placer's horizontal facing, so the front faces them: a player
        // looking north places a machine facing SOUTH.
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        // Menus open only on the server; the client goes straight to the sided result.
        if (!level.f_46443_) {
            // Without the expected block entity there is nothing to manage or play, so the use
            // fails.
            if (!(level.m_7702_(pos) instanceof CasinoMachineBlockEntity machine)) return InteractionResult.FAIL;
            // Both checks must pass; a sneaking player who cannot manage falls through to the game
            // menu.
            if (player.m_6144_() && machine.canManage(player)) {
                // The owner menu receives the block entity itself, while the game menu gets only
                // the level and position.
                player.m_5893_(new SimpleMenuProvider((id, inv, p) -> new CasinoOwnerMenu(id, inv, machine),
                        Component.m_237115_("business.ore_casino.management")));
                return InteractionResult.SUCCESS;
            }
            player.m_5893_(new SimpleMenuProvider((containerId, inventory, openingPlayer) ->
                    new BlackjackMachineMenu(containerId, inventory, level, pos), Component.m_237115_("menu.ore_casino.blackjack_machine")));
        }
        // Gives SUCCESS on the client and CONSUME on the server, so the interaction ends here on
        // both sides.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new CasinoMachineBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Only server-side entities of the mod's machine type tick; the cast in the lambda relies
        // on this type check.
        if (!level.f_46443_ && type == OreCasinoMod.MACHINE_ENTITY.get())
            return (world, pos, blockState, entity) -> CasinoMachineBlockEntity.tick(world, pos, blockState, (CasinoMachineBlockEntity) entity);
        return null;
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // Only a player placer is recorded; other living entities leave the machine unassigned
        // here.
        if (placer instanceof Player player && level.m_7702_(pos) instanceof CasinoMachineBlockEntity machine)
            machine.assignPlacer(player);
    }

    @Override
    public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        // Zero progress means the block never finishes breaking for a refused player, while
        // allowed players mine at the normal rate.
        if (level.m_7702_(pos) instanceof CasinoMachineBlockEntity machine && !machine.canBreak(player)) return 0.0F;
        return super.m_5880_(state, player, level, pos);
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Turns only the facing: CLOCKWISE_90 makes NORTH into EAST.
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // A mirror that flips the Z axis turns NORTH into SOUTH and leaves EAST as it is.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Without this, setting FACING in the constructor or on placement would throw, because the
        // state would not know the property.
        builder.m_61104_(FACING);
    }
}
