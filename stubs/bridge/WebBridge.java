// Stand-in for a Flow collector wrapper: kind 0 hands every value on to the wrapped collector.
package bridge;

import flow.ContentSource;

import kotlin.coroutines.Continuation;

public final class WebBridge implements ContentSource {
    public final ContentSource downstream;
    public final int kind;

    public WebBridge(ContentSource downstream, int kind) {
        this.downstream = downstream;
        this.kind = kind;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        return this.downstream.emit(value, continuation);
    }
}
