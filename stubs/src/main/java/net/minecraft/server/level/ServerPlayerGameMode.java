// Stand-in for Minecraft (not served by any registry here): what the server does when its player uses or breaks blocks.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    private final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /** destroyBlock: BreakEvent first; a cancelled one leaves the block. */
    public boolean m_9280_(BlockPos pos) {
        var level = player.m_9236_();
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) return false;
        // Unlike Minecraft, there is no game-mode check, no tool wear and no drops: after
        // playerWillDestroy the block is simply removed.
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) return false;
        state.m_60734_().m_5707_(level, pos, state, player);
        level.m_7471_(pos, false);
        return true;
    }

    /** useItemOn: the block is used unless the player sneaks with something in a hand; else the item is used on it. */
    public InteractionResult useItemOn(ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        var level = player.m_9236_();
        BlockPos pos = hit.m_82425_();
        boolean skipBlock = player.m_6144_() && (!player.m_150109_().m_36056_().m_41619_() || !player.m_150109_().f_35976_.get(0).m_41619_());
        // No RightClickBlock event is posted here, whereas Forge posts one before the block is
        // used.
        if (!skipBlock) {
            InteractionResult result = level.m_8055_(pos).m_60734_().m_6227_(level.m_8055_(pos), level, pos, player, hand, hit);
            if (result.m_19077_()) return result;
        }
        if (stack.m_41619_()) return InteractionResult.PASS;
        return stack.m_41720_().m_6225_(new UseOnContext(level, player, hand, stack, pos.m_121945_(hit.m_82434_())));
    }
}
