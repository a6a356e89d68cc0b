// Stand-in for Minecraft (not served by any registry here): a count of one item.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

/**
 * Pairs an item with a count and an optional tag. A stack reads as empty when it is the shared
 * empty stack, has no item or the air item, or has a count of zero or less. An empty stack then
 * reports air and a count of zero. Copying an empty stack returns the shared empty stack.
 */
public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);
    private final Item item;
    private int count;
    private net.minecraft.nbt.CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    /** getItem */
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    /** isEmpty */
    public boolean m_41619_() { return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0; }
    /** getCount */
    public int m_41613_() { return m_41619_() ? 0 : count; }
    /** setCount */
    public void m_41764_(int count) { this.count = count; }
    /** shrink */
    public void m_41774_(int amount) { count -= amount; }
    /** grow */
    public void m_41769_(int amount) { count += amount; }
    /** getMaxStackSize */
    public int m_41741_() { return m_41720_().m_41459_(); }
    /** copy */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.m_6426_();
        return copy;
    }
    /** getTag */
    public net.minecraft.nbt.CompoundTag m_41783_() { return tag; }
    /** getOrCreateTag */
    public net.minecraft.nbt.CompoundTag m_41784_() {
        if (tag == null) tag = new net.minecraft.nbt.CompoundTag();
        return tag;
    }
    /** setTag */
    public void m_41751_(net.minecraft.nbt.CompoundTag tag) { this.tag = tag; }
    /** getHoverName */
    public Component m_41786_() { return m_41720_().m_41466_(); }
    /** is */
    public boolean m_150930_(Item other) { return m_41720_() == other; }

    /** isSameItemSameTags */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_() && java.util.Objects.equals(a.tag, b.tag);
    }

    /** matches: both empty, or the same item, count and tag. */
    public static boolean m_41728_(ItemStack a, ItemStack b) {
        if (a.m_41619_() && b.m_41619_()) return true;
        return a.m_41619_() == b.m_41619_() && a.m_41613_() == b.m_41613_() && m_150942_(a, b);
    }

    @Override public String toString() { return m_41613_() + " " + m_41720_(); }
}
