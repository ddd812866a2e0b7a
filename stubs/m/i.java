// Stand-in for Flutter's FlutterEngineCache: engines kept by id.
package m;

import java.util.HashMap;

public class i {
    public static i n;
    public final Object m_3 = new HashMap<String, Object>();

    public i(int kind) {
    }
}
