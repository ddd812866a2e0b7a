package app.overlay;

/**
 * Adds one wave to the ripple overlay, but only if generation still equals baseTime.
 */
public final class AddRippleRunnable implements Runnable {
    public final long travelTime;
    public final OverlayController view;
    public final float x;
    public final float y;
    public final float endX;
    public final float endY;
    public final long generation;

    public AddRippleRunnable(long generation, OverlayController view, float x, float y, float endX, float endY, long travelTime) {
        this.generation = generation;
        this.view = view;
        this.x = x;
        this.y = y;
        this.endX = endX;
        this.endY = endY;
        this.travelTime = travelTime;
    }

    @Override // java.lang.Runnable
    public final void run() {
        long j = this.generation;
        OverlayController view = this.view;

        float x = this.x;
        float y = this.y;
        float endX = this.endX;
        float endY = this.endY;
        long travelTime = this.travelTime;

        // Skip the ripple if the base time changed since it was scheduled
        if (j == TimeOverride.baseTime) {
            // ensureOverlay may give null, and then the ripple is dropped.
            TouchRippleView touchRippleViewEnsureOverlay = view.ensureOverlay();
            if (touchRippleViewEnsureOverlay != null) {
                WaveItem waveItem = new WaveItem(x, y, endX, endY, travelTime);
                touchRippleViewEnsureOverlay.ripples.add(waveItem);
                // Requests a redraw on the next frame so the new wave shows.
                touchRippleViewEnsureOverlay.postInvalidateOnAnimation();
            }
        }
    }
}
