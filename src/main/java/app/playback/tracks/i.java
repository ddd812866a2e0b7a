package app.playback.tracks;

/**
 * The audio constraint check that every audio track of one group shares: the selector and the
 * parameters it judges by.
 */
public final class i {
    public final u_2 owner;
    public final n_2 params;

    public i(u_2 owner, n_2 params) {
        this.owner = owner;
        this.params = params;
    }
}
