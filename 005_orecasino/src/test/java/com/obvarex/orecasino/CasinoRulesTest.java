/*
 * Checks the casino's rule helpers directly (blackjack hand totals, the win-scale draw, bet-index
 * wrapping) and replays two scripted sessions: one collects the status lines that say why a
 * machine cannot play, the other shows that a running round holds back part of the bank from the
 * owner.
 */
package com.obvarex.orecasino;

import static com.obvarex.orecasino.Casino.openMachine;
import static com.obvarex.orecasino.Casino.play;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.obvarex.orecasino.menu.BlackjackMachineMenu;
import com.obvarex.orecasino.menu.CasinoWagers;

import net.minecraft.util.RandomSource;

class CasinoRulesTest {
    @Test
    void acesCountElevenUntilTheHandWouldBust() {
        // Cards 0..51: rank = card % 13 + 1, so 0 is an ace, 8 a nine, 12 a king.
        assertEquals(20, BlackjackMachineMenu.handTotal(List.of(0, 8)));
        // Cards 0, 13 and 8 are ace, ace and nine: with both aces at 11 the total would be 31, so
        // one counts as 1, giving 11 + 1 + 9 = 21.
        assertEquals(21, BlackjackMachineMenu.handTotal(List.of(0, 13, 8)));
        // Ace, king and five: with the ace at 11 the total would be 26, so it drops to 1, giving
        // 16.
        assertEquals(16, BlackjackMachineMenu.handTotal(List.of(0, 12, 4)));
        // King, queen and two with no ace total 22, and nothing can lower it, so the bust total is
        // returned as it is.
        assertEquals(22, BlackjackMachineMenu.handTotal(List.of(12, 11, 1)));
    }

    @Test
    void theWinScaleAllowsAlwaysNeverOrSometimes() {
        RandomSource random = RandomSource.m_216335_(3);
        int allowed = 0;
        for (int i = 0; i < 1000; i++) {
            assertTrue(CasinoBalanceConfig.allowsWin(random, 100));
            assertFalse(CasinoBalanceConfig.allowsWin(random, 0));
            if (CasinoBalanceConfig.allowsWin(random, 65)) allowed++;
        }
        // At a scale of 65, the allowed count over 1000 draws must land between 580 and 720, a
        // band around the expected 650.
        assertTrue(allowed > 580 && allowed < 720, "allowed " + allowed);
    }

    @Test
    void betIndexesWrapOntoTheAmounts() {
        // Bet indexes wrap at both ends: -1 gives 16 and 5 gives 4.
        assertEquals(16, CasinoWagers.amount(-1));
        assertEquals(4, CasinoWagers.amount(5));
    }

    @Test
    void theStatusLineTellsWhyAMachineCannotPlay() {
        List<String> script = new ArrayList<>(List.of("give slot_machine", "give emerald 200", "place slot_machine 2 64 0 west",
                "use 2 64 0", "screen", "use 2 64 0 sneak", "click Deposit 64", "click Deposit 64", "click +", "click Open", "esc", "use 2 64 0", "screen",
                "click +", "click +", "screen", "click -", "screen", "click Spin", "screen", "tick 40", "player Bob", "use 2 64 0", "click +", "screen"));
        String out = play(script);
        // The filter keeps only bare status lines, dropping headers, labelled values with a colon,
        // bracketed buttons, machine titles and round results.
        List<String> statuses = out.lines().filter(l -> l.startsWith("| ") && !l.startsWith("| x") && !l.contains(":") && !l.contains("[")
                && !l.contains("Machine") && !l.contains("Choose") && !l.contains("No win") && !l.contains("Playing")).toList();
        // In order: closed before opening, the owner's own bet not allowed, a bet too large for
        // the bank, playable, busy during a spin, and a second player with no emeralds.
        assertEquals(List.of("| Closed", "| Bet not allowed", "| Bank too low to cover this bet", "| Ready", "| Busy",
                "| Not enough items for this bet"), statuses);
    }

    @Test
    void aRoundReservesItsLargestPayoutSoTheOwnerCannotWithdrawIt() {
        List<String> script = new ArrayList<>(openMachine("blackjack_machine", 0, 1));
        script.addAll(List.of("player Bob", "give emerald 10", "use 2 64 0", "click Deal", "tick 2", "player Player",
                "use 2 64 0 sneak", "click Withdraw All", "screen"));
        String owner = Casino.after(play(script), "+-- screen");
        // The owner's screen must show the whole bank of 5 reserved for the running hand, so
        // Withdraw All leaves 0 available.
        assertTrue(owner.contains("Bank: 5  Reserved: 5") && owner.contains("Available: 0"), owner);
    }
}
