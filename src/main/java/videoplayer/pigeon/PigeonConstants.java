/*
 * Exposes the shared ApiCodec instance as a single constant.
 */
package videoplayer.pigeon;

public interface PigeonConstants {
    ApiCodec messageCodec = ApiCodec.INSTANCE;
}
