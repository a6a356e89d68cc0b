/*
 * Shared base for casino machine menus: it binds to the CasinoMachineBlockEntity at a position,
 * mirrors that machine's business state for the menu's player into eight synced slots, and routes
 * the manage, history and collect buttons. Subclasses supply wagerAmount and maximumPayout, which
 * syncBusiness passes to the machine to get the ready flag and the status. Each m_38946_ call
 * refreshes these slots before broadcasting.
 */
package com.obvarex.orecasino.menu;

import com.obvarex.orecasino.CasinoMachineBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.level.Level;

public abstract class CasinoBusinessMenu extends AbstractContainerMenu {
    /**
     * Ids for business actions, kept apart from the subclasses' game button ids.
     */
    public static final int MANAGE = 100;
    public static final int COLLECT = 101;
    public static final int HISTORY = 102;

    protected CasinoMachineBlockEntity machine;
    private final Inventory inventory;
    /**
     * Slots: 0 ready, 1 can manage, 2 claimed, 3–4 amount owed as low and high 16-bit halves, 5–6
     * minimum and maximum bet index, 7 status.
     */
    private final SimpleContainerData business = new SimpleContainerData(8);

    protected CasinoBusinessMenu(MenuType<?> type, int id, Inventory inventory) {
        super(type, id);
        this.inventory = inventory;
        m_38884_(business);
    }

    protected void bind(Level level, BlockPos pos) {
        // If the position holds no casino block entity, machine stays null and syncBusiness leaves
        // the slots at zero.
        if (level.m_7702_(pos) instanceof CasinoMachineBlockEntity entity) machine = entity;
        // Opening the menu first pays out anything the machine owes this player.
        if (machine != null) machine.collect(inventory.f_35978_);
        syncBusiness();
    }

    public CasinoMachineBlockEntity machine() { return machine; }
    public boolean canManage() { return business.m_6413_(1) != 0; }
    public boolean claimed() { return business.m_6413_(2) != 0; }
    public boolean ready() { return business.m_6413_(0) != 0; }
    public int status() { return business.m_6413_(7); }
    /**
     * Joins the halves: 4464 in slot 3 and 1 in slot 4 give 70000.
     */
    public int owed() { return business.m_6413_(3) & 65535 | (business.m_6413_(4) & 65535) << 16; }
    public int minimumBetIndex() { return business.m_6413_(5); }
    public int maximumBetIndex() { return business.m_6413_(6); }
    public abstract int wagerAmount();
    protected abstract int maximumPayout();

    protected boolean authorize(Player player, int id) {
        // Requires the server side, this menu's own player, a bound machine, a still-valid menu
        // and a machine that allows the player.
        if (!player.m_9236_().f_46443_ && player == inventory.f_35978_ && machine != null && m_6875_(player)
                && machine.usable(player)) {
            // Buttons 0 and 1 (currency switching) are never accepted here.
            return id != 0 && id != 1;
        }
        return false;
    }

    protected boolean businessAction(Player player, int id) {
        if (id == MANAGE && machine.canManage(player)) {
            // Management stays closed while a blackjack round is open, since settle only clears
            // roundId once the machine finishes the round.
            if (this instanceof BlackjackMachineMenu blackjack && blackjack.roundId() != null) return false;
            // A MANAGE press from a player the machine does not allow skips this branch and ends
            // up returning false.
            player.m_5893_(new SimpleMenuProvider((menuId, inv, p) -> new CasinoOwnerMenu(menuId, inv, machine),
                    Component.m_237115_("business.ore_casino.management")));
            return true;
        }
        if (id == HISTORY) {
            player.m_5893_(new SimpleMenuProvider((menuId, inv, p) -> new CasinoHistoryMenu(menuId, inv, machine),
                    Component.m_237115_("business.ore_casino.history")));
            return true;
        }
        if (id == COLLECT) {
            machine.collect(player);
            // Broadcasting afterwards updates the owed amount shown to the player.
            m_38946_();
            return true;
        }
        return false;
    }

    private void syncBusiness() {
        if (machine == null) return;
        Player player = inventory.f_35978_;
        // Ready and status depend on the subclass's current wager and maximum payout.
        business.m_8050_(0, machine.ready(wagerAmount(), maximumPayout()) ? 1 : 0);
        business.m_8050_(1, machine.canManage(player) ? 1 : 0);
        business.m_8050_(2, machine.owner() != null ? 1 : 0);
        business.m_8050_(3, machine.owed(player) & 65535);
        business.m_8050_(4, machine.owed(player) >>> 16);
        business.m_8050_(5, machine.minimumBet());
        business.m_8050_(6, machine.maximumBet());
        business.m_8050_(7, machine.status(wagerAmount(), maximumPayout()));
    }

    @Override
    public void m_38946_() { syncBusiness(); super.m_38946_(); }
}
