package com.telesia.app;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioFocusRequest;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;

import app.overlay.EventBus;
import app.overlay.OverlayBridge;
import app.overlay.PlatformApi;

import wake.Detector;

/**
 * Foreground service on the wake channel. While the wake word is enabled, no live session runs and
 * the screen is on (or the screenOff preference allows), a thread reads the microphone and scores
 * its frames. A detection plays the chime, takes transient audio focus, sets the state "heard" and
 * sends a "wake" event with the model name. During a live session ("live" action) it keeps running
 * without listening.
 */
public class WakeService extends Service {
    public static volatile float sensitivity = 0.5f;
    public static volatile boolean pausedForLive;
    public static volatile boolean inLiveSession;
    public static volatile boolean listening;
    public static volatile WakeService instance;
    public static volatile String state = "off";

    public volatile boolean stopRequested;
    public volatile Thread listenThread;
    public PowerManager.WakeLock wakeLock;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AudioFocusRequest focus;
    private final BroadcastReceiver screen = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // A restarted service listens with the sensitivity startWakeWord saved.
        sensitivity = getSharedPreferences("telesia_wake", 0).getFloat("sens", sensitivity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screen, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        OverlayBridge.createNotificationChannels(this);
        Notification notification = OverlayBridge.notificationBuilder(this, "telesia_wake")
            .setSmallIcon(R.drawable.ic_stat_telesia).setContentTitle("Telesia").setContentText("Listening for its name")
            .setOngoing(true).setContentIntent(OverlayBridge.openAppIntent(7301, this, "wake")).build();
        startForeground(7301, notification);
        // The "live" action needs nothing more: setLiveSession has set the flags refresh reads.
        refresh();
        return START_STICKY;
    }

    /** Starts or stops listening from the enabled flag, the live session and the screen-off preference. */
    public void refresh() {
        SharedPreferences prefs = getSharedPreferences("telesia_wake", 0);
        boolean enabled = prefs.getBoolean("enabled", false);
        if (!enabled && !inLiveSession) {
            stopSelf();
            return;
        }
        boolean screenOn = ((PowerManager) getSystemService(POWER_SERVICE)).isInteractive();
        if (enabled && !pausedForLive && !inLiveSession && (screenOn || prefs.getBoolean("screenOff", false))) {
            startListening(prefs.getString("model", ""));
            OverlayBridge.setWakeState("listening");
        } else {
            stopListening();
            OverlayBridge.setWakeState(enabled ? "paused" : "off");
        }
    }

    private void startListening(String model) {
        Thread current = listenThread;
        if (listening && current != null && current.isAlive()) {
            return;
        }
        // Listening again ends the hand-off that followed a detection.
        abandonFocus();
        stopRequested = false;
        listening = true;
        if (wakeLock == null) {
            wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "telesia:wake");
            wakeLock.setReferenceCounted(false);
        }
        wakeLock.acquire();
        Detector detector = new Detector(model);
        Thread thread = new Thread(() -> listen(detector), "WakeListen");
        listenThread = thread;
        thread.start();
    }

    private void stopListening() {
        stopRequested = true;
        listening = false;
        Thread thread = listenThread;
        if (thread != null) {
            thread.interrupt();
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    private void listen(Detector detector) {
        int min = AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, 16000, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(min, 3200));
        } catch (RuntimeException e) {
            handler.post(() -> OverlayBridge.setWakeState("error"));
            return;
        }
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            handler.post(() -> OverlayBridge.setWakeState("error"));
            return;
        }
        // 80 ms frames at 16 kHz; after a detection the next 2 s are not scored.
        short[] frame = new short[1280];
        long quietUntil = 0;
        try {
            record.startRecording();
            while (!stopRequested && listenThread == Thread.currentThread()) {
                int n = record.read(frame, 0, frame.length);
                if (n < 0) {
                    break;
                }
                if (n == 0) {
                    Thread.sleep(20);
                    continue;
                }
                long now = System.currentTimeMillis();
                if (now >= quietUntil && detector.detect(frame, n, sensitivity)) {
                    quietUntil = now + 2000;
                    handler.post(() -> onWake(detector.model));
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                record.stop();
            } catch (Exception e) {
            }
            record.release();
        }
    }

    private void onWake(String model) {
        if (!listening) {
            return;
        }
        OverlayBridge.playWakeChime(this);
        abandonFocus();
        focus = PlatformApi.createAudioFocusRequestBuilder().build();
        ((AudioManager) getSystemService(AUDIO_SERVICE)).requestAudioFocus(focus);
        OverlayBridge.setWakeState("heard");
        EventBus.send("wake", model);
        // Without a live session taking over, listening goes on after the quiet period.
        handler.postDelayed(() -> {
            if (listening) {
                abandonFocus();
                OverlayBridge.setWakeState("listening");
            }
        }, 2000);
    }

    private void abandonFocus() {
        if (focus != null) {
            PlatformApi.abandonAudioFocus((AudioManager) getSystemService(AUDIO_SERVICE), focus);
            focus = null;
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screen);
        stopListening();
        abandonFocus();
        handler.removeCallbacksAndMessages(null);
        instance = null;
        OverlayBridge.setWakeState("off");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
