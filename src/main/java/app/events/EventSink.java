package app.events;

/**
 * Receives events meant for the Dart side.
 */
public interface EventSink {
    void success(Object event);
}
