package app.overlay;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

/**
 * Every class used here needs API 26 or newer.
 */
public abstract class PlatformApi {
    public static void enableChannelVibration(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    public static void applyWakeDefaults(NotificationChannel channel) {
        channel.enableLights(false);
    }

    public static void configureWakeChannel(NotificationChannel channel) {
        channel.setDescription("Shown while Telesia listens for its name");
    }

    public static void applyServiceDefaults(NotificationChannel channel) {
        channel.setShowBadge(false);
    }

    public static Notification.Builder notificationBuilder(Context context, String channel) {
        return new Notification.Builder(context, channel);
    }

    public static NotificationChannel newAgentChannel() {
        // Importance 3 is DEFAULT. Android keeps a created channel's importance and sound, so
        // changing them takes a new ID.
        return new NotificationChannel("telesia_agent_v3", "Telesia", 3);
    }

    public static AudioFocusRequest.Builder createAudioFocusRequestBuilder() {
        // 3 is AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK: other audio may keep playing at lower volume.
        return new AudioFocusRequest.Builder(3);
    }

    public static void prepareChannel() {
    }

    public static void configureTaskChannel(NotificationChannel channel) {
        channel.setDescription("Shown quietly while a scheduled task works with Telesia closed");
    }

    public static void startForegroundService(Context context, Intent intent) {
        // The started service must call startForeground within a few seconds, or the system stops
        // the app.
        context.startForegroundService(intent);
    }

    public static void abandonAudioFocus(AudioManager manager, AudioFocusRequest request) {
        // The request must be the same object that was passed when focus was requested.
        manager.abandonAudioFocusRequest(request);
    }

    public static NotificationChannel newTaskChannel() {
        // Importance 2 is LOW: the notification is shown without sound.
        return new NotificationChannel("telesia_work_v2", "Background work", 2);
    }

    public static void applyLowDefaults(NotificationChannel channel) {
        channel.enableVibration(false);
    }

    public static void applySilentDefaults(NotificationChannel channel) {
        // Only takes effect if set before the channel is registered.
        channel.setSound(null, null);
    }

    public static NotificationChannel newQuietChannel() {
        return new NotificationChannel("telesia_quiet", "Finished tasks", 2);
    }

    public static void configureQuietChannel(NotificationChannel channel) {
        channel.setDescription("A quiet line when a task finishes while you are away");
    }

    public static NotificationChannel newAskChannel() {
        // Importance 4 is HIGH: the notification makes a sound and may pop up.
        return new NotificationChannel("telesia_asks_v3", "Needs your OK", 4);
    }

    public static void configureAgentChannel(NotificationChannel channel) {
        channel.setDescription("Telesia's own results: a task finished, a scheduled task's result");
    }

    public static NotificationChannel newWakeChannel() {
        // Importance 1 is MIN: the notification stays collapsed and silent.
        return new NotificationChannel("telesia_wake", "Hello Telesia", 1);
    }

    public static void finishAlertChannel(NotificationChannel channel) {
        channel.setShowBadge(true);
    }

    public static void configureAskChannel(NotificationChannel channel) {
        channel.setDescription("When a task waits for your OK while you are in another app");
    }
}
