// Stand-in for Minecraft (not served by any registry here): a menu on one side; the server copy sends changed data values to the client copy.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    private final MenuType<?> menuType;
    /** containerId */
    public final int f_38840_;
    private final List<ContainerData> dataBlocks = new ArrayList<>();
    private final List<Integer> lastSent = new ArrayList<>();
    private AbstractContainerMenu remote;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    /** getType */
    public MenuType<?> m_6772_() { return menuType; }

    /** checkContainerDataCount */
    protected static void m_38886_(ContainerData data, int size) {
        if (data.m_6499_() < size) throw new IllegalArgumentException("Container data count " + data.m_6499_() + " is smaller than expected " + size);
    }

    /** addDataSlots: the values of each block are numbered on after those added before. */
    protected void m_38884_(ContainerData data) {
        dataBlocks.add(data);
        for (int i = 0; i < data.m_6499_(); i++) lastSent.add(null);
    }

    /** Sets a data value by its number, as a data packet from the server does. */
    public void setData(int index, int value) {
        for (ContainerData data : dataBlocks) {
            if (index < data.m_6499_()) {
                data.m_8050_(index, value);
                return;
            }
            index -= data.m_6499_();
        }
    }

    private int data(int index) {
        for (ContainerData data : dataBlocks) {
            if (index < data.m_6499_()) return data.m_6413_(index);
            index -= data.m_6499_();
        }
        return 0;
    }

    /** The client copy that data changes are sent to. */
    public void setRemote(AbstractContainerMenu remote) {
        this.remote = remote;
        lastSent.replaceAll(value -> null);
    }

    /** Sends every data value as it is, as opening a menu does. */
    public void sendAllDataToRemote() {
        for (int i = 0; i < lastSent.size(); i++) {
            lastSent.set(i, data(i));
            if (remote != null) remote.setData(i, (short) data(i));
        }
    }

    /** broadcastChanges: values go as shorts, as the game's data packet carries them. */
    public void m_38946_() {
        // Only data values are compared and sent; Minecraft's broadcast also syncs slot stacks and
        // the carried stack.
        for (int i = 0; i < lastSent.size(); i++) {
            int value = data(i);
            if (lastSent.get(i) != null && lastSent.get(i) == value) continue;
            lastSent.set(i, value);
            if (remote != null) remote.setData(i, (short) value);
        }
    }

    /** clickMenuButton */
    public boolean m_6366_(Player player, int id) { return false; }

    /** stillValid */
    public abstract boolean m_6875_(Player player);

    /** removed: the menu was closed. */
    public void m_6877_(Player player) {
    }

    /** quickMoveStack */
    public abstract ItemStack m_7648_(Player player, int index);

    /** stillValid for a block menu: the block is still there and the player within 8 blocks. */
    protected static boolean m_38889_(ContainerLevelAccess access, Player player, Block block) {
        return access.m_39299_((level, pos) -> level.m_8055_(pos).m_60713_(block)
                && player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0, true);
    }
}
