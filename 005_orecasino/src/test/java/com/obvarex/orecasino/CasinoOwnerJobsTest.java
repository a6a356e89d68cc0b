/*
 * Runs end-to-end checks of what owners, operators and other players may do with a machine. They
 * cover banking and settings on the owner screen, the blockjackpot claim, transfer and unclaim
 * commands, and refused breaking. They also cover the balance config being clamped and rewritten,
 * and machine state kept across save and reload. Each test plays one script and asserts on split
 * screens, chat and console lines, the inventory or the config file.
 */
package com.obvarex.orecasino;

import static com.obvarex.orecasino.Casino.after;
import static com.obvarex.orecasino.Casino.all;
import static com.obvarex.orecasino.Casino.openMachine;
import static com.obvarex.orecasino.Casino.play;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CasinoOwnerJobsTest {
    @Test
    void theOwnerBanksOpensClosesAndSetsCurrencyAndLimits() {
        String out = play("give slot_machine", "give emerald 200", "place slot_machine 2 64 0 west", "use 2 64 0 sneak",
                "click Deposit 16", "click Deposit 64", "click Withdraw 16", "screen", "click Deposit All", "screen",
                "click Withdraw 64", "click Withdraw All", "click >", "click +", "click -#2", "screen", "click Open", "screen", "click Close", "screen", "inventory");
        List<String> screens = List.of(out.split("\\+-- screen"));
        // Depositing 16 and 64 then withdrawing 16 leaves 64 banked and 136 held, Deposit All
        // banks all 200, and the two withdrawals return everything, so the later banks read 0.
        assertEquals(List.of(64, 200, 0, 0, 0), all(out, "Bank: (\\d+)"));
        // After > switches the currency away from emerald, the balance counts the new item, so it
        // reads 0 even though the emeralds are back.
        assertEquals(List.of(136, 0, 0, 0, 0), all(out, "Balance: (\\d+)"));
        // All 200 emeralds come back as three full stacks and 8.
        assertTrue(out.endsWith("inventory: slot 0: 64 Emerald, slot 1: 64 Emerald, slot 2: 64 Emerald, slot 3: 8 Emerald\n"), out);
        // After >, + and the second minus button, the third screen shows Netherite Ingot with
        // limits of 4 and 8.
        assertTrue(screens.get(3).contains("| Netherite Ingot") && screens.get(3).contains("Min: 4  Max: 8"), screens.get(3));
        // While the machine is open for play the > button is shown off, and closing it shows >
        // again.
        assertTrue(screens.get(4).contains("[Close]") && screens.get(4).contains("[> (off)]") && screens.get(4).contains("Open for play"), screens.get(4));
        assertTrue(screens.get(5).contains("[Open]") && screens.get(5).contains("[>]"), screens.get(5));
    }

    @Test
    void anOperatorClaimsAnUnownedMachineWithTheClaimButton() {
        String out = play("give slot_machine", "place slot_machine 2 64 0 west", "/blockjackpot unclaim 2 64 0", "op 2",
                "use 2 64 0 sneak", "screen", "click Claim", "screen", "player Bob", "use 2 64 0 sneak", "screen");
        List<String> screens = List.of(out.split("\\+-- screen"));
        assertTrue(out.contains("[chat] Machine unclaimed"), out);
        // An unclaimed machine offers Claim to an operator, with the < button shown off.
        assertTrue(screens.get(1).contains("[Claim]") && screens.get(1).contains("[< (off)]"), screens.get(1));
        assertTrue(screens.get(2).contains("[Open]") && screens.get(2).contains("[<]"), screens.get(2));
        // Bob's sneaking use gets the play screen rather than the owner screen, and the newly
        // claimed machine starts closed.
        assertTrue(screens.get(3).contains("| Slot Machine") && screens.get(3).contains("| Closed"), screens.get(3));
    }

    @Test
    void breakingIsRefusedWhileTheBankHoldsItemsAndToOthers() {
        String out = play("give slot_machine", "give emerald 16", "place slot_machine 2 64 0 west", "use 2 64 0 sneak",
                "click Deposit 16", "esc", "break 2 64 0", "player Bob", "break 2 64 0", "player Player",
                "use 2 64 0 sneak", "click Withdraw All", "esc", "player Bob", "break 2 64 0", "player Player", "break 2 64 0");
        // Splitting on the refusal gives one piece more than the refusals, which are three: the
        // owner while banked, Bob while banked, and Bob once emptied.
        assertEquals(3, out.split("\\(the block at 2 64 0 does not break\\)").length - 1, out);
        // Only the owner's last break, after the bank is empty, removes the machine.
        assertTrue(after(out, "> player Player").contains("broke ore_casino:slot_machine"), out);
    }

    @Test
    void blockjackpotClaimsTransfersAndUnclaimsOnlyForManagersNearby() {
        String out = play("give slot_machine", "give emerald 16", "place slot_machine 2 64 0 west", "player Bob",
                "/blockjackpot transfer 2 64 0 Bob", "/blockjackpot claim 2 64 0", "player Player",
                "/blockjackpot transfer 2 64 0 Bob", "player Bob", "/blockjackpot unclaim 2 64 0", "op 2", "/blockjackpot claim 2 64 0",
                "/blockjackpot claim 2 64 0", "/blockjackpot unclaim 5 64 5", "console /blockjackpot claim 2 64 0", "/blockjackpot claim 2 64");
        // Chat and console lines whose text starts with G are left out; every other line must
        // match the list exactly, in order.
        List<String> lines = out.lines().filter(l -> l.matches("\\[(chat|console)] [^G].*")).toList();
        // Bob's transfer and claim fail, the owner's transfer succeeds, and Bob as new owner
        // unclaims; only after op 2 does his claim work. A second claim, an unclaim at 5 64 5, a
        // console run and a two-coordinate claim all fail.
        assertEquals(List.of("[chat] Player joined the game", "[chat] Bob joined the game",
                "[chat] (error) You cannot do that to this machine", "[chat] (error) Incorrect argument for command at position 13: ...ckjackpot <--[HERE]",
                "[chat] Machine transferred to Bob", "[chat] Machine unclaimed", "[chat] Made Bob a server operator (level 2)",
                "[chat] Machine claimed", "[chat] (error) You cannot do that to this machine", "[chat] (error) You cannot do that to this machine",
                "[console] (error) A player is required to run this command here",
                "[chat] (error) Incomplete (expected 3 coordinates) at position 23: ...claim 2 64<--[HERE]"), lines);
    }

    @Test
    void theBalanceConfigIsReadClampedAndRewrittenOnEachServerStart() throws Exception {
        Path file = Path.of("config", "block-jackpot-casino-machines.json");
        Files.createDirectories(file.getParent());
        // The bad values are out-of-range 150 and -5, a string where a number belongs, and an
        // unknown key. The wager items add a duplicate, air, a malformed id, an unknown item and a
        // non-string.
        Files.writeString(file, "{\"slotWinChanceScalePercent\": 150, \"derbyWinChanceScalePercent\": \"lots\","
                + " \"rouletteWinChanceScalePercent\": -5, \"extra\": 1, \"wagerItems\": [\"minecraft:diamond\", \"minecraft:diamond\","
                + " \"minecraft:air\", \"Not An Id\", \"minecraft:no_such_item\", 7, \"minecraft:emerald\"]}");
        try {
            String out = play("give slot_machine", "give emerald 200", "place slot_machine 2 64 0 west", "use 2 64 0 sneak", "click >",
                    "screen", "click >", "screen", "esc", "reload");
            // The summary appears twice, at start and on reload: 150 clamps to 100 and -5 to 0,
            // the derby string gives 75, and two wager items survive.
            assertEquals(2, out.split("Balance config: slot=100%, derby=75%, roulette=0%, wager items=2\\.").length - 1, out);
            // Cycling the currency with > reaches both surviving items.
            assertTrue(after(out, "> click >").contains("| Emerald") && out.contains("| Diamond"), out);
            String rewritten = Files.readString(file);
            // The rewritten file holds the clamped numbers, drops the unknown key and keeps only
            // the two valid ids in their first-seen order.
            assertTrue(rewritten.contains("\"slotWinChanceScalePercent\": 100") && rewritten.contains("\"rouletteWinChanceScalePercent\": 0")
                    && !rewritten.contains("extra"), rewritten);
            assertTrue(rewritten.replaceAll("\\s", "").contains("\"wagerItems\":[\"minecraft:diamond\",\"minecraft:emerald\"]"), rewritten);
        } finally {
            Files.delete(file);
        }
    }

    @Test
    void saveAndReloadKeepTheMachineAndRecoverAnAbandonedBlackjackRound() {
        List<String> script = new ArrayList<>(openMachine("blackjack_machine", 0, 1));
        // The owner closes the machine, raises the maximum with + and reopens it. Bob, given 30,
        // bets 4 and deals, then the world is saved and reloaded in mid-round.
        script.addAll(List.of("use 2 64 0 sneak", "click Close", "click +", "click Open", "esc", "player Bob", "give emerald 30",
                "use 2 64 0", "click +", "click Deal", "tick 41", "save", "reload", "tick 2", "use 2 64 0", "screen", "inventory",
                "player Player", "use 2 64 0 sneak", "screen"));
        String out = play(script);
        String owner = after(out, "> player Player");
        // After recovery the raised maximum of 16 survives, nothing stays reserved for the dropped
        // round and the machine is still open.
        assertTrue(owner.contains("Min: 4  Max: 16") && owner.contains("Reserved: 0") && owner.contains("[Close]"), owner);
        int paidOut = all(owner, "paid out: (\\d+)").get(0);
        // The bank gained Bob's 4 and lost whatever the recovered round paid out, and Bob holds 30
        // less 4 plus that payout.
        assertEquals(64 + 4 - paidOut, all(owner, "Bank: (\\d+)").get(0), owner);
        assertEquals(26 + paidOut, all(after(out, "> inventory"), "(\\d+) Emerald").get(0), out);
        // The play screen Bob opens after the reload shows Bet not allowed.
        assertTrue(after(out, "> reload").contains("| Bet not allowed"), out);
    }
}
