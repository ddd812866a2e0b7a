package app.overlay;

public final class PulseAnimation extends TimedAnimation {
    public final float startValue;
    public final float endValue;
    public final boolean expanded;
    public final long duration;

    public PulseAnimation(float startValue, float endValue, boolean expanded) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.expanded = expanded;
        // Expanded pulses run 1300 ms and others run 750 ms.
        this.duration = expanded ? 1300L : 750L;
    }

    @Override // app.overlay.TimedAnimation
    public final long getDuration() {
        return this.duration;
    }
}
