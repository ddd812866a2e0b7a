package app.overlay;

public abstract class TimeOverride {
    public static volatile long baseTime;
    // Per-thread override of the base time
    public static final ThreadLocal threadTime = new ThreadLocal();

    public static void clearThreadTime$client_internal() {
        threadTime.remove();
    }

    public static long currentTime$client_internal() {
        Long l = (Long) threadTime.get();
        // A per-thread value wins over baseTime.
        return l != null ? l.longValue() : baseTime;
    }

    public static boolean isThreadTimeSet$client_internal() {
        Long l = (Long) threadTime.get();
        // A thread value equal to baseTime counts as not set.
        return (l == null || l.longValue() == baseTime) ? false : true;
    }
}
