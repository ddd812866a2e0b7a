// Stand-in for ML Kit's text-recognizer model resource (runs calls on the model's task queue).
package o8;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class a_2 extends i8.e_2 {
    /** callAfterLoad: queues the call; the task completes with its result or failure. */
    public g6.h_2 a(Executor executor, Callable<?> call, h8.c_2 token) {
        k5.t_2.h(this.b.get() > 0);
        g6.i source = new g6.i();
        this.a.i(() -> {
            if (token.a) {
                source.c(new CancellationException());
                return;
            }
            try {
                source.d(call.call());
            } catch (Exception e) {
                source.c(e);
            }
        }, executor);
        return source.a;
    }
}
