/*
 * Integer arithmetic for a 16-tile Ore Hunt board, where boards and reveals are 16-bit masks. Risk
 * picks the TNT count and board draws the mine positions. payout scales the wager by the inverse
 * odds of surviving the reveals, less the edge, capped at 16x the wager.
 */
package com.obvarex.orecasino;

import java.util.function.IntUnaryOperator;

public final class OreHuntRules {
    public static final int TILES = 16, MAX_MULTIPLIER = 16; public static final int[] MINES = {2, 4, 6};
    private OreHuntRules() {}
    /**
     * Risk is clamped to 0..2, so -1 gives 2 mines and 5 gives 6.
     */
    public static int mines(int risk) { return MINES[Math.max(0, Math.min(2, risk))]; }
    public static int edge(int percent) { return Math.max(0, Math.min(25, percent)); }
    public static long choose(int n, int k) {
        if (k < 0 || k > n || n < 0 || n > TILES) return 0L; long value = 1L;
        // Multiplying before dividing keeps every step exact. For example, choose(16,2) goes
        // 16*16/1 is wrong; it goes 1*16/1=16, then 16*15/2=120.
        for (int i = 1; i <= Math.min(k, n - k); i++) value = value * (n - i + 1) / i; return value;
    }
    public static int payout(int wager, int mines, int revealed, int edge) {
        if (wager < 1 || wager > 64 || mines < 1 || mines >= TILES || revealed < 0 || revealed > TILES - mines) throw new IllegalArgumentException("Invalid Ore Hunt paytable input");
        // Example: wager 10, 2 mines, 1 reveal, edge 5 gives 10*95*16 / (100*14) = 15200/1400 = 10
        // after integer division.
        if (revealed == 0) return wager; long numerator = (long) wager * (100 - edge(edge)) * choose(TILES, revealed), denominator = 100L * choose(TILES - mines, revealed);
        // With 2 mines and no edge, 5 reveals give 4368/2002, about 2.18x. The 16x cap only bites
        // at higher mine counts and deeper reveals.
        return (int) Math.min(wager * (long) MAX_MULTIPLIER, numerator / denominator);
    }
    public static int board(int mines, IntUnaryOperator random) {
        if (mines < 1 || mines >= TILES) throw new IllegalArgumentException("Invalid TNT count");
        int[] tiles = new int[TILES]; for (int i = 0; i < TILES; i++) tiles[i] = i; int mask = 0;
        // Partial shuffle: only the first mines slots are swapped in, each picked from the tiles
        // not yet chosen. A draw outside [0, TILES - i) throws.
        for (int i = 0; i < mines; i++) { int j = i + random.applyAsInt(TILES - i); if (j < i || j >= TILES) throw new IllegalArgumentException("Random draw out of bounds"); int tile = tiles[j]; tiles[j] = tiles[i]; tiles[i] = tile; mask |= 1 << tile; }
        return mask;
    }
    public static boolean valid(int mines, int board, int reveals) { return (board & ~0xFFFF) == 0 && (reveals & ~0xFFFF) == 0 && Integer.bitCount(board) == mines && (board & reveals) == 0; }
    /**
     * Example: 2 mines after 3 safe reveals gives 11*100/13, about 84.6.
     */
    public static double nextSafeChance(int mines, int reveals) { return (TILES - mines - reveals) * 100.0 / (TILES - reveals); }
}
