// Stand-in for FragmentManager: its pending launched-for-result requests and its fragment store.
package androidx.fragment.app;

import java.util.ArrayDeque;
import java.util.HashMap;

public final class p0_2 {
    public final ArrayDeque<l0_2> E = new ArrayDeque<>();
    public final Store c = new Store();

    /** Stand-in for FragmentStore: active fragments by their "who" id. */
    public static final class Store {
        public final HashMap<String, v_2> a = new HashMap<>();

        public v_2 w(String who) {
            return this.a.get(who);
        }
    }
}
