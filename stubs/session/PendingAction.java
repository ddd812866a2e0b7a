// Stand-in for an action a session runs once it is connected.
package session;

public interface PendingAction extends Runnable {
}
