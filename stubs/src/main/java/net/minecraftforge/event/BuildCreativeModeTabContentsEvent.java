// Stand-in for Forge (not served by any registry here): fired once for each creative tab; mods append items to it.
package net.minecraftforge.event;

import java.util.List;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
    private final CreativeModeTab tab;
    private final List<ItemStack> items;

    public BuildCreativeModeTabContentsEvent(CreativeModeTab tab, List<ItemStack> items) {
        this.tab = tab;
        this.items = items;
    }

    public CreativeModeTab getTab() { return tab; }

    /** accept */
    public void m_246326_(ItemLike item) { items.add(new ItemStack(item)); }
}
