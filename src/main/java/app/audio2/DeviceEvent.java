package app.audio2;

/**
 * The event a RecorderEngine reports when the input device it records from goes away.
 */
public final class DeviceEvent {
    public static final DeviceEvent INSTANCE = new DeviceEvent();

    private DeviceEvent() {
    }
}
