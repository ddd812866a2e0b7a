package app.audio2;

import java.util.List;

/**
 * Watches one input device by id (0 watches none); notified records that its loss was reported.
 */
public final class DeviceWatcher {
    public final int deviceId;
    public boolean notified;

    public DeviceWatcher(int deviceId) {
        this.deviceId = deviceId;
    }

    /** True when the watched device is among the given ids. */
    public boolean matches(List deviceIds) {
        return this.deviceId != 0 && deviceIds.contains(this.deviceId);
    }
}
