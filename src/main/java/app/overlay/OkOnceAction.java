package app.overlay;

import channel.ChannelSink;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.Unit;

/**
 * Replies "ok" on the sink at most once per shared flag.
 */
public final class OkOnceAction implements Function0 {
    public final int kind;

    public final BooleanRef done;

    public final ChannelSink result;

    public OkOnceAction(BooleanRef booleanRef, ChannelSink channelSink, int kind) {
        this.kind = kind;
        this.done = booleanRef;
        this.result = channelSink;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
            default:
                BooleanRef booleanRef = this.done;
                if (!booleanRef.element) {
                    // The flag is set before success is called, so a sink that throws is never
                    // called again.
                    booleanRef.element = true;
                    this.result.success("ok");
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
