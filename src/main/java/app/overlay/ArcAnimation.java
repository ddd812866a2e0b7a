package app.overlay;

import android.graphics.RectF;

public final class ArcAnimation extends TimedAnimation {
    public final RectF bounds;
    public final long duration;

    public ArcAnimation(RectF rectF) {
        this.bounds = rectF;
        // A fixed 1100 ms, whatever the bounds.
        this.duration = 1100L;
    }

    @Override // app.overlay.TimedAnimation
    public final long getDuration() {
        return this.duration;
    }
}
