// Stand-in for Flutter's BinaryMessenger: carries method calls between the native side and the Dart side.
package z9;

public interface f_2 {
    /** Installs (or, with null, removes) the native handler of a channel. */
    void setHandler(String channel, o_2 handler);

    /** Sends a call from the native side to the Dart side. */
    void send(String channel, m_2 call, p_2 reply);
}
