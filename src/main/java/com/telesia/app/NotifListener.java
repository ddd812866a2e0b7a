package com.telesia.app;

import android.app.Notification;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Keeps the notifications other apps post, newest first, at most 200: title, text, app label,
 * package, key and post time ("at"). A repost under the same key replaces the older entry.
 */
public class NotifListener extends NotificationListenerService {
    public static final List<JSONObject> notifications = new CopyOnWriteArrayList<>();

    private static final int LIMIT = 200;

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (sbn.getPackageName().equals(getPackageName())) {
            return;
        }
        Bundle extras = sbn.getNotification().extras;
        CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
        if (text == null) {
            text = extras.getCharSequence(Notification.EXTRA_TEXT);
        }
        String app = sbn.getPackageName();
        try {
            PackageManager pm = getPackageManager();
            app = pm.getApplicationLabel(pm.getApplicationInfo(sbn.getPackageName(), 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
        }
        JSONObject entry = new JSONObject();
        try {
            entry.put("title", title != null ? title.toString() : "");
            entry.put("text", text != null ? text.toString() : "");
            entry.put("app", app);
            entry.put("pkg", sbn.getPackageName());
            entry.put("key", sbn.getKey());
            entry.put("at", sbn.getPostTime());
        } catch (Exception e) {
            return;
        }
        synchronized (notifications) {
            notifications.removeIf(old -> sbn.getKey().equals(old.optString("key")));
            notifications.add(0, entry);
            while (notifications.size() > LIMIT) {
                notifications.remove(notifications.size() - 1);
            }
        }
    }
}
