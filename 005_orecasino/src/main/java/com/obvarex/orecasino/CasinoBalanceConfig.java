/*
 * Holds the casino balance settings in static fields and exposes them through static getters. The
 * synchronized load reads a JSON file from the config folder when one exists, replaces each
 * setting key by key with a checked value, and validates the wager list against the item registry.
 * It then rewrites the file in a fixed form with every key present. Any exception during load is
 * logged, and fields already assigned keep their new values. The other fields keep theirs.
 */
package com.obvarex.orecasino;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class CasinoBalanceConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The path is relative, so it resolves against the process working directory.
     */
    private static final Path FILE = Path.of("config", "block-jackpot-casino-machines.json");

    /**
     * These defaults stay in force until a load assigns a value, and a later load keeps the
     * current value for any key that is missing or unreadable.
     */
    private static int slotWinChanceScalePercent = 65;
    private static int derbyWinChanceScalePercent = 75;
    private static int rouletteWinChanceScalePercent = 75;
    private static int oreHuntHouseEdgePercent = 5;
    /**
     * This list is used when wagerItems is absent, is not an array, or holds no valid entry, and
     * load resets to it first.
     */
    private static final List<Item> DEFAULT_WAGER_ITEMS = List.of(
            Items.f_42413_, Items.f_151052_, Items.f_42416_, Items.f_42417_, Items.f_42451_,
            Items.f_42534_, Items.f_42415_, Items.f_42616_, Items.f_42418_
    );
    private static List<Item> wagerItems = DEFAULT_WAGER_ITEMS;

    private CasinoBalanceConfig() {
    }

    public static synchronized void load() {
        try {
            // Reset first, so a read that fails partway leaves the default wager list rather than
            // the list from an earlier load. The four percent fields are not reset: a missing or
            // unreadable key keeps the value from before this call.
            wagerItems = DEFAULT_WAGER_ITEMS;
            // The directory must exist before saveNormalized can write, and an existing directory
            // is not an error.
            Files.createDirectories(FILE.getParent());
            // With no file, reading is skipped and the current values are written out as a new
            // file.
            if (Files.isRegularFile(FILE)) {
                try (Reader reader = Files.newBufferedReader(FILE)) {
                    // A top level that is not a JSON object throws here, after wagerItems has been
                    // reset but before any percent changes.
                    JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                    slotWinChanceScalePercent = readPercent(root, "slotWinChanceScalePercent", slotWinChanceScalePercent);
                    derbyWinChanceScalePercent = readPercent(root, "derbyWinChanceScalePercent", derbyWinChanceScalePercent);
                    rouletteWinChanceScalePercent = readPercent(root, "rouletteWinChanceScalePercent", rouletteWinChanceScalePercent);
                    // The value is clamped to 0-100 by readPercent and then passed through
                    // OreHuntRules.edge before it is stored.
                    oreHuntHouseEdgePercent = OreHuntRules.edge(readPercent(root, "oreHuntHouseEdgePercent", oreHuntHouseEdgePercent));
                    wagerItems = readWagerItems(root);
                }
            }
            // This runs whether or not a file was read, so the first load creates the file. Keys
            // the code does not read are dropped, and out-of-range numbers are written back
            // clamped.
            saveNormalized();
            System.out.println("[Block Jackpot: Casino Machines] Balance config: slot="
                    + slotWinChanceScalePercent + "%, derby=" + derbyWinChanceScalePercent
                    + "%, roulette=" + rouletteWinChanceScalePercent
                    + "%, wager items=" + wagerItems.size() + ".");
        } catch (Exception exception) {
            System.err.println("[Block Jackpot: Casino Machines] Could not load " + FILE
                    + "; using safe defaults. " + exception.getMessage());
        }
    }

    /**
     * A present key is clamped, so 150 becomes 100 and -5 becomes 0. A value that makes the read
     * throw, such as an object, falls back to the current setting.
     */
    private static int readPercent(JsonObject root, String key, int fallback) {
        if (!root.has(key)) {
            return fallback;
        }
        try {
            return clamp(root.get(key).getAsInt());
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    private static List<Item> readWagerItems(JsonObject root) {
        if (!root.has("wagerItems") || !root.get("wagerItems").isJsonArray()) {
            return DEFAULT_WAGER_ITEMS;
        }

        // The LinkedHashSet drops repeated items and keeps the first position of each, so the file
        // order becomes the wager order.
        Set<Item> accepted = new LinkedHashSet<>();
        List<String> rejected = new ArrayList<>();
        for (JsonElement element : root.getAsJsonArray("wagerItems")) {
            // Non-string entries are recorded by their JSON text for the warning.
            if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) {
                rejected.add(element.toString());
                continue;
            }

            String value = element.getAsString();
            ResourceLocation id = ResourceLocation.m_135820_(value);
            // Each string must give a non-null ID that the item registry contains.
            if (id == null || !BuiltInRegistries.f_257033_.m_7804_(id)) {
                rejected.add(value);
                continue;
            }

            Item item = BuiltInRegistries.f_257033_.m_7745_(id);
            // The item equal to Items.f_41852_ is rejected even though its ID exists.
            if (item == Items.f_41852_) {
                rejected.add(value);
            } else {
                accepted.add(item);
            }
        }

        // All rejected entries are reported together in one log line.
        if (!rejected.isEmpty()) {
            System.err.println("[Block Jackpot: Casino Machines] Ignored invalid wager item IDs: "
                    + String.join(", ", rejected));
        }

        // For example, ["nosuch:item", 5] rejects both entries, leaves accepted empty, and returns
        // the defaults, so the wager list is never empty.
        if (accepted.isEmpty()) {
            System.err.println("[Block Jackpot: Casino Machines] wagerItems contained no valid items; restoring the default wager list.");
            return DEFAULT_WAGER_ITEMS;
        }
        return List.copyOf(accepted);
    }

    private static void saveNormalized() throws IOException {
        JsonObject root = new JsonObject();
        // The description key is written on every save, but nothing reads it back.
        root.addProperty("_description", "Win chance values use 0-100. "
                + "wagerItems accepts namespaced vanilla or modded item IDs. "
                + "Invalid entries are ignored; an empty valid list restores defaults. Restart after editing.");
        root.addProperty("slotWinChanceScalePercent", slotWinChanceScalePercent);
        root.addProperty("derbyWinChanceScalePercent", derbyWinChanceScalePercent);
        root.addProperty("rouletteWinChanceScalePercent", rouletteWinChanceScalePercent);
        root.addProperty("oreHuntHouseEdgePercent", oreHuntHouseEdgePercent);
        JsonArray configuredWagerItems = new JsonArray();
        // Each ID is rebuilt from the registry key of the accepted item, so the rewritten list
        // holds only accepted entries.
        for (Item item : wagerItems) {
            configuredWagerItems.add(BuiltInRegistries.f_257033_.m_7981_(item).toString());
        }
        root.add("wagerItems", configuredWagerItems);
        // Opening the writer replaces the file's earlier contents.
        try (Writer writer = Files.newBufferedWriter(FILE)) {
            GSON.toJson(root, writer);
        }
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(100, value));
    }

    /**
     * A scale of 100 or more always allows a win, and 0 or less never does. Otherwise the random
     * draw with bound 100 must come out below the scale, so a scale of 65 passes only on draws
     * below 65.
     */
    public static boolean allowsWin(RandomSource random, int scalePercent) {
        return scalePercent >= 100
                || (scalePercent > 0 && random.m_188503_(100) < scalePercent);
    }

    public static int slotWinChanceScalePercent() {
        return slotWinChanceScalePercent;
    }

    public static int derbyWinChanceScalePercent() {
        return derbyWinChanceScalePercent;
    }

    public static int rouletteWinChanceScalePercent() {
        return rouletteWinChanceScalePercent;
    }

    /** The Ore Hunt house edge; the paytable clamps it to 0-25. */
    public static int oreHuntHouseEdgePercent() {
        return oreHuntHouseEdgePercent;
    }

    public static int wagerItemCount() {
        return wagerItems.size();
    }

    /**
     * floorMod wraps any index into range, so with 9 items an index of -1 gives item 8 and 10
     * gives item 1. The list cannot be empty, so the modulus is never zero.
     */
    public static Item wagerItem(int index) {
        return wagerItems.get(Math.floorMod(index, wagerItems.size()));
    }
}
