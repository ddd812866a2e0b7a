package videoplayer.pigeon;

/**
 * The codec of the video player's event channels; it carries the same messages as ApiCodec.
 */
public final class EventCodec {
    public static final EventCodec INSTANCE = new EventCodec();

    private EventCodec() {
    }
}
