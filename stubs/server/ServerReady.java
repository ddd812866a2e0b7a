// Stand-in for the agent server's ready reply: the health body and the port, as one map.
package server;

import java.util.HashMap;

public final class ServerReady implements Runnable {
    public final y9.i callback;
    public final String health;
    public final int port;

    public ServerReady(y9.i callback, String health, int port) {
        this.callback = callback;
        this.health = health;
        this.port = port;
    }

    @Override
    public void run() {
        HashMap<String, Object> reply = new HashMap<>();
        reply.put("health", this.health);
        reply.put("port", this.port);
        this.callback.success(reply);
    }
}
