// Stand-in for Flutter's MethodChannel: a named channel on a messenger.
package z9;

public class q_2 {
    public final f_2 a;
    public final String name;

    public q_2(f_2 messenger, String name) {
        this.a = messenger;
        this.name = name;
    }

    /** setMethodCallHandler */
    public void c(o_2 handler) {
        a.setHandler(name, handler);
    }

    /** invokeMethod: a call to the Dart side; reply may be null. */
    public void b(String method, Object arguments, p_2 reply) {
        a.send(name, new m_2(method, arguments), reply);
    }
}
