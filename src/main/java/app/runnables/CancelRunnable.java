package app.runnables;

import app.channels.ChannelSink;

/**
 * Posted by MainThreadResult.notImplemented (kind 3): tells the sink the method is not
 * implemented, on the main thread.
 */
public final class CancelRunnable implements Runnable {
    public final int kind;
    public final ChannelSink sink;

    public CancelRunnable(int kind, ChannelSink sink) {
        this.kind = kind;
        this.sink = sink;
    }

    @Override
    public void run() {
        this.sink.notImplemented();
    }
}
