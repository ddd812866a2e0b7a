// Stand-in for DataStore's MutablePreferences (an editable key-to-value map).
package p0;

import java.util.LinkedHashMap;
import java.util.Map;

public class a_2 {
    public final Map<Object, Object> a = new LinkedHashMap<>();

    public void e(Object key, Object value) {
        a.put(key, value);
    }
}
