// Stand-in for Kotlin's MapsKt.mapOf (a map from pairs, in their order).
package qa;

import java.util.LinkedHashMap;
import java.util.Map;

public final class s_2 {
    public static Map<Object, Object> d(pa.d_2... pairs) {
        Map<Object, Object> map = new LinkedHashMap<>();
        for (pa.d_2 pair : pairs) {
            map.put(pair.a, pair.b);
        }
        return map;
    }
}
