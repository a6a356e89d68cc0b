/*
 * Runs end-to-end checks of the Ore Hunt machine, round history, full-size furniture and machine
 * volume, plus direct calls to OreHuntRules payout, board and valid. oreHunt builds the common
 * setup: the owner banks 128 emeralds and opens the machine, then the player takes 64, opens the
 * play screen and raises the bet once. Tests split the output on screen dumps and compare
 * balances, returns, inventories and config files. Config files are written under config and
 * deleted afterwards.
 */
package com.obvarex.orecasino;

import static com.obvarex.orecasino.Casino.after;
import static com.obvarex.orecasino.Casino.all;
import static com.obvarex.orecasino.Casino.openMachine;
import static com.obvarex.orecasino.Casino.play;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The Ore Hunt machine, round history, full-size furniture and the machine volume. */
class CasinoOreHuntHistoryAndFurnitureJobsTest {
    private static List<String> oreHunt() {
        List<String> script = new ArrayList<>(openMachine("ore_hunt_machine", 0, 2));
        // The player starts with a Balance of 64, and click + raises the bet to the 4 that the
        // later sums subtract.
        script.addAll(List.of("give emerald 64", "use 2 64 0", "click +"));
        return script;
    }

    @Test
    void oreHuntRevealsTilesCashesOutAndLosesOnTnt() {
        List<String> script = oreHunt();
        // Two reveals of the first hidden tile are followed by a cash-out. Then 6 TNT is chosen
        // for a second round with ten reveals, so that round either hits TNT or ends collected.
        script.addAll(List.of("screen", "click Start", "tick 5", "click ?#1", "click ?#1", "screen", "click Cash Out", "screen", "click 6 TNT", "click Start"));
        script.addAll(Collections.nCopies(10, "click ?#1"));
        script.add("screen");
        String out = play(script);
        // Text before the first dump lands at index 0, so indexes 1 to 4 are the four dumps in
        // order.
        List<String> screens = List.of(out.split("\\+-- screen"));
        assertTrue(screens.get(2).contains("Round in play") && screens.get(2).contains("[Cash Out]"), screens.get(2));
        int shown = all(screens.get(2), "Return: (\\d+)").get(0);
        // The shown return must equal the payout for bet 4, 2 TNT, two tiles revealed and a 5%
        // edge.
        assertEquals(OreHuntRules.payout(4, 2, 2, 5), shown);
        assertTrue(screens.get(3).contains("Collected"), screens.get(3));
        // The balance reads 64 before the round, then 64 minus the bet of 4 plus the return after
        // cashing out.
        assertEquals(List.of(64, 60 + shown), all(screens.get(1) + screens.get(3), "Balance: (\\d+)"));
        String last = screens.get(4);
        int returned = all(last, "Returned: (\\d+)").get(0);
        assertTrue(last.contains("TNT! Round lost") && returned == 0 || last.contains("Collected"), last);
        // Both rounds add up: 60 + shown after the first, less another 4, plus whatever the second
        // returned.
        assertEquals(60 + shown - 4 + returned, all(last, "Balance: (\\d+)").get(0), last);
    }

    @Test
    void theCasinoTabListsTheOreHuntMachineAfterTheOthers() {
        assertTrue(play("inventory").contains("[creative tab] Casino Machines: Slot Machine, Derby Machine, Roulette Machine,"
                + " Blackjack Machine, Ore Hunt Machine\n"));
    }

    @Test
    void theRulesTabShowsTheHouseEdgeThatIsPaid() throws Exception {
        Path file = Path.of("config", "block-jackpot-casino-machines.json");
        Files.createDirectories(file.getParent());
        // The edge of 40 is above what is allowed, so both the rules screen and the rewritten file
        // must show the clamped 25.
        Files.writeString(file, "{\"oreHuntHouseEdgePercent\": 40}");
        try {
            List<String> script = oreHunt();
            script.addAll(List.of("click Rules", "screen"));
            String out = play(script);
            assertTrue(out.contains("House edge: 25%.") && Files.readString(file).contains("\"oreHuntHouseEdgePercent\": 25"), out);
        } finally {
            // Deleting in finally keeps a failed assertion from leaving the 40% edge behind for
            // later tests.
            Files.delete(file);
        }
    }

    @Test
    void closingOreHuntMidRoundCashesOutTheCurrentReturn() {
        List<String> script = oreHunt();
        // Esc closes the screen after three reveals, in the middle of the round.
        script.addAll(List.of("click Start", "click ?#1", "click ?#1", "click ?#1", "screen", "esc", "inventory"));
        String out = play(script);
        int shown = all(out, "Return: (\\d+)").get(0);
        // Stacks are summed because the emeralds may be split: 60 left after the bet plus the
        // return shown before closing.
        assertEquals(60 + shown, all(after(out, "inventory:"), "(\\d+) Emerald").stream().mapToInt(Integer::intValue).sum(), out);
    }

    @Test
    void theHistoryButtonShowsThisPlayersRounds() {
        List<String> script = oreHunt();
        // History opens empty, then two rounds are started and cashed out at once, then History is
        // opened again, and last Bob opens it.
        script.addAll(List.of("click History", "screen", "click Done", "use 2 64 0", "click Start", "click Cash Out", "click Start",
                "click Cash Out", "click History", "screen", "click Done", "player Bob", "use 2 64 0", "click History", "screen"));
        String out = play(script);
        List<String> screens = List.of(out.split("\\+-- screen"));
        assertTrue(screens.get(1).contains("No rounds played yet"), screens.get(1));
        assertTrue(screens.get(2).contains("| 1.  2  2  0") && screens.get(2).contains("| 2.  2  2  0"), screens.get(2));
        // Bob sees no rounds, so history is kept per player, and the output ends on this screen's
        // Done button.
        assertTrue(screens.get(3).contains("No rounds played yet") && out.endsWith("[Done]\n"), screens.get(3));
    }

    @Test
    void aFullSizeMachineFillsItsPartsWhichOpenAndBreakIt() {
        // Stone at 2 65 4 leaves the machine at z 3 placed with full_size=false, while the one at
        // z 0 is full size and fills parts at z 1 and y 65.
        String out = play("give slot_machine 2", "give stone 2", "place stone 2 65 4", "place slot_machine 2 64 3 west",
                "place slot_machine 2 64 0 west", "place stone 2 64 1", "use 2 65 1", "screen", "esc", "break 2 65 1",
                "use 2 64 0", "use 2 65 0", "place stone 2 64 1");
        assertTrue(out.contains("placed ore_casino:slot_machine[facing=east,full_size=false] at 2 64 3"), out);
        assertTrue(out.contains("placed ore_casino:slot_machine[facing=east,full_size=true] at 2 64 0"), out);
        // Stone cannot go where a part stands, and using the upper part opens the machine's
        // screen.
        assertTrue(out.contains("(could not place minecraft:stone at 2 64 1)") && after(out, "> use 2 65 1").contains("| Slot Machine"), out);
        assertTrue(out.contains("broke ore_casino:furniture_part at 2 65 1"), out);
        // Breaking one part removes the whole machine, so using its old blocks does nothing and
        // stone now fits where the part stood.
        assertTrue(after(out, "> use 2 64 0").startsWith("> use 2 64 0\n(nothing happens)\n> use 2 65 0\n(nothing happens)"), out);
        assertTrue(out.endsWith("placed minecraft:stone at 2 64 1\n"), out);
    }

    @Test
    void theVolumeButtonCyclesAndIsSaved() throws Exception {
        Path file = Path.of("config", "block-jackpot-client.json");
        Files.deleteIfExists(file);
        List<String> script = oreHunt();
        // The button shows the current volume and cycles from 100 to 50 to 0, so after the 50%
        // click Start plays at 0 and prints no sound.
        script.addAll(List.of("click Vol 100%", "click Vol 50%", "click Start"));
        String first = play(script);
        assertTrue(first.contains("[sound]") && !after(first, "> click Vol 50%").contains("[sound]"), first);
        // The saved volume of 0 is read back from the client config with Gson.
        assertEquals(0, com.google.gson.JsonParser.parseString(Files.readString(file)).getAsJsonObject().get("machineVolume").getAsInt());
        List<String> again = oreHunt();
        // A new run starts from the saved 0%, and one click wraps it to 100%, so the sound plays
        // at volume 1.00.
        again.addAll(List.of("click Vol 0%", "click Start", "screen"));
        String second = play(again);
        assertTrue(second.contains("[sound] minecraft:f_12442_ (volume 1.00") && second.contains("[Vol 100%]"), second);
        Files.delete(file);
    }

    @Test
    void oreHuntPaysFairOddsLessTheEdgeCappedAtSixteenTimes() {
        // Arguments are bet, TNT count, tiles revealed and edge percent on 16 tiles. With 2 TNT,
        // one reveal has fair odds of 16/14, so bet 10 makes 11.4, which pays 11. A 25% edge gives
        // 8.57, which pays 8. A 90% edge, clamped to 25, also pays 8.
        assertEquals(11, OreHuntRules.payout(10, 2, 1, 0));
        assertEquals(8, OreHuntRules.payout(10, 2, 1, 25));
        assertEquals(8, OreHuntRules.payout(10, 2, 1, 90));
        // With 6 TNT, all ten safe tiles would pay far more than 16 times, so the cap holds it at
        // 160. No reveals returns the bet, and eleven reveals exceed the ten safe tiles, so the
        // call throws.
        assertEquals(160, OreHuntRules.payout(10, 6, 10, 0));
        assertEquals(10, OreHuntRules.payout(10, 6, 0, 5));
        assertThrows(IllegalArgumentException.class, () -> OreHuntRules.payout(10, 6, 11, 0));
        int[] draws = {15, 0, 3};
        int[] next = {0};
        // The draws 15, 0 and 3 are fed in order, each reduced by the bound asked for, and a
        // three-TNT board must have exactly three bits set.
        int board = OreHuntRules.board(3, bound -> draws[next[0]++] % bound);
        assertEquals(3, Integer.bitCount(board));
        // valid is called with 3, the board and every other of the 16 tile bits.
        assertTrue(OreHuntRules.valid(3, board, ~board & 0xFFFF));
    }
}
