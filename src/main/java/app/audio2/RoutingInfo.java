package app.audio2;

import android.media.AudioDeviceInfo;

/**
 * A device and whether the recorder is routed to it.
 */
public final class RoutingInfo {
    public final AudioDeviceInfo device;
    public final boolean current;

    public RoutingInfo(AudioDeviceInfo device, boolean current) {
        this.device = device;
        this.current = current;
    }
}
