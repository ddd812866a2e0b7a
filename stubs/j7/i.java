// Stand-in for Flutter's DartExecutor messenger: routes method calls by channel name between the app's handlers and the Dart side.
package j7;

import java.util.HashMap;
import java.util.Map;
import z9.f_2;
import z9.m_2;
import z9.o_2;
import z9.p_2;

public class i implements f_2 {
    /** The Dart side: it receives what the app sends (in runs, the launcher). */
    public interface DartSide {
        void onCall(String channel, m_2 call, p_2 reply);
    }

    public DartSide dart;
    private final Map<String, o_2> handlers = new HashMap<>();

    @Override
    public void setHandler(String channel, o_2 handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, m_2 call, p_2 reply) {
        if (dart != null) {
            dart.onCall(channel, call, reply);
        } else if (reply != null) {
            reply.notImplemented();
        }
    }

    /** A call from the Dart side to the app's handler of that channel. */
    public void receive(String channel, m_2 call, p_2 reply) {
        o_2 handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMethodCall(call, reply);
        }
    }
}
