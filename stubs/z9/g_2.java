// Stand-in for Flutter's EventChannel.EventSink.
package z9;

public interface g_2 {
    void success(Object event);
}
