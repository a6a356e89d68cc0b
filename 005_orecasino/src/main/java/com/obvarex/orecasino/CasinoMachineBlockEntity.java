/*
 * Runs the ledger of a placed casino machine. An owner funds a bank of one currency item, players
 * stake wagers through begin, and finish turns each result into a per-player claim that collect
 * later pays out of the bank. Money held back for open claims and for the worst-case payout of the
 * single active round is left out of available(), so withdrawals and new bets don't draw on it.
 * While a round runs, the game menus checkpoint its cards or Ore Hunt board here, and tick settles
 * the round through recoverRound once its player leaves, dies or switches menus. Full state is
 * saved to NBT, while clients receive only the owner and a lock flag.
 */
package com.obvarex.orecasino;

import com.obvarex.orecasino.menu.BlackjackMachineMenu;
import com.obvarex.orecasino.menu.CasinoWagers;
import com.obvarex.orecasino.menu.OreHuntMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class CasinoMachineBlockEntity extends BlockEntity {
    public static final int CAPACITY = 1_000_000;

    private UUID owner;
    private String ownerName = "Unclaimed";
    private ResourceLocation currency = BuiltInRegistries.f_257033_.m_7981_(Items.f_42616_);
    private boolean open;
    /**
     * minimumBet and maximumBet are indices into CasinoWagers.AMOUNTS, not item counts; by default
     * they span every amount. bank counts currency items held in the machine, including items
     * already owed as claims.
     */
    private int minimumBet, maximumBet = CasinoWagers.AMOUNTS.length - 1, bank;
    private long wagers, payouts, cooldown;
    /**
     * Winnings per player that are still held in the bank. A LinkedHashMap keeps the save order
     * stable.
     */
    private final Map<UUID, Integer> claims = new LinkedHashMap<>();

    private UUID activeRound, activePlayer;
    private int activeWager, activeReserve;
    /**
     * Blackjack checkpoint for the active round. The arrays stay empty until a menu calls
     * checkpoint.
     */
    private int[] savedDeck = new int[0], savedPlayer = new int[0], savedDealer = new int[0];
    private int deckIndex;
    /**
     * Ore Hunt checkpoint. A nonzero oreMines marks that a board was saved for the current round.
     */
    private int oreMines, oreBoard, oreRevealed, oreEdge;
    /**
     * Read only on the client, where bank and claims are never synced, so canBreak can still
     * decide.
     */
    private boolean clientLocked;
    private final Map<UUID, List<RoundResult>> history = new LinkedHashMap<>();

    /** One finished round of a player: the stake and what it returned. */
    public record RoundResult(int wager, int payout) {}

    public CasinoMachineBlockEntity(BlockPos position, BlockState state) {
        super(OreCasinoMod.MACHINE_ENTITY.get(), position, state);
    }

    public void assignPlacer(Player player) {
        // Only the first server-side call claims the machine. Later placements or client calls
        // leave the owner unchanged.
        if (owner == null && f_58857_ != null && !f_58857_.f_46443_) {
            owner = player.m_20148_();
            ownerName = player.m_36316_().getName();
            changed();
        }
    }

    public boolean canManage(Player player) { return player.m_20148_().equals(owner) || player.m_20310_(2); }
    public boolean usable(Player player) {
        // Requires the server side, a block entity that is still live and present at its own
        // position, and a living non-spectator in the same level. The player must be within 8
        // blocks of the block centre, since 64 is the squared distance.
        return f_58857_ != null && !f_58857_.f_46443_ && !m_58901_() && player.m_6084_()
                && !player.m_5833_() && f_58857_.m_7702_(f_58858_) == this
                && player.m_9236_() == f_58857_ && player.m_20238_(f_58858_.m_252807_()) <= 64.0;
    }
    public boolean canBreak(Player player) {
        // On the client this uses the synced lock flag. On the server the machine must hold no
        // bank, no claims and no running round. Operators may also break an unclaimed machine.
        boolean empty = f_58857_ != null && f_58857_.f_46443_ ? !clientLocked
                : bank == 0 && claims.isEmpty() && activeRound == null;
        return empty && (canManage(player) || owner == null && player.m_20310_(2));
    }

    public Item currency() { return BuiltInRegistries.f_257033_.m_7745_(currency); }
    public String ownerName() { return ownerName; }
    public UUID owner() { return owner; }
    public int bank() { return bank; }
    public long wagers() { return wagers; }
    public long payouts() { return payouts; }
    public long profit() { return wagers - payouts; }
    public boolean isOpen() { return open && owner != null && currency() != Items.f_41852_; }
    public int minimumBet() { return minimumBet; }
    public int maximumBet() { return maximumBet; }
    public UUID activeRound() { return activeRound; }
    public int owed(Player player) { return claims.getOrDefault(player.m_20148_(), 0); }
    /** This player's last rounds here, newest first, at most 8. */
    public List<RoundResult> history(UUID player) { return history.getOrDefault(player, List.of()); }
    /**
     * Items the bank must keep back: the worst-case payout of the running round plus every unpaid
     * claim.
     */
    public int reserved() { return activeReserve + claims.values().stream().mapToInt(Integer::intValue).sum(); }
    public int available() { return bank - reserved(); }
    /**
     * The wager must be one of the listed amounts and fall between the amounts at the minimum and
     * maximum indices.
     */
    public boolean betAllowed(int wager) {
        return Arrays.stream(CasinoWagers.AMOUNTS).anyMatch(value -> value == wager)
                && wager >= CasinoWagers.amount(minimumBet) && wager <= CasinoWagers.amount(maximumBet);
    }
    public boolean ready(int wager, int maximumPayout) { return status(wager, maximumPayout) == 0; }
    // 0 ready, 1 closed, 2 busy or cooling down, 3 bet not allowed, 4 bank too low, 5 bank full or too many claims
    public int status(int wager, int maximumPayout) {
        if (!isOpen()) return 1;
        if (activeRound != null || f_58857_ == null || f_58857_.m_46467_() < cooldown) return 2;
        if (!betAllowed(wager)) return 3;
        // The wager joins the bank in begin, so it counts toward covering the payout. Example:
        // bank 100 with 20 in claims gives available 80; a wager of 10 with a maximum payout of 40
        // passes because 80 + 10 >= 40.
        if (available() + wager < maximumPayout) return 4;
        if (bank + wager > CAPACITY || claims.size() >= 256) return 5;
        return 0;
    }

    public UUID begin(Player player, int wager, int maximumPayout, int cooldownTicks) {
        // A round whose maximum payout is below its wager is refused, so finish can always refund
        // the stake within the reserve.
        if (maximumPayout < wager || !usable(player) || !ready(wager, maximumPayout)) {
            player.m_5661_(Component.m_237115_("business.ore_casino.unavailable"), true);
            return null;
        }
        // Items are taken from the inventory before any state changes, so a failed take leaves the
        // machine untouched.
        if (!CasinoWagers.take(player.m_150109_(), currency(), wager)) return null;
        bank += wager;
        wagers += wager;
        activeRound = UUID.randomUUID();
        activePlayer = player.m_20148_();
        activeWager = wager;
        activeReserve = maximumPayout;
        // The cooldown is an absolute game time. status reports busy until the level time reaches
        // it.
        cooldown = f_58857_.m_46467_() + cooldownTicks;
        changed();
        return activeRound;
    }

    public boolean doubleWager(Player player, UUID round) {
        if (!usable(player) || !ownsRound(player, round)) return false;
        int increase = activeWager;
        // The reserve becomes twice the doubled wager. Example: a wager of 10 doubles to 20 with a
        // reserve of 40.
        int newReserve = increase * 4;
        // The current reserve is added back because available() already subtracts it; the new
        // stake also counts. Example: bank 100, no claims, wager 10, reserve 20 gives 80 + 20 + 10
        // = 110 >= 40.
        if (bank + increase > CAPACITY || available() + activeReserve + increase < newReserve
                || !CasinoWagers.take(player.m_150109_(), currency(), increase)) return false;
        bank += increase;
        wagers += increase;
        activeWager *= 2;
        activeReserve = newReserve;
        changed();
        return true;
    }

    private boolean ownsRound(Player player, UUID round) {
        return round != null && round.equals(activeRound) && player.m_20148_().equals(activePlayer);
    }

    /**
     * Settles the active round without moving items. The payout becomes a claim, so bank stays the
     * same until collect. It returns false for a stale round id or a payout outside 0 to the
     * reserve.
     */
    public boolean finish(UUID round, int payout) {
        if (round == null || !round.equals(activeRound) || payout < 0 || payout > activeReserve) return false;
        if (payout > 0) claims.merge(activePlayer, payout, Integer::sum);
        List<RoundResult> rounds = new ArrayList<>(history(activePlayer));
        rounds.add(0, new RoundResult(activeWager, payout));
        // Newest results come first, and each player keeps at most 8 of them.
        history.put(activePlayer, List.copyOf(rounds.subList(0, Math.min(8, rounds.size()))));
        payouts += payout;
        activeRound = null;
        activePlayer = null;
        activeWager = activeReserve = 0;
        savedPlayer = savedDealer = savedDeck = new int[0];
        // Zeroing oreMines is enough to keep recoverRound from reusing this board. The other ore
        // fields may keep old values.
        oreMines = 0;
        changed();
        return true;
    }

    public int collect(Player player) {
        if (!usable(player) || currency() == Items.f_41852_) return 0;
        int owed = owed(player);
        int given = CasinoWagers.giveToInventory(player, currency(), owed);
        // When the inventory accepts only part of the claim, the rest stays owed and is reduced by
        // the amount given.
        if (given == 0) return 0;
        bank -= given;
        if (given == owed) claims.remove(player.m_20148_());
        else claims.put(player.m_20148_(), owed - given);
        changed();
        return given;
    }

    public int deposit(Player player, int amount) {
        if (!usable(player) || !canManage(player) || owner == null || currency() == Items.f_41852_) return 0;
        // Limited by the request, the free room under CAPACITY, and the currency the player
        // actually carries.
        int actual = Math.min(Math.min(amount, CAPACITY - bank), CasinoWagers.count(player.m_150109_(), currency()));
        if (actual <= 0 || !CasinoWagers.take(player.m_150109_(), currency(), actual)) return 0;
        bank += actual;
        changed();
        return actual;
    }

    public int withdraw(Player player, int amount) {
        if (!usable(player) || !canManage(player) || currency() == Items.f_41852_) return 0;
        // Capped at available() so reserved claims and the running round stay covered. The bank
        // only drops by what the inventory accepted.
        int actual = CasinoWagers.giveToInventory(player, currency(), Math.min(amount, available()));
        bank -= actual;
        if (actual > 0) changed();
        return actual;
    }

    public boolean toggle(Player player) {
        if (!usable(player) || !canManage(player) || owner == null) return false;
        open = !open;
        changed();
        return true;
    }

    public boolean changeCurrency(Player player, int direction) {
        if (!usable(player) || !canManage(player) || open || bank != 0 || activeRound != null) return false;
        int index = 0;
        // Finds the current currency's position in the selectable list, falling back to 0 when it
        // is absent. direction then steps from there.
        for (int i = 0; i < CasinoWagers.itemCount(); i++) if (CasinoWagers.item(i) == currency()) index = i;
        currency = BuiltInRegistries.f_257033_.m_7981_(CasinoWagers.item(index + direction));
        // The statistics are reset because totals in the old item would be meaningless in the new
        // one.
        payouts = wagers = 0;
        changed();
        return true;
    }

    public boolean changeLimit(Player player, boolean minimum, int direction) {
        if (!usable(player) || !canManage(player) || open || activeRound != null) return false;
        // The minimum is clamped to 0 through maximumBet and the maximum to minimumBet through the
        // last index, so min <= max always holds.
        if (minimum) minimumBet = Math.max(0, Math.min(maximumBet, minimumBet + direction));
        else maximumBet = Math.max(minimumBet, Math.min(CasinoWagers.AMOUNTS.length - 1, maximumBet + direction));
        changed();
        return true;
    }

    public boolean transfer(Player actor, Player nextOwner) {
        if (!usable(actor) || !canManage(actor) || open || activeRound != null) return false;
        owner = nextOwner.m_20148_();
        ownerName = nextOwner.m_36316_().getName();
        changed();
        return true;
    }

    public boolean claimLegacy(Player player) {
        // Lets an operator adopt a machine that has no owner.
        if (!usable(player) || owner != null || !player.m_20310_(2)) return false;
        assignPlacer(player);
        return true;
    }

    public boolean unclaim(Player player) {
        if (!usable(player) || !canManage(player) || open || bank != 0 || activeRound != null) return false;
        owner = null;
        ownerName = "Unclaimed";
        changed();
        return true;
    }

    /**
     * Saves the blackjack state so recoverRound can finish the hand. It only marks the block
     * entity dirty, because nothing here is sent to clients.
     */
    public void checkpoint(UUID round, List<Integer> deck, int index, List<Integer> player, List<Integer> dealer) {
        if (round == null || !round.equals(activeRound)) return;
        savedDeck = deck.stream().mapToInt(Integer::intValue).toArray();
        deckIndex = index;
        savedPlayer = player.stream().mapToInt(Integer::intValue).toArray();
        savedDealer = dealer.stream().mapToInt(Integer::intValue).toArray();
        m_6596_();
    }

    /** The Ore Hunt round's board and revealed tiles, which recoverRound cashes out. */
    public void checkpointOre(UUID round, int mines, int board, int revealed, int edge) {
        if (round == null || !round.equals(activeRound)) return;
        oreMines = mines;
        oreBoard = board;
        oreRevealed = revealed;
        oreEdge = edge;
        m_6596_();
    }

    // Settles an abandoned round: cashes out an Ore Hunt round, plays out the dealer from the checkpoint, or refunds the wager if none was saved
    public void recoverRound() {
        if (activeRound == null) return;
        // A saved Ore Hunt board takes priority and is cashed out by the count of revealed tiles.
        if (OreHuntRules.valid(oreMines, oreBoard, oreRevealed) && oreMines > 0) {
            finish(activeRound, OreHuntRules.payout(activeWager, oreMines, Integer.bitCount(oreRevealed), oreEdge));
            return;
        }
        // Without both starting hands and a full 52-card deck there is nothing to replay, so the
        // stake is refunded.
        if (savedPlayer.length < 2 || savedDealer.length < 2 || savedDeck.length != 52) {
            finish(activeRound, activeWager);
            return;
        }
        ArrayList<Integer> dealer = new ArrayList<>();
        for (int value : savedDealer) dealer.add(value);
        // The dealer draws from the saved position until reaching 17, the card limit or the end of
        // the deck.
        while (BlackjackMachineMenu.handTotal(dealer) < 17 && dealer.size() < BlackjackMachineMenu.MAX_CARDS && deckIndex < savedDeck.length)
            dealer.add(savedDeck[deckIndex++]);
        int playerTotal = BlackjackMachineMenu.handTotal(Arrays.stream(savedPlayer).boxed().toList());
        int dealerTotal = BlackjackMachineMenu.handTotal(dealer);
        // A player bust pays 0; a dealer bust or a higher player total pays double; a tie returns
        // the stake. Example: player 19 against a dealer 16 who draws 5 to reach 21 pays 0.
        int payout = playerTotal > 21 ? 0 : dealerTotal > 21 || playerTotal > dealerTotal ? activeWager * 2
                : playerTotal == dealerTotal ? activeWager : 0;
        finish(activeRound, payout);
    }

    public static void tick(Level level, BlockPos position, BlockState state, CasinoMachineBlockEntity machine) {
        // activePlayer and activeRound are set and cleared together, so a non-null player means a
        // round is running.
        if (machine.activePlayer == null) return;
        Player player = level.m_46003_(machine.activePlayer);
        // The round id comes from the player's open blackjack or Ore Hunt menu, and only when that
        // menu is for this machine.
        UUID round = player == null ? null : player.f_36096_ instanceof BlackjackMachineMenu menu && menu.machine() == machine ? menu.roundId()
                : player.f_36096_ instanceof OreHuntMenu menu && menu.machine() == machine ? menu.roundId() : null;
        // A player who is gone, dead, out of reach or whose menu no longer shows this round has
        // abandoned it, so it is settled.
        if (player == null || !player.m_6084_() || !machine.usable(player) || !machine.activeRound.equals(round))
            machine.recoverRound();
    }

    private void changed() {
        m_6596_();
        // Besides marking the data dirty, this notifies the level of a block change so clients get
        // the new update tag.
        if (f_58857_ != null) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
    }

    @Override protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (owner != null) tag.m_128362_("Owner", owner);
        tag.m_128359_("OwnerName", ownerName);
        tag.m_128359_("Currency", currency.toString());
        tag.m_128379_("Open", open);
        tag.m_128405_("MinimumBet", minimumBet);
        tag.m_128405_("MaximumBet", maximumBet);
        tag.m_128405_("Bank", bank);
        tag.m_128356_("Wagers", wagers);
        tag.m_128356_("Payouts", payouts);
        tag.m_128356_("Cooldown", cooldown);
        ListTag storedClaims = new ListTag();
        claims.forEach((player, amount) -> {
            CompoundTag claim = new CompoundTag();
            claim.m_128362_("Player", player);
            claim.m_128405_("Amount", amount);
            storedClaims.add(claim);
        });
        tag.m_128365_("Claims", storedClaims);
        // Round fields are written only while a round runs. When they are missing, loading reads
        // zeros, empty arrays and a null round.
        if (activeRound != null) {
            tag.m_128362_("Round", activeRound);
            tag.m_128362_("Player", activePlayer);
            tag.m_128405_("Wager", activeWager);
            tag.m_128405_("Reserve", activeReserve);
            tag.m_128385_("Deck", savedDeck);
            tag.m_128405_("DeckIndex", deckIndex);
            tag.m_128385_("Hand", savedPlayer);
            tag.m_128385_("Dealer", savedDealer);
            tag.m_128385_("Ore", new int[]{oreMines, oreBoard, oreRevealed, oreEdge});
        }
        ListTag rounds = new ListTag();
        // Each player's results are written newest first, and loading appends them in the same
        // order.
        history.forEach((player, results) -> results.forEach(result -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Player", player);
            entry.m_128405_("Wager", result.wager());
            entry.m_128405_("Payout", result.payout());
            rounds.add(entry);
        }));
        tag.m_128365_("History", rounds);
    }

    @Override public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        owner = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        ownerName = tag.m_128441_("OwnerName") ? tag.m_128461_("OwnerName") : "Unclaimed";
        clientLocked = tag.m_128471_("Locked");
        // The client sync tag only carries the public fields
        if (tag.m_128471_("Public")) return;

        ResourceLocation item = ResourceLocation.m_135820_(tag.m_128461_("Currency"));
        if (item != null) currency = item;
        open = tag.m_128471_("Open");
        // Stored limits are clamped to indices 0 to 3, and the maximum is kept at or above the
        // minimum.
        minimumBet = Math.max(0, Math.min(3, tag.m_128451_("MinimumBet")));
        maximumBet = Math.max(minimumBet, Math.min(3,
                tag.m_128441_("MaximumBet") ? tag.m_128451_("MaximumBet") : 3));
        bank = Math.max(0, tag.m_128451_("Bank"));
        wagers = tag.m_128454_("Wagers");
        payouts = tag.m_128454_("Payouts");
        cooldown = tag.m_128454_("Cooldown");
        claims.clear();
        ListTag storedClaims = tag.m_128437_("Claims", 10);
        for (int index = 0; index < storedClaims.size(); index++) {
            CompoundTag claim = storedClaims.m_128728_(index);
            // Entries without a player or with a non-positive amount are dropped, and duplicate
            // players are summed.
            if (claim.m_128403_("Player") && claim.m_128451_("Amount") > 0)
                claims.merge(claim.m_128342_("Player"), claim.m_128451_("Amount"), Integer::sum);
        }
        activeRound = tag.m_128403_("Round") ? tag.m_128342_("Round") : null;
        activePlayer = tag.m_128403_("Player") ? tag.m_128342_("Player") : null;
        activeWager = tag.m_128451_("Wager");
        activeReserve = tag.m_128451_("Reserve");
        savedDeck = tag.m_128465_("Deck");
        deckIndex = tag.m_128451_("DeckIndex");
        savedPlayer = tag.m_128465_("Hand");
        savedDealer = tag.m_128465_("Dealer");
        // Padded to four entries so an older or missing array loads as zeros.
        int[] ore = Arrays.copyOf(tag.m_128465_("Ore"), 4);
        oreMines = ore[0];
        oreBoard = ore[1];
        oreRevealed = ore[2];
        oreEdge = ore[3];
        history.clear();
        ListTag rounds = tag.m_128437_("History", 10);
        for (int index = 0; index < rounds.size(); index++) {
            CompoundTag entry = rounds.m_128728_(index);
            List<RoundResult> results = new ArrayList<>(history(entry.m_128342_("Player")));
            results.add(new RoundResult(entry.m_128451_("Wager"), entry.m_128451_("Payout")));
            history.put(entry.m_128342_("Player"), List.copyOf(results));
        }
    }

    @Override public CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag();
        tag.m_128379_("Public", true);
        // The lock flag mirrors the server's emptiness test in canBreak.
        tag.m_128379_("Locked", bank > 0 || activeRound != null || !claims.isEmpty());
        if (owner != null) tag.m_128362_("Owner", owner);
        tag.m_128359_("OwnerName", ownerName);
        return tag;
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.m_195640_(this); }

    public Packet m_58483_() { return getUpdatePacket(); }
}
