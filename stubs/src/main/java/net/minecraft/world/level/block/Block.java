// Stand-in for Minecraft (not served by any registry here): a block type with its states.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class Block extends BlockBehaviour implements ItemLike {
    /** stateDefinition */
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;
    Item item;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        f_49792_ = builder.create();
        defaultState = f_49792_.m_61090_();
    }

    /** createBlockStateDefinition */
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    /** registerDefaultState */
    protected final void m_49959_(BlockState state) { defaultState = state; }
    /** defaultBlockState */
    public final BlockState m_49966_() { return defaultState; }
    public StateDefinition<Block, BlockState> m_49965_() { return f_49792_; }

    /** getStateForPlacement */
    public BlockState m_5573_(BlockPlaceContext context) { return m_49966_(); }

    /** setPlacedBy */
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
    }

    /** playerWillDestroy */
    public void m_5707_(Level level, BlockPos pos, BlockState state, net.minecraft.world.entity.player.Player player) {
    }

    /** getCloneItemStack */
    public ItemStack m_7397_(net.minecraft.world.level.BlockGetter level, BlockPos pos, BlockState state) { return new ItemStack(this); }

    /** asItem */
    @Override
    public Item m_5456_() { return item; }

    /**
     * asItem gives null until setItem is called, unlike Minecraft, which looks the item up from
     * its block-to-item map and gives air when there is none.
     */
    public void setItem(Item item) { this.item = item; }

    /** getDescriptionId */
    public String m_7705_() {
        var id = BuiltInRegistries.f_256975_.getKey(this);
        return id == null ? "block.unregistered" : "block." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    @Override public String toString() { return "Block{" + BuiltInRegistries.f_256975_.getKey(this) + "}"; }
}
