package app.overlay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Events for the Dart side, sent on the "telesia/system" channel on the main thread. Events sent
 * before Dart has said it is ready wait in order and go out when it is.
 */
public final class EventBus {
    public static Context appContext;
    public static volatile boolean ready;
    public static z9.q_2 channel;

    private static final ArrayList<Object[]> pending = new ArrayList<>();
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void send(String name, Object payload) {
        synchronized (pending) {
            if (!ready || channel == null) {
                pending.add(new Object[] {name, payload});
                return;
            }
            post(name, payload);
        }
    }

    /** Marks Dart ready and sends the waiting events, oldest first. */
    public static void flush() {
        synchronized (pending) {
            ready = true;
            if (channel == null) {
                return;
            }
            for (Object[] event : pending) {
                post((String) event[0], event[1]);
            }
            pending.clear();
        }
    }

    // Posted even from the main thread, so an event never overtakes one already queued.
    private static void post(String name, Object payload) {
        final z9.q_2 target = channel;
        main.post(() -> target.b(name, payload, null));
    }
}
