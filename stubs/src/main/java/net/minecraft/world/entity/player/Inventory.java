// Stand-in for Minecraft (not served by any registry here): a player's 36 main slots, 4 armour slots and off hand.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

public class Inventory implements net.minecraft.world.Container {
    /** items */
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    /** armor */
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    /** offhand */
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    /** player */
    public final Player f_35978_;
    /** selected */
    public int f_35977_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    private List<NonNullList<ItemStack>> compartments() { return List.of(f_35974_, f_35975_, f_35976_); }

    /** getContainerSize */
    public int m_6643_() { return 41; }

    /** getItem */
    public ItemStack m_8020_(int slot) {
        for (NonNullList<ItemStack> list : compartments()) {
            if (slot < list.size()) return list.get(slot);
            slot -= list.size();
        }
        return ItemStack.f_41583_;
    }

    /** setItem */
    public void m_6836_(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments()) {
            if (slot < list.size()) {
                list.set(slot, stack);
                return;
            }
            slot -= list.size();
        }
    }

    /** getSelected */
    public ItemStack m_36056_() { return f_35974_.get(f_35977_); }

    /** add: into matching stacks, then empty main slots; false if some is left. */
    public boolean m_36054_(ItemStack stack) {
        for (ItemStack slot : f_35974_) {
            if (stack.m_41619_()) break;
            if (slot.m_41619_() || !ItemStack.m_150942_(slot, stack)) continue;
            int moved = Math.min(stack.m_41613_(), slot.m_41741_() - slot.m_41613_());
            if (moved <= 0) continue;
            slot.m_41769_(moved);
            stack.m_41774_(moved);
        }
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            if (!f_35974_.get(i).m_41619_()) continue;
            int moved = Math.min(stack.m_41613_(), stack.m_41741_());
            // The new stack keeps only item and count, whereas Minecraft's add copies the whole
            // stack with its tag.
            f_35974_.set(i, new ItemStack(stack.m_41720_(), moved));
            stack.m_41774_(moved);
        }
        return stack.m_41619_();
    }

    /** setChanged */
    public void m_6596_() {
    }

    /** The client's copy takes the server's stacks, as the inventory menu's slot packets do. */
    public void copyFrom(Inventory other) {
        for (int i = 0; i < m_6643_(); i++) m_6836_(i, other.m_8020_(i).m_41777_());
        f_35977_ = other.f_35977_;
    }

    public ListTag save() {
        ListTag list = new ListTag();
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack stack = m_8020_(i);
            if (stack.m_41619_()) continue;
            CompoundTag tag = new CompoundTag();
            // Slot is the plain index from 0 to 40, stored as an int, whereas Minecraft writes a
            // byte with armour slots from 100 and the off hand at 150.
            tag.m_128405_("Slot", i);
            tag.m_128359_("id", BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString());
            tag.m_128405_("Count", stack.m_41613_());
            list.add(tag);
        }
        return list;
    }

    public void load(ListTag list) {
        for (int i = 0; i < m_6643_(); i++) m_6836_(i, ItemStack.f_41583_);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            m_6836_(tag.m_128451_("Slot"), new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(tag.m_128461_("id"))), tag.m_128451_("Count")));
        }
    }
}
