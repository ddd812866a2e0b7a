package app.overlay;

import channel.ChannelSink;
import kotlin.jvm.internal.Ref.BooleanRef;

/**
 * Both kinds behave the same way: value reaches the sink at most once.
 */
public final class SuccessOnceRunnable implements Runnable {
    public final int kind;

    public final BooleanRef done;

    public final String value;

    public final ChannelSink sink;

    public SuccessOnceRunnable(BooleanRef booleanRef, ChannelSink channelSink, String value, int kind) {
        this.kind = kind;
        this.done = booleanRef;
        this.sink = channelSink;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ChannelSink channelSink = this.sink;
                String str = this.value;
                BooleanRef booleanRef = this.done;
                // The flag is shared, so the first holder of the same BooleanRef to run wins and
                // later runs do nothing.
                if (!booleanRef.element) {
                    booleanRef.element = true;
                    // The flag is set before the call, so a throwing sink still counts as
                    // delivered, and the exception goes no further.
                    try {
                        channelSink.success(str);
                    } catch (Throwable unused) {
                    }
                }
                break;
            default:
                ChannelSink channelSink2 = this.sink;
                String str2 = this.value;
                BooleanRef booleanRef2 = this.done;
                if (!booleanRef2.element) {
                    booleanRef2.element = true;
                    try {
                        channelSink2.success(str2);
                    } catch (Throwable unused2) {
                    }
                }
                break;
        }
    }
}
