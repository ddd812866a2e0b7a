// Stand-in for a wrapper around the task source a dispatched result finishes.
package tasks;

public class TaskWrapper {
    public final TaskSource task;

    public TaskWrapper(TaskSource task) {
        this.task = task;
    }
}
