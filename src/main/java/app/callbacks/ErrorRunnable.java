package app.callbacks;

import videoplayer.events.MainThreadResult;

/**
 * Posted by MainThreadResult.error: reports the error to the wrapped sink on the main thread. Every
 * kind (1, 4 and 5) reports it the same way.
 */
public final class ErrorRunnable implements Runnable {
    public final MainThreadResult target;
    public final String code;
    public final String message;
    public final Object details;
    public final int kind;

    public ErrorRunnable(MainThreadResult target, String code, String message, Object details, int kind) {
        this.target = target;
        this.code = code;
        this.message = message;
        this.details = details;
        this.kind = kind;
    }

    @Override
    public void run() {
        this.target.sink.error(this.code, this.message, this.details);
    }
}
