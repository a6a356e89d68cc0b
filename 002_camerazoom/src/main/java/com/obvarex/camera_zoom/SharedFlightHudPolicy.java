/*
 * Selection rules for the shared HUD with no game calls. electHost returns the first candidate
 * that passes, or null. visible needs a player, no hidden flag and no open screen. selectRows
 * chooses at most two rows to draw.
 */
package com.obvarex.camera_zoom;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class SharedFlightHudPolicy {
    public static final int WARNING_PRIORITY = 100;

    private SharedFlightHudPolicy() {}

    public static String electHost(List<String> hosts, Predicate<String> complete) {
        for (String host : hosts) {
            if (complete.test(host)) return host;
        }
        return null;
    }

    public static boolean visible(boolean present, boolean hidden, boolean pauseScreen) {
        return present && !hidden && !pauseScreen;
    }

    public static List<Map<String, Object>> selectRows(
            Map<String, List<Map<String, Object>>> providers
    ) {
        // A row needs non-blank string text and numeric priority and colour; invalid rows are
        // dropped but still advance order, so positions match the provider's list.
        record Entry(String provider, int order, String text, int color, int priority) {}
        List<Entry> rows = new ArrayList<>();
        for (var group : providers.entrySet()) {
            if (group.getValue() == null) continue;
            int order = 0;
            for (Map<String, Object> row : group.getValue()) {
                if (row != null
                        && row.get("text") instanceof String text
                        && !text.isBlank()
                        && row.get("priority") instanceof Number priority
                        && row.get("color") instanceof Number color
                ) {
                    rows.add(new Entry(group.getKey(), order, text, color.intValue(),
                            priority.intValue()));
                }
                order++;
            }
        }
        // Highest priority first, then provider id, then position within the provider.
        rows.sort(Comparator.comparingInt(Entry::priority).reversed()
                .thenComparing(Entry::provider).thenComparingInt(Entry::order));
        List<Map<String, Object>> selected = new ArrayList<>(2);
        boolean warningSelected = false;
        for (Entry row : rows) {
            // At most one warning-level row is kept; priorities 120, 110 and 50 yield 120 and 50.
            if (row.priority >= WARNING_PRIORITY && warningSelected) continue;
            selected.add(Map.of("text", row.text, "color", row.color, "priority", row.priority));
            warningSelected |= row.priority >= WARNING_PRIORITY;
            if (selected.size() == 2) break;
        }
        return List.copyOf(selected);
    }
}
