// Stand-in for play-services' TaskCompletionSource (owns a task and completes it).
package tasks;

public class TaskSource {
    public final PendingTask task = new PendingTask();

    public void finish() {
        this.task.complete();
    }
}
