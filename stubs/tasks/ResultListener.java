// Stand-in for a listener told of a dispatched result.
package tasks;

public interface ResultListener {
    void onDispatch(Object result);
}
