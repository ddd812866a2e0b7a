// Stand-in for Flutter's MethodChannel.MethodCallHandler.
package z9;

public interface o_2 {
    void onMethodCall(m_2 call, p_2 result);
}
