package com.telesia.app;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.overlay.OverlayBridge;

/**
 * Foreground keep-alive service while a task runs, with notification 7201 on the task channel
 * showing the status line. It stops itself once no status has come for ten minutes.
 */
public class TaskService extends Service {
    public static volatile String statusLine = "";
    public static volatile TaskService instance;
    public static volatile boolean running;

    private static final long IDLE_MS = 600000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable stop = this::stopSelf;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        OverlayBridge.createNotificationChannels(this);
        startForeground(7201, buildNotification());
        running = true;
        onStatusUpdated();
        return START_NOT_STICKY;
    }

    public Notification buildNotification() {
        return OverlayBridge.notificationBuilder(this, "telesia_work_v2").setSmallIcon(R.drawable.ic_stat_telesia)
            .setColor(0xFFC2361B).setContentTitle("Telesia").setContentText(statusLine).setOngoing(true)
            .setOnlyAlertOnce(true).setCategory(Notification.CATEGORY_SERVICE)
            .setContentIntent(OverlayBridge.openAppIntent(7201, this, "task")).build();
    }

    /** A new status line keeps the service alive for another idle period. */
    public void onStatusUpdated() {
        handler.removeCallbacks(stop);
        handler.postDelayed(stop, IDLE_MS);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(stop);
        running = false;
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
