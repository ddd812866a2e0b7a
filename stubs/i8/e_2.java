// Stand-in for ML Kit's ModelResource (a shared model with a user count and a serial task queue).
package i8;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

public class e_2 {
    public final TaskQueue a = new TaskQueue();
    public final AtomicInteger b = new AtomicInteger(0);

    /** Stand-in for ML Kit's TaskQueue: runs submitted tasks one at a time, in order. */
    public static final class TaskQueue {
        private final ArrayDeque<Object[]> pending = new ArrayDeque<>();
        private boolean running;

        public void i(Runnable task, Executor executor) {
            synchronized (pending) {
                pending.add(new Object[] {task, executor});
                if (running) return;
                running = true;
            }
            next();
        }

        private void next() {
            Object[] entry;
            synchronized (pending) {
                entry = pending.poll();
                if (entry == null) {
                    running = false;
                    return;
                }
            }
            Runnable task = (Runnable) entry[0];
            ((Executor) entry[1]).execute(() -> {
                try {
                    task.run();
                } finally {
                    next();
                }
            });
        }
    }
}
