package app.overlay;

public final class PulseAnimation extends TimedAnimation {
    public final float startValue;
    public final float endValue;
    public final boolean expanded;
    public final long duration;

    public PulseAnimation(float f, float f2, boolean z) {
        this.startValue = f;
        this.endValue = f2;
        this.expanded = z;
        // Expanded pulses run 1300 ms and others run 750 ms.
        this.duration = z ? 1300L : 750L;
    }

    @Override // app.overlay.TimedAnimation
    public final long getDuration() {
        return this.duration;
    }
}
