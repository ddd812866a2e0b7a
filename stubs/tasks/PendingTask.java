// Stand-in for play-services' Task (completes once and signals its listeners).
package tasks;

import java.util.ArrayList;

public class PendingTask {
    private final ArrayList<TaskListener> listeners = new ArrayList<>();
    private boolean complete;

    // A listener added after completion is signalled at once.
    public void addListener(TaskListener listener) {
        synchronized (this) {
            if (!this.complete) {
                this.listeners.add(listener);
                return;
            }
        }
        listener.signal(this);
    }

    public synchronized boolean isComplete() {
        return this.complete;
    }

    void complete() {
        ArrayList<TaskListener> waiting;
        synchronized (this) {
            if (this.complete) {
                throw new IllegalStateException("Task is already complete");
            }
            this.complete = true;
            waiting = new ArrayList<>(this.listeners);
            this.listeners.clear();
        }
        for (TaskListener listener : waiting) {
            listener.signal(this);
        }
    }
}
