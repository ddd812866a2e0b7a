// Stand-in for kotlinx.coroutines CompletableDeferred (completed once).
package sync;

public class Waiter {
    private boolean completed;

    // Only the first completion counts; later ones return false.
    public synchronized boolean complete(Object value) {
        if (this.completed) {
            return false;
        }
        this.completed = true;
        return true;
    }
}
