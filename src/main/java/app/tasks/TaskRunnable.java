package app.tasks;

import videoplayer.events.MainThreadResult;

/**
 * Posted by MainThreadResult.notImplemented (kinds 21 and 28): tells the target's sink the method
 * is not implemented, on the main thread.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final MainThreadResult target;

    public TaskRunnable(int kind, MainThreadResult target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        this.target.sink.notImplemented();
    }
}
