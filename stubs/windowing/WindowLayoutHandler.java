// Stand-in for androidx.window's ConsumerAdapter handler: a Consumer proxy's accept goes to the listener.
package windowing;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Arrays;

import layout.LayoutCallback;
import runtime.LayoutListener;

public final class WindowLayoutHandler implements InvocationHandler {
    public final LayoutListener listener;
    public final LayoutCallback callback;

    public WindowLayoutHandler(LayoutListener listener, LayoutCallback callback) {
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        int count = args == null ? 0 : args.length;
        if (name.equals("accept") && count == 1) {
            // An argument of another class throws ClassCastException here.
            this.listener.onLayoutChanged(this.callback.infoType.cast(args[0]));
            return null;
        } else if (name.equals("equals") && count == 1) {
            return proxy == args[0];
        } else if (name.equals("hashCode") && count == 0) {
            return this.listener.hashCode();
        } else if (name.equals("toString") && count == 0) {
            return this.listener.toString();
        }
        throw new UnsupportedOperationException("Unexpected method call object:" + proxy + ", method: " + method + ", args: " + Arrays.toString(args));
    }
}
