// Stand-in for a session connector: runs its pending action once connected, or disconnects.
package session;

public class Connector {
    // The action to run once the connection is up; null when there is none.
    public PendingAction pending;
    public boolean connected = true;

    public void disconnect() {
        this.connected = false;
        this.pending = null;
    }
}
