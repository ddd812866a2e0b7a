package app.overlay;

/**
 * Adds one wave to the ripple overlay, but only if token still equals baseTime.
 */
public final class AddRippleRunnable implements Runnable {
    public final long generation;
    public final OverlayController view;
    public final float x;
    public final float y;
    public final float birth;
    public final float direction;
    public final long token;

    public AddRippleRunnable(long token, OverlayController view, float x, float y, float birth, float direction, long generation) {
        this.token = token;
        this.view = view;
        this.x = x;
        this.y = y;
        this.birth = birth;
        this.direction = direction;
        this.generation = generation;
    }

    @Override // java.lang.Runnable
    public final void run() {
        long j = this.token;
        OverlayController view = this.view;

        float x = this.x;
        float y = this.y;
        float birth = this.birth;
        float direction = this.direction;
        long generation = this.generation;

        // Skip the ripple if the base time changed since it was scheduled
        if (j == TimeOverride.baseTime) {
            // ensureOverlay may give null, and then the ripple is dropped.
            TouchRippleView touchRippleViewEnsureOverlay = view.ensureOverlay();
            if (touchRippleViewEnsureOverlay != null) {
                WaveItem waveItem = new WaveItem(x, y, birth, direction, generation);
                touchRippleViewEnsureOverlay.ripples.add(waveItem);
                // Requests a redraw on the next frame so the new wave shows.
                touchRippleViewEnsureOverlay.postInvalidateOnAnimation();
            }
        }
    }
}
