// Stand-in for media3's DefaultTrackSelector (holds the current parameters under a lock).
package a2;

public final class u_2 {
    public final Object c = new Object();
    public n_2 f;

    public u_2(n_2 parameters) {
        this.f = parameters;
    }

    public void h(n_2 parameters) {
        synchronized (this.c) {
            this.f = parameters;
        }
    }
}
