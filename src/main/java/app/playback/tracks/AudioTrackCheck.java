package app.playback.tracks;

/**
 * The audio constraint check that every audio track of one group shares: the selector and the
 * parameters it judges by.
 */
public final class AudioTrackCheck {
    public final TrackSelector owner;
    public final TrackParameters params;

    public AudioTrackCheck(TrackSelector owner, TrackParameters params) {
        this.owner = owner;
        this.params = params;
    }
}
