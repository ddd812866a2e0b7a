// Stand-in for Kotlin's Function1 as a one-argument callback (invoke).
package functions;

public interface ValueCallback {
    Object invoke(Object value);
}
