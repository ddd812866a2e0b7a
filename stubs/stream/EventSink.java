// Stand-in for EventChannel.EventSink (where a stream handler sends its events).
package stream;

public interface EventSink {
    void success(Object event);
}
