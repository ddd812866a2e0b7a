package app.tasks;

/**
 * A pending request; its task source b is completed (b.d(null)) once the task it waits on has
 * finished, as DispatchHandler kind 3 does.
 */
public final class v0_2 {
    public final g6.i b = new g6.i();
}
