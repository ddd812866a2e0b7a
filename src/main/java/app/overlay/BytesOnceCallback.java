package app.overlay;

import android.os.Handler;

import channel.ChannelSink;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.Unit;

/**
 * Delivers the first byte array to the sink. The shared flag makes later results do nothing.
 */
public final class BytesOnceCallback implements Function1 {
    public final BooleanRef done;
    public final ChannelSink callback;
    public final Handler handler;
    public final SuccessOnceRunnable task;

    public BytesOnceCallback(BooleanRef booleanRef, Handler handler, SuccessOnceRunnable timeoutTask, ChannelSink channelSink) {
        this.done = booleanRef;
        this.handler = handler;
        this.task = timeoutTask;
        this.callback = channelSink;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        byte[] bArr = (byte[]) obj;
        BooleanRef booleanRef = this.done;
        if (!booleanRef.element) {
            booleanRef.element = true;
            // The pending timeout task is removed so it cannot run after a result has arrived.
            this.handler.removeCallbacks(this.task);
            this.callback.success(bArr);
        }
        return Unit.INSTANCE;
    }
}
