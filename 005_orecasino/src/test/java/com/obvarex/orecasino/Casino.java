/*
 * Static helpers for the casino tests: play joins commands with newlines and runs them through
 * Main.play, openMachine builds an owner's setup commands, and all and after pick numbers and
 * tails out of the printed text.
 */
package com.obvarex.orecasino;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.main.Main;

/** Runs the stand-in game with the casino on a script, and reads numbers off what it printed. */
final class Casino {
    private Casino() {
    }

    static String play(String... lines) {
        return Main.play(String.join("\n", lines));
    }

    static String play(List<String> lines) {
        return Main.play(String.join("\n", lines));
    }

    /** The owner "Player" places the machine at x 2 y 64 z, banks 64 per deposit, opens it and closes the screen. */
    static List<String> openMachine(String machine, int z, int deposits) {
        // Exactly 64 emeralds are given per deposit, so every Deposit 64 click has items; sneaking
        // on use opens the owner screen rather than the play screen.
        List<String> lines = new ArrayList<>(List.of("give " + machine, "give emerald " + 64 * deposits,
                "place " + machine + " 2 64 " + z + " west", "use 2 64 " + z + " sneak"));
        lines.addAll(Collections.nCopies(deposits, "click Deposit 64"));
        lines.addAll(List.of("click Open", "esc"));
        return lines;
    }

    /** Every whole number the pattern's first group matched, in order. */
    static List<Integer> all(String out, String regex) {
        List<Integer> values = new ArrayList<>();
        // Group 1 must match digits only; a pattern without a group, or a number too big for int,
        // makes the loop throw.
        Matcher matcher = Pattern.compile(regex).matcher(out);
        while (matcher.find()) values.add(Integer.parseInt(matcher.group(1)));
        return values;
    }

    /** The text printed after the last line that starts with the marker. */
    static String after(String out, String marker) {
        // The result starts with the marker itself; if the marker never appears, lastIndexOf gives
        // -1 and substring throws.
        return out.substring(out.lastIndexOf(marker));
    }
}
