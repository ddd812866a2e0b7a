package app.overlay;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** The resumed Activity, kept by LifecycleListener; null or cleared when there is none. */
public final class ActivityHolder {
    public static volatile WeakReference<Activity> activityRef;
}
