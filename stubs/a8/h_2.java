// Stand-in for Flutter's FlutterInjector: the process-wide loader.
package a8;

public final class h_2 {
    private static h_2 instance;
    public final Object m_3 = new d2.p_2();

    public static synchronized h_2 C() {
        if (instance == null) {
            instance = new h_2();
        }
        return instance;
    }
}
