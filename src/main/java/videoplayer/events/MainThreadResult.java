/*
 * Forwards each result callback (success, error, notImplemented) to the main thread by posting a
 * runnable on a Handler bound to the main Looper, so callers may report results from any thread.
 * The kind fixed at construction picks which runnable and which numeric variant is posted for each
 * callback. All fields are set once in the constructor and never change.
 */
package videoplayer.events;

import app.task.DispatchTask;
import app.tasks.TaskRunnable;
import android.os.Handler;
import android.os.Looper;

import app.callbacks.ErrorRunnable;
import kotlin.jvm.internal.Intrinsics;

import app.runnables.CancelRunnable;
import app.channels.ChannelSink;

import z9.p_2;

public final class MainThreadResult implements p_2 {

    // Selects which callback variant is posted to the main thread.
    public final int kind;

    /**
     * Only read by notImplemented for kinds other than 0 and 1; every other path hands this object
     * to the runnable instead.
     */
    public final ChannelSink sink;

    /**
     * Posting returns at once, so the callback has not yet run when any of the methods below
     * return.
     */
    public final Handler handler;

    /**
     * Any int is accepted, but the callbacks test only 0 and 1, so kind 2 or any other value takes
     * their default branches.
     */
    public MainThreadResult(ChannelSink sink, int kind) {
        this.kind = kind;
        // Every branch stores the same sink and a new main-looper Handler; the kind only changes
        // behaviour in the callbacks.
        switch (kind) {
            case 1:
                this.sink = sink;
                this.handler = new Handler(Looper.getMainLooper());
                break;
            case 2:
                this.sink = sink;
                this.handler = new Handler(Looper.getMainLooper());
                break;
            default:
                this.sink = sink;
                this.handler = new Handler(Looper.getMainLooper());
                break;
        }
    }

    @Override
    public final void error(String errorCode, String errorMessage, Object errorDetails) {
        // Each kind posts the same error data with a different trailing number to the runnable.
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(errorCode, "errorCode");
                this.handler.post(new ErrorRunnable(this, errorCode, errorMessage, errorDetails, 1));
                return;
            case 1:
                Intrinsics.checkNotNullParameter(errorCode, "errorCode");
                this.handler.post(new ErrorRunnable(this, errorCode, errorMessage, errorDetails, 4));
                return;
            // Unlike kinds 0 and 1, this kind does not null-check errorCode before posting.
            default:
                this.handler.post(new ErrorRunnable(this, errorCode, errorMessage, errorDetails, 5));
                return;
        }
    }

    @Override
    public final void notImplemented() {
        int kind = this.kind;
        ChannelSink channelSink = this.sink;
        // For kinds other than 0 and 1 the posted runnable receives the sink rather than this
        // object.
        switch (kind) {
            case 0:
                this.handler.post(new TaskRunnable(21, this));
                return;
            case 1:
                this.handler.post(new TaskRunnable(28, this));
                return;
            default:
                this.handler.post(new CancelRunnable(3, channelSink));
                return;
        }
    }

    @Override
    public final void success(Object result) {
        // The result is handed unchanged to the posted task; nothing runs synchronously here.
        switch (this.kind) {
            case 0:
                this.handler.post(new DispatchTask(2, this, result));
                return;
            case 1:
                this.handler.post(new DispatchTask(15, this, result));
                return;
            default:
                this.handler.post(new DispatchTask(22, this, result));
                return;
        }
    }
}
