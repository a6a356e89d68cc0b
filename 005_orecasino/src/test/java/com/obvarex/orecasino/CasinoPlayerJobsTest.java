/*
 * Runs scripted sessions through Casino.play, which returns a text transcript, and checks that
 * transcript for how players meet the casino machines: placing and owning them, the game screens
 * and bet limits, payouts that match what each round shows, the blackjack flow, settling a hand on
 * close, owed winnings, and the rules tab. Most scripts start from the list that
 * Casino.openMachine returns, then add commands such as give, use, click, tick and screen. The
 * transcript is cut at command echoes with after, and numbers are pulled out of regex capture
 * groups with all. Each screen command prints a block that starts with "+-- screen". Splitting on
 * that marker gives index 0 as the text before the first screen and then one piece per screen, in
 * script order.
 */
package com.obvarex.orecasino;

import static com.obvarex.orecasino.Casino.after;
import static com.obvarex.orecasino.Casino.all;
import static com.obvarex.orecasino.Casino.openMachine;
import static com.obvarex.orecasino.Casino.play;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CasinoPlayerJobsTest {
    /** Where the four machines stand, full size and within reach of the player. */
    private static final int[] ROWS = {0, 3, -3, 6};

    @Test
    void placingEachMachineMakesThePlacerItsOwner() {
        List<String> script = new ArrayList<>();
        String[] machines = {"slot_machine", "derby_machine", "roulette_machine", "blackjack_machine"};
        // Every machine goes at x 2, y 64 and its ROWS z, with west given in the place command;
        // the transcript must report the blackjack block as facing=east with full_size=true, so
        // the stored facing is the opposite of the word typed.
        for (int z = 0; z < 4; z++) script.addAll(List.of("give " + machines[z], "place " + machines[z] + " 2 64 " + ROWS[z] + " west"));
        // A sneaking use by the placer opens each machine's management screen; four of these must
        // appear, one per machine, for every placer to count as owner.
        for (int z = 0; z < 4; z++) script.addAll(List.of("use 2 64 " + ROWS[z] + " sneak", "screen"));
        // A second player then sneak-uses the blackjack machine, which must give the game screen,
        // marked Closed, with no Manage entry, because that player is not the owner.
        script.addAll(List.of("player Bob", "use 2 64 6 sneak", "screen"));
        String out = play(script);
        assertTrue(out.contains("placed ore_casino:blackjack_machine[facing=east,full_size=true] at 2 64 6"), out);
        // split returns one more piece than there are matches, hence the minus one; exactly 4 also
        // shows that the non-owner's screen adds no fifth management header.
        assertEquals(4, out.split("\\| Machine Management").length - 1, out);
        String bob = after(out, "> use 2 64 6 sneak");
        assertTrue(bob.contains("| Blackjack Machine") && bob.contains("| Closed") && !bob.contains("Manage"), bob);
    }

    @Test
    void theGameScreenShowsItsStateAndBetsStayWithinTheMachineLimits() {
        List<String> script = new ArrayList<>(openMachine("slot_machine", 0, 2));
        // The owner's clicks on the management screen leave the machine with limits that the
        // checks below pin down, then reopen it for the second player, who holds 20 emeralds.
        script.addAll(List.of("use 2 64 0 sneak", "click Close", "click +", "click -#2", "click -#2", "click Open", "esc",
                "player Bob", "give emerald 20", "use 2 64 0", "screen", "click +", "screen", "click +", "screen", "click -", "screen"));
        String out = play(script);
        String bob = after(out, "> player Bob");
        // Balance 20 is the 20 emeralds just given, and Spin is shown as off while the current bet
        // is not allowed.
        assertTrue(bob.contains("| Slot Machine") && bob.contains("Balance: 20") && bob.contains("[Spin (off)]"), bob);
        // The four screens show the bet as 2 on opening, 4 after the first +, still 4 after a
        // second +, and still 4 after -, so neither button moves the bet out of the allowed range.
        assertEquals(List.of(2, 4, 4, 4), all(bob, "Bet: (\\d+)"));
        // The opening bet of 2 reads "Bet not allowed" and 4 reads Ready, which together with the
        // stuck + and - means that 4 is the only allowed bet the owner's clicks left.
        assertTrue(after(bob, "> use").contains("Bet not allowed") && after(bob, "> click +").contains("| Ready"), bob);
    }

    /** Each shown balance is the one before, less the bet, plus what the round shows as returned. */
    private static void assertPaysWhatItShows(String out, int bet) {
        // Index 0 is the text before any screen; index 1 is the screen taken before the first
        // round, which supplies the opening balance, and every later piece is one round.
        List<String> screens = List.of(out.split("\\+-- screen"));
        int before = all(screens.get(1), "Balance: (\\d+)").get(0);
        for (String screen : screens.subList(2, screens.size())) {
            List<Integer> returned = all(screen, "Returned: (\\d+)");
            // A round screen must show exactly one Returned amount or say No win; a screen with
            // neither, or with two amounts, fails at once.
            assertTrue(returned.size() == 1 || screen.contains("No win"), screen);
            int after = all(screen, "Balance: (\\d+)").get(0);
            // Example: balance 64 and bet 2, returned 6, gives 68; a No win screen after it must
            // show 66, and that value becomes the next round's starting balance.
            assertEquals(before - bet + (returned.isEmpty() ? 0 : returned.get(0)), after, screen);
            before = after;
        }
    }

    @Test
    void slotSpinsPayWhatTheyShow() {
        List<String> script = new ArrayList<>(openMachine("slot_machine", 0, 4));
        script.addAll(List.of("give emerald 64", "use 2 64 0", "screen"));
        // Each spin gets 36 ticks before its screen is printed, so the screen shows the settled
        // result; derby races wait 132 ticks, roulette spins 60 ticks, and blackjack deals 41
        // ticks.
        for (int i = 0; i < 8; i++) script.addAll(List.of("click Spin", "tick 36", "screen"));
        String out = play(script);
        // Across the eight spins, at least one screen must show an apple symbol, either Golden
        // Apple or Apple.
        assertTrue(out.contains("[Golden Apple]") || out.contains("[Apple]"), out);
        assertPaysWhatItShows(out, 2);
    }

    @Test
    void derbyRacesAndRouletteSpinsPayWhatTheyShow() {
        List<String> derby = new ArrayList<>(openMachine("derby_machine", 0, 2));
        // A choice is clicked once before the opening screen, Chest here and Black for roulette,
        // so every round is played on that choice at a bet of 2.
        derby.addAll(List.of("give emerald 64", "use 2 64 0", "click Chest", "screen"));
        for (int i = 0; i < 5; i++) derby.addAll(List.of("click Race", "tick 132", "screen"));
        String raced = play(derby);
        assertTrue(raced.contains("[Minecart with TNT]"), raced);
        assertPaysWhatItShows(raced, 2);

        List<String> roulette = new ArrayList<>(openMachine("roulette_machine", 0, 2));
        roulette.addAll(List.of("give emerald 64", "use 2 64 0", "click Black", "screen"));
        for (int i = 0; i < 5; i++) roulette.addAll(List.of("click Spin", "tick 60", "screen"));
        String spun = play(roulette);
        assertTrue(spun.contains("Bet on: Black") && spun.contains("Landed on: "), spun);
        assertPaysWhatItShows(spun, 2);
    }

    @Test
    void blackjackDealsHitsStandsAndDoublesWhileTheDealerDrawsEachTick() {
        List<String> script = new ArrayList<>(openMachine("blackjack_machine", 0, 3));
        script.addAll(List.of("give emerald 64", "use 2 64 0", "click Deal", "tick 41", "screen", "click Hit", "tick 13", "screen",
                "click Stand", "screen", "tick 80", "screen", "click Deal", "tick 41", "click Double", "tick 80", "screen"));
        String out = play(script);
        // Screen 1 follows the deal, 2 the hit, 3 comes straight after the stand, 4 after the
        // 80-tick wait, and 5 after the doubled second hand.
        List<String> screens = List.of(out.split("\\+-- screen"));
        // Straight after the deal, one dealer card is hidden as "?" and Hit is offered.
        assertTrue(screens.get(1).contains("| ?") && screens.get(1).contains("[Hit]"), screens.get(1));
        int dealt = all(screens.get(1), "You: (\\d+)").get(0);
        int hit = all(screens.get(2), "You: (\\d+)").get(0);
        // A hit must raise the player's total, unless the deal was already a Blackjack.
        assertTrue(hit > dealt || screens.get(1).contains("Blackjack:"), out);
        String stood = screens.get(4);
        assertTrue(stood.matches("(?s).*(Win|Dealer wins|Push|Bust|Blackjack): \\d+.*"), stood);
        // After standing and waiting 80 ticks, the dealer's total must be at least 17 unless the
        // hand went bust, so the dealer keeps drawing below 17.
        assertTrue(all(stood, "Dealer: (\\d+)").get(0) >= 17 || stood.contains("Bust"), stood);
        assertTrue(screens.get(5).matches("(?s).*(Win|Dealer wins|Push|Bust|Blackjack): \\d+.*"), screens.get(5));
    }

    @Test
    void closingTheScreenMidHandSettlesIt() {
        List<String> script = new ArrayList<>(openMachine("blackjack_machine", 0, 3));
        // The player leaves with esc in the middle of a hand and waits 40 ticks; reopening must
        // show a settled machine, and a new deal follows.
        script.addAll(List.of("give emerald 10", "use 2 64 0", "click Deal", "tick 41", "screen", "esc", "tick 40", "use 2 64 0", "screen",
                "click Deal", "tick 2", "screen"));
        String out = play(script);
        String reopened = after(out, "> use 2 64 0");
        // The reopened text is cut at the next Deal click, so the Ready and Deal checks cover only
        // what reopening showed.
        reopened = reopened.substring(0, reopened.indexOf("> click Deal"));
        assertTrue(reopened.contains("| Ready") && reopened.contains("[Deal]"), reopened);
        // Somewhere after the first Deal, which includes the screen two ticks into the second
        // hand, Deal must be listed as off.
        assertTrue(after(out, "> click Deal").contains("[Deal (off)]"), out);
    }

    @Test
    void winningsThatDoNotFitStayOwedUntilCollected() {
        // One full stack of emeralds and a main inventory full of dirt: a winning hand at the
        // largest bet returns more than the stake left room for. Seed 1 deals a winning hand.
        List<String> script = new ArrayList<>(openMachine("blackjack_machine", 0, 4));
        // A second machine at z 3 gives the player somewhere to deposit emeralds and free
        // inventory room later.
        script.addAll(openMachine("roulette_machine", 3, 0));
        // Three + clicks reach the largest bet. Collect with the inventory still full must leave
        // the same amount owed. After 64 emeralds go into the roulette machine, reopening the
        // blackjack machine must show no debt.
        script.addAll(List.of("give emerald 64", "give dirt 3000", "use 2 64 0", "click +", "click +", "click +",
                "click Deal", "tick 41", "click Stand", "tick 80", "screen", "click Collect", "screen",
                "esc", "use 2 64 3", "click Manage", "click Deposit 64", "esc", "use 2 64 0", "screen", "inventory"));
        // The game.seed property is set to 1 only around this play and then set to 7 for whatever
        // runs next.
        System.setProperty("game.seed", "1");
        String out = play(script);
        System.setProperty("game.seed", "7");
        List<String> screens = List.of(out.split("\\+-- screen"));
        int owed = all(screens.get(1), "Owed: (\\d+)").get(0);
        assertTrue(screens.get(1).contains("[Collect]") && screens.get(2).contains("Owed: " + owed), out);
        assertFalse(screens.get(3).contains("Owed") || screens.get(3).contains("[Collect]"), screens.get(3));
        // The final inventory must hold a single emerald count, equal to the amount that was owed.
        assertEquals(List.of(owed), all(after(out, "inventory:"), "(\\d+) Emerald"), out);
    }

    @Test
    void theRulesTabExplainsEachGame() {
        List<String> script = new ArrayList<>();
        String[] machines = {"slot_machine", "derby_machine", "roulette_machine", "blackjack_machine"};
        for (int z = 0; z < 4; z++) script.addAll(List.of("give " + machines[z], "place " + machines[z] + " 2 64 " + ROWS[z] + " west"));
        // Each machine is opened with a plain use, its Rules tab is printed, and the screen is
        // closed before the next machine.
        for (int z = 0; z < 4; z++) script.addAll(List.of("use 2 64 " + ROWS[z], "click Rules", "screen", "esc"));
        String out = play(script);
        assertTrue(out.contains("Three Totem of Undying: returns 30x the bet") && out.contains("Win chance scaled to 65%"), out);
        // The derby and roulette rules must give a percentage with one decimal before their 10x
        // and 18x payouts, for TNT and Green.
        assertTrue(out.matches("(?s).*TNT.*\\d+\\.\\d%.*10x.*") && out.matches("(?s).*Green.*\\d+\\.\\d%.*18x.*"), out);
        assertTrue(out.contains("stands on any"), out);
    }
}
