/*
 * Holds separate weak-keyed maps for client and server, so entries drop once their key is
 * unreachable.
 */
package com.obvarex.aerial_rockets;

import java.util.Map;
import java.util.WeakHashMap;

final class SideScopedCache<K, V>
{
    private final Map<K, V> client = new WeakHashMap<>();
    private final Map<K, V> server = new WeakHashMap<>();

    Map<K, V> on(boolean isClient) {
        return isClient ? client : server;
    }
}
