package app.overlay;

/**
 * Answers "telesia/system": the Dart side's "ready" call releases the waiting events; every other
 * call goes to OverlayBridge.handleMethodCall.
 */
public final class ChannelBridge {
    public static void handleCall(z9.q_2 channel, z9.m_2 call, y9.i result) {
        if ("ready".equals(call.a)) {
            // Events go out on the channel Dart said ready on.
            EventBus.channel = channel;
            EventBus.flush();
            result.success(true);
            return;
        }
        try {
            if (!OverlayBridge.handleMethodCall(EventBus.appContext, call, result)) {
                result.notImplemented();
            }
        } catch (Throwable e) {
            String message = e.getMessage();
            result.error("failed", message != null ? message : e.toString(), null);
        }
    }
}
