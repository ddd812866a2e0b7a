// Stand-in for androidx.window's ConsumerAdapter.Subscription (unregisters one proxy listener).
package windowing;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class WindowLayoutResult {
    public final Method remove;
    public final Object extension;
    public final Object proxy;

    public WindowLayoutResult(Method remove, Object extension, Object proxy) {
        this.remove = remove;
        this.extension = extension;
        this.proxy = proxy;
    }

    public void dispose() throws IllegalAccessException, InvocationTargetException {
        this.remove.invoke(this.extension, this.proxy);
    }
}
