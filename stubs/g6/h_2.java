// Stand-in for play-services Task: completes once, successfully or with an exception, then runs its failure listeners.
package g6;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class h_2 {
    private boolean complete;
    private Object result;
    private Exception exception;
    private final List<Runnable> failureListeners = new ArrayList<>();

    /** isSuccessful */
    public synchronized boolean f() {
        return this.complete && this.exception == null;
    }

    /** getResult: throws while pending, or with the failure as cause. */
    public synchronized Object d() {
        if (!this.complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (this.exception != null) {
            throw new RuntimeException(this.exception);
        }
        return this.result;
    }

    /** getException */
    public synchronized Exception c() {
        return this.exception;
    }

    /** addOnFailureListener: runs on the executor once the task fails. */
    public h_2 a(Executor executor, d_2 listener) {
        Runnable call = () -> executor.execute(() -> listener.D(this.c()));
        synchronized (this) {
            if (!this.complete) {
                this.failureListeners.add(call);
                return this;
            }
        }
        if (this.exception != null) {
            call.run();
        }
        return this;
    }

    /** Completes the task once; false if it was already complete. */
    boolean complete(Object result, Exception exception) {
        List<Runnable> listeners;
        synchronized (this) {
            if (this.complete) {
                return false;
            }
            this.complete = true;
            this.result = result;
            this.exception = exception;
            listeners = new ArrayList<>(this.failureListeners);
            this.failureListeners.clear();
        }
        if (exception != null) {
            for (Runnable listener : listeners) {
                listener.run();
            }
        }
        return true;
    }
}
