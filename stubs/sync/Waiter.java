// Stand-in for kotlinx.coroutines CompletableDeferred (completed once; await blocks until then).
package sync;

import java.util.concurrent.CountDownLatch;

public class Waiter {
    private final CountDownLatch done = new CountDownLatch(1);
    private Object value;

    // Only the first completion counts; later ones return false.
    public synchronized boolean complete(Object value) {
        if (this.done.getCount() == 0) {
            return false;
        }
        this.value = value;
        this.done.countDown();
        return true;
    }

    public Object await() throws InterruptedException {
        this.done.await();
        synchronized (this) {
            return this.value;
        }
    }
}
