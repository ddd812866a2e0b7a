// Stand-in for play-services' Task (completes once).
package tasks;

public class PendingTask {
    private boolean complete;

    synchronized void complete() {
        if (this.complete) {
            throw new IllegalStateException("Task is already complete");
        }
        this.complete = true;
    }
}
