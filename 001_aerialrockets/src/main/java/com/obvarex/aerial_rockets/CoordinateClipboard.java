/*
 * Parses pasted coordinate text into a whole-number X, an optional Y and a Z. It first removes a
 * trailing parenthesised dimension, which must name the overworld, and then removes surrounding
 * square brackets. Next it tries the three-number forms, plain or with x/y/z labels, and only then
 * the two-number X Z forms, which leave Y null. Every rejection throws IllegalArgumentException
 * with a message meant for the player.
 */
package com.obvarex.aerial_rockets;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CoordinateClipboard {
    /**
     * Allowing at most nine digits keeps every value within int range, so Integer.parseInt cannot
     * overflow (999999999 is below 2147483647).
     */
    private static final String N = "(-?\\d{1,9})";
    private static final Pattern XYZ = Pattern.compile("^" + N + "(?:\\s*,\\s*|\\s+)" + N + "(?:\\s*,\\s*|\\s+)" + N + "$");
    private static final Pattern XZ = Pattern.compile("^" + N + "(?:\\s*,\\s*|\\s+)" + N + "$");
    private static final Pattern LABEL_XYZ = Pattern.compile("^x\\s*[:=]\\s*(-?\\d{1,9})[\\s,;]+y\\s*[:=]\\s*(-?\\d{1,9})[\\s,;]+z\\s*[:=]\\s*(-?\\d{1,9})$", Pattern.CASE_INSENSITIVE);
    private static final Pattern LABEL_XZ = Pattern.compile("^x\\s*[:=]\\s*(-?\\d{1,9})[\\s,;]+z\\s*[:=]\\s*(-?\\d{1,9})$", Pattern.CASE_INSENSITIVE);
    /**
     * Matches only a parenthesised group at the very end of the text, such as
     * "(minecraft:overworld)".
     */
    private static final Pattern DIMENSION = Pattern.compile("\\s*\\(([^()]+)\\)\\s*$");

    private CoordinateClipboard() {}

    public record Coordinates(int x, Integer y, int z) {}

    public static Coordinates parse(String text) {
        // Long input is rejected before any regex runs.
        if (text == null || text.length() > 256) {
            throw new IllegalArgumentException("Copy X Y Z, or X Z from your map");
        }
        String value = text.strip();
        Matcher dimension = DIMENSION.matcher(value);
        if (dimension.find()) {
            String dim = dimension.group(1).strip().toLowerCase(Locale.ROOT);
            if (!dim.equals("overworld") && !dim.equals("minecraft:overworld")) {
                throw new IllegalArgumentException("Only Overworld targets are supported");
            }
            value = value.substring(0, dimension.start()).strip();
        }
        if (value.startsWith("[") && value.endsWith("]")) {
            value = value.substring(1, value.length() - 1).strip();
        }
        // Three-number forms are tried first. For example, "[100, 64 -200] (overworld)" becomes
        // (100, 64, -200), while "x: 5, z: 7" only matches LABEL_XZ and becomes (5, null, 7).
        for (Pattern pattern : new Pattern[]{XYZ, LABEL_XYZ}) {
            Matcher matcher = pattern.matcher(value);
            if (matcher.matches()) {
                return new Coordinates(
                        Integer.parseInt(matcher.group(1)),
                        Integer.valueOf(matcher.group(2)),
                        Integer.parseInt(matcher.group(3))
                );
            }
        }
        for (Pattern pattern : new Pattern[]{XZ, LABEL_XZ}) {
            Matcher matcher = pattern.matcher(value);
            if (matcher.matches()) {
                return new Coordinates(
                        Integer.parseInt(matcher.group(1)),
                        null,
                        Integer.parseInt(matcher.group(2))
                );
            }
        }
        throw new IllegalArgumentException("Copy whole-number X Y Z, or map X Z");
    }
}
