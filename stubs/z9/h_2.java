// Stand-in for Flutter's EventChannel.StreamHandler (h = onListen).
package z9;

public interface h_2 {
    void h(g_2 sink);

    void onCancel();
}
