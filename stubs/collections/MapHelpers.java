// Stand-in for Kotlin's mapCapacity and putAll(pairs) map helpers.
package collections;

import java.util.Map;

import tuples.KeyValue;

public final class MapHelpers {
    // The initial capacity that holds expectedSize entries without a rehash at load factor 0.75.
    public static int capacityFor(int expectedSize) {
        if (expectedSize < 0) {
            return expectedSize;
        } else if (expectedSize < 3) {
            return expectedSize + 1;
        } else if (expectedSize < (1 << 30)) {
            return (int) (expectedSize / 0.75f + 1.0f);
        } else {
            return Integer.MAX_VALUE;
        }
    }

    public static void putPairs(Map<String, Object> map, KeyValue[] pairs) {
        for (KeyValue pair : pairs) {
            map.put(pair.key, pair.value);
        }
    }
}
