// Stand-in for Minecraft (not served by any registry here): an item type.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final int maxStackSize;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
    }

    @Override public Item m_5456_() { return this; }
    /** getMaxStackSize */
    public int m_41459_() { return maxStackSize; }

    /** getDescriptionId */
    public String m_5524_() {
        var id = BuiltInRegistries.f_257033_.getKey(this);
        return id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    /** getDescription */
    public Component m_41466_() { return Component.m_237115_(m_5524_()); }

    /** use: the item used in the air. */
    public net.minecraft.world.InteractionResultHolder<ItemStack> m_7203_(net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        // Gives back the selected main-hand stack whatever hand is passed, and never starts
        // eating; Minecraft gives back the stack in that hand and starts eating when the item is
        // edible.
        return net.minecraft.world.InteractionResultHolder.m_19098_(player.m_150109_().m_36056_());
    }

    /** useOn */
    public InteractionResult m_6225_(UseOnContext context) { return InteractionResult.PASS; }

    /** isBarVisible: the stand-in's items have no durability, so no bar unless a subclass shows one. */
    public boolean m_142522_(ItemStack stack) { return false; }
    /** getBarWidth, 0 to 13 pixels */
    public int m_142158_(ItemStack stack) { return 13; }
    /** getBarColor */
    public int m_142159_(ItemStack stack) { return 0x00FF00; }

    /** appendHoverText: lines a subclass adds under the name in the tooltip. */
    public void m_7373_(ItemStack stack, net.minecraft.world.level.Level level, java.util.List<Component> lines, TooltipFlag flag) {
    }

    @Override public String toString() { return String.valueOf(BuiltInRegistries.f_257033_.getKey(this)); }

    public static class Properties {
        int maxStackSize = 64;

        /** stacksTo */
        public Properties m_41487_(int size) { maxStackSize = size; return this; }
    }
}
