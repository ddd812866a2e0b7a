// Stand-in for Flutter's MethodCall: a method name and its arguments (a Map, a JSONObject or null).
package z9;

import java.util.Map;
import org.json.JSONObject;

public final class m_2 {
    public final String a;
    public final Object b;

    public m_2(String method, Object arguments) {
        this.a = method;
        this.b = arguments;
    }

    /** The argument under key, or null when there is none. */
    @SuppressWarnings("unchecked")
    public <T> T a(String key) {
        if (b == null) {
            return null;
        }
        if (b instanceof Map) {
            return (T) ((Map<?, ?>) b).get(key);
        }
        if (b instanceof JSONObject) {
            Object value = ((JSONObject) b).opt(key);
            return value == JSONObject.NULL ? null : (T) value;
        }
        throw new ClassCastException(b.getClass().getName() + " holds no keyed arguments");
    }
}
