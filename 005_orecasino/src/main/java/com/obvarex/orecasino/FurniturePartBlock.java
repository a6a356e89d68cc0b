/*
 * Invisible filler block that occupies the extra positions of a full-size casino machine. Its
 * FurniturePartBlockEntity holds the link to the machine. Shapes come from the machine's full-size
 * shape at an offset derived from the part and anchor positions. Interaction, break speed, break
 * handling and the picked item are redirected to the machine that CasinoFurniture.resolveMachine
 * finds. A ticker lets the part entity remove itself once its link goes stale.
 */
package com.obvarex.orecasino;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class FurniturePartBlock extends Block implements EntityBlock {
    public FurniturePartBlock(BlockBehaviour.Properties properties) { super(properties); }
    @Override public RenderShape m_7514_(BlockState state) { return RenderShape.INVISIBLE; }
    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new FurniturePartBlockEntity(pos, state); }
    @Override public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Same guard as the machine block, so the cast in the lambda only ever sees a
        // FurniturePartBlockEntity.
        if (level.f_46443_ || type != OreCasinoMod.FURNITURE_PART_ENTITY.get()) return null;
        return (world, pos, current, entity) -> FurniturePartBlockEntity.tick(world, pos, current, (FurniturePartBlockEntity) entity);
    }
    @Override public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return partShape(level, pos, false); }
    @Override public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return partShape(level, pos, true); }
    private VoxelShape partShape(BlockGetter level, BlockPos pos, boolean collision) {
        // A missing entity or an anchor outside the allowed neighbourhood falls back to the same
        // default shape used for an unknown machine kind.
        if (!(level.m_7702_(pos) instanceof FurniturePartBlockEntity link) || !link.validDistance()) return Shapes.m_83144_();
        // The shape is taken from the rebuilt full-size machine state at an offset computed from
        // this part's position and the anchor, the slot the machine block itself fills with
        // BlockPos.f_121853_.
        BlockState machine = link.furnitureState(); return machine == null ? Shapes.m_83144_() : CasinoFurniture.shape(machine, pos.m_121996_(link.anchor()), collision);
    }
    @Override public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) { return CasinoFurniture.open(level, pos, player); }
    @Override public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        CasinoMachineBlockEntity machine = CasinoFurniture.resolveMachine(level, pos);
        // Break speed is the machine's own value, evaluated at the machine's position, so a part
        // breaks at the same pace as the machine. It is 0F when no machine resolves or the machine
        // refuses the player.
        return machine == null || !machine.canBreak(player) ? 0F : machine.m_58900_().m_60625_(player, level, machine.m_58899_());
    }
    @Override public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // The redirect only happens when level.f_46443_ is clear and the player is a ServerPlayer.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            CasinoMachineBlockEntity machine = CasinoFurniture.resolveMachine(level, pos);
            // For a player the machine accepts, the machine position goes to
            // serverPlayer.f_8941_.m_9280_ before the default handling of the part runs.
            if (machine != null && machine.canBreak(player)) serverPlayer.f_8941_.m_9280_(machine.m_58899_());
        }
        super.m_5707_(level, pos, state, player);
    }
    /**
     * Picking a part gives the machine block's item, or ItemStack.f_41583_ when no machine
     * resolves.
     */
    @Override public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) { CasinoMachineBlockEntity machine = CasinoFurniture.resolveMachine(level, pos); return machine == null ? ItemStack.f_41583_ : new ItemStack(machine.m_58900_().m_60734_()); }
}
