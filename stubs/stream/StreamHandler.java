// Stand-in for EventChannel.StreamHandler (takes the sink on listen, drops it on cancel).
package stream;

public interface StreamHandler {
    void setRecorder(EventSink sink);

    void onCancel();
}
