package app.overlay;

/** The "telesia/update" channel, and whether LifecycleListener is registered in this process. */
public final class UpdateChannel {
    public static z9.q_2 channel;
    public static boolean lifecycleRegistered;
}
