package app.events;

import java.util.ArrayList;

import videoplayer.pigeon.VideoEventStreamHandler;

/**
 * Queues events until the Dart side listens, then delivers them in order. streamHandler wraps the
 * channel's z9.g_2 sink while a listener is attached and is null otherwise.
 */
public final class EventStreamController implements EventSink {
    public VideoEventStreamHandler streamHandler;
    private final ArrayList<Object> queue = new ArrayList<>();

    @Override
    public void success(Object event) {
        this.queue.add(event);
        onStreamHandlerChanged();
    }

    /** Flushes the queue to the attached sink; with none attached, events keep waiting. */
    public void onStreamHandlerChanged() {
        if (this.streamHandler == null) {
            return;
        }
        z9.g_2 sink = (z9.g_2) this.streamHandler.target;
        for (Object event : this.queue) {
            sink.success(event);
        }
        this.queue.clear();
    }
}
