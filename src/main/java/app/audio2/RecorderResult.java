package app.audio2;

/**
 * The outcome of routing to a device: DeviceResult or ErrorResult.
 */
public interface RecorderResult {
}
