// Stand-in for media3's AudioRendererEventListener.EventDispatcher (a handler and the listener it posts to).
package support;

import android.os.Handler;

public class HandlerHolder {
    // Null when events are not forwarded.
    public final Handler handler;
    public final Listener listener;

    public HandlerHolder(Handler handler, Listener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    public interface Listener {
        void onAudioSinkError(Exception error);
    }
}
