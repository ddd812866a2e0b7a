// Stand-in for media3's ListenerSet.Event (a = invoke on one listener).
package d1;

public interface k_2 {
    void a(Object listener);
}
