// Stand-in for the messaging client's token fetch: o is the installations handle, j() fetches again.
package a6;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class wb_2 {
    public final Object o;
    public final Callable<?> fetch;
    public final Executor executor;

    public wb_2(Object installations, Callable<?> fetch, Executor executor) {
        this.o = installations;
        this.fetch = fetch;
        this.executor = executor;
    }

    /** Starts a new fetch on the executor; the returned g6.h_2 task completes with its outcome. */
    public Object j() {
        g6.i source = new g6.i();
        this.executor.execute(() -> {
            try {
                source.d(this.fetch.call());
            } catch (Exception e) {
                source.c(e);
            }
        });
        return source.a;
    }
}
