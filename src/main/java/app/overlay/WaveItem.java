package app.overlay;

/**
 * A swipe trail from (startX, startY) to (endX, endY). The head travels for travelTime ms and then
 * fades at the end point over 450 ms.
 */
public final class WaveItem extends TimedAnimation {
    public final float startX;
    public final float startY;
    public final float endX;
    public final float endY;
    public final long travelTime;

    public WaveItem(float startX, float startY, float endX, float endY, long travelTime) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.travelTime = travelTime;
    }

    @Override // app.overlay.TimedAnimation
    public final long getDuration() {
        return this.travelTime + 450L;
    }
}
