package app.playback.tracks;

/**
 * Track-selection parameters: the largest video size wanted (e by f; Integer.MAX_VALUE for no
 * limit) and whether the viewport may rotate (h).
 */
public final class n_2 {
    public final int e;
    public final int f;
    public final boolean h;

    public n_2(int maxWidth, int maxHeight, boolean orientationMayChange) {
        this.e = maxWidth;
        this.f = maxHeight;
        this.h = orientationMayChange;
    }
}
