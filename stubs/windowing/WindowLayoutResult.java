// Stand-in for androidx.window's ConsumerAdapter.Subscription (the remove method, extension and proxy that unregister one listener).
package windowing;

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
}
