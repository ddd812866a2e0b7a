package app.playback.tracks;

/**
 * The track selector; it holds the current parameters its track factories are built with.
 */
public final class u_2 {
    public volatile n_2 parameters;

    public u_2(n_2 parameters) {
        this.parameters = parameters;
    }
}
