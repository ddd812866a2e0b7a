package app.overlay;

import android.os.SystemClock;

public abstract class TimedAnimation {
    /**
     * Start uses uptime, so wall-clock changes do not shift it.
     */
    public final long start = SystemClock.uptimeMillis();

    public abstract long getDuration();
}
