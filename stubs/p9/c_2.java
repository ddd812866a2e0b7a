// Stand-in for the Flutter engine (the host): holds the Dart executor and its messenger; no Dart VM runs here.
package p9;

import android.content.Context;
import java.util.List;

public class c_2 {
    /** Stand-in for DartExecutor: the messenger q and the entrypoint it runs. */
    public static final class Executor {
        public final Object q = new j7.i();
        public q9.a_2 entrypoint;

        /** executeDartEntrypoint: runs once per engine. */
        public void g(q9.a_2 entrypoint, List<String> arguments) {
            if (this.entrypoint == null) {
                this.entrypoint = entrypoint;
            }
        }
    }

    public final Context a;
    public final Executor c = new Executor();

    public c_2(Context context) {
        this.a = context;
        ((d2.p_2) a8.h_2.C().m_3).b = true;
    }
}
