package app.playback.tracks;

/**
 * The track selector; it holds the current parameters its track factories are built with.
 */
public final class TrackSelector {
    public volatile TrackParameters parameters;

    public TrackSelector(TrackParameters parameters) {
        this.parameters = parameters;
    }
}
