// Stand-in for a callback holder that keeps the object a dispatched result is meant for.
package callbacks;

public class CallbackHolder {
    public final Object target;

    public CallbackHolder(Object target) {
        this.target = target;
    }
}
