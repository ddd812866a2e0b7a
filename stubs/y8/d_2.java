// Stand-in for the record plugin's recorder (its handler, and the capture-engine events it receives).
package y8;

import android.os.Handler;
import android.os.Looper;

public class d_2 {
    public final Handler b = new Handler(Looper.getMainLooper());
    public Object engine;
    public Object lastEvent;

    /** Keeps the engine that reported and its latest event. */
    public void onCaptureEvent(Object engine, Object event) {
        this.engine = engine;
        this.lastEvent = event;
    }
}
