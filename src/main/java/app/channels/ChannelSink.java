package app.channels;

/**
 * The method-channel result that MainThreadResult wraps; it adds nothing to z9.p_2.
 */
public interface ChannelSink extends z9.p_2 {
}
