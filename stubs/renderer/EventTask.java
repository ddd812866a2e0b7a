// Stand-in for media3's AudioRendererEventListener.EventDispatcher lambdas (kind 8: audio sink error).
package renderer;

import support.HandlerHolder;

public final class EventTask implements Runnable {
    public final HandlerHolder dispatcher;
    public final Exception error;
    public final int kind;

    public EventTask(HandlerHolder dispatcher, Exception error, int kind) {
        this.dispatcher = dispatcher;
        this.error = error;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 8:
                this.dispatcher.listener.onAudioSinkError(this.error);
                return;
            default:
                throw new IllegalStateException("Unknown event kind " + this.kind);
        }
    }
}
