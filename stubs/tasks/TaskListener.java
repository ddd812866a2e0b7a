// Stand-in for play-services' OnCompleteListener (told when a task completes).
package tasks;

public interface TaskListener {
    void signal(PendingTask task);
}
