// Stand-in for Flutter's MethodChannel.Result: the reply to one method call.
package z9;

public interface p_2 {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
