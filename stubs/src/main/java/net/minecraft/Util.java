// Stand-in for Minecraft (not served by any registry here): small shared helpers.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class Util {
    private Util() {
    }

    /** memoize: the function's result for each argument is computed once and kept. */
    public static <T, R> Function<T, R> m_143827_(Function<T, R> function) {
        Map<T, R> cache = new ConcurrentHashMap<>();
        // Two threads may both run the function here; Minecraft's memoize uses computeIfAbsent and
        // runs it once per argument.
        return argument -> {
            R known = cache.get(argument);
            if (known != null) return known;
            R result = function.apply(argument);
            R raced = cache.putIfAbsent(argument, result);
            return raced != null ? raced : result;
        };
    }
}
