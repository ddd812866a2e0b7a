package videoplayer.pigeon;

/**
 * The codec shared by the video player's pigeon API messages (PigeonConstants.messageCodec).
 */
public final class ApiCodec {
    public static final ApiCodec INSTANCE = new ApiCodec();

    private ApiCodec() {
    }
}
