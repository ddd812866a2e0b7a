// Stand-in for play-services GmsLogger (a tagged logger).
package k5;

import android.util.Log;

public class e_2 {
    public final String tag;

    public e_2(String tag) {
        this.tag = tag;
    }

    public void a(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
