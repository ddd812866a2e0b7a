package app.playback.tracks;

/**
 * Track-selection parameters: the largest video size wanted (Integer.MAX_VALUE for no limit) and
 * whether the viewport may rotate.
 */
public final class TrackParameters {
    public final int maxWidth;
    public final int maxHeight;
    public final boolean orientationMayChange;

    public TrackParameters(int maxWidth, int maxHeight, boolean orientationMayChange) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.orientationMayChange = orientationMayChange;
    }
}
