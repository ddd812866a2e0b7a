package com.telesia.app;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.overlay.EventBus;
import app.overlay.OverlayBridge;
import app.overlay.UpdateManager;

import java.util.HashMap;

/**
 * Fired alarms (extras id, label) and inline notification replies (reply_to, note, name and the
 * RemoteInput "reply_text") reach the Dart side as "alarm" and "reply" events; a finished download
 * of the update may post its ready notification.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            UpdateManager.INSTANCE.notifyIfReady(context, intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L));
            return;
        }
        // The engine (cached when the app is open) is started so the event has a Dart side to reach.
        OverlayBridge.initFlutterEngine(context);
        HashMap<String, Object> event = new HashMap<>();
        String replyTo = intent.getStringExtra("reply_to");
        if (replyTo != null) {
            Bundle input = RemoteInput.getResultsFromIntent(intent);
            CharSequence text = input != null ? input.getCharSequence("reply_text") : null;
            int note = intent.getIntExtra("note", 0);
            // The answered notification is cleared, which also ends its reply spinner.
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(note);
            if (text == null || text.toString().trim().isEmpty()) {
                return;
            }
            event.put("to", replyTo);
            event.put("name", intent.getStringExtra("name"));
            event.put("text", text.toString().trim());
            EventBus.send("reply", event);
            return;
        }
        String id = intent.getStringExtra("id");
        if (id == null) {
            return;
        }
        String label = intent.getStringExtra("label");
        event.put("id", id);
        event.put("label", label != null ? label : "");
        EventBus.send("alarm", event);
        OverlayBridge.showTaskNotification(context, id.hashCode(), label != null ? label : "Reminder", "",
            "alarm:" + id, "scheduled");
    }
}
