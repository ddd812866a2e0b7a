package app.tasks;

/**
 * A pending request; its task source is completed (taskSource.d(null)) once the task it waits on
 * has finished, as DispatchHandler kind 3 does.
 */
public final class PendingRequest {
    public final g6.i taskSource = new g6.i();
}
