package com.telesia.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final Launcher app = new Launcher().start();
    private final NotificationManager manager =
            (NotificationManager) RuntimeEnvironment.getApplication().getSystemService("notification");
    private final ShadowNotificationManager posted = shadowOf(manager);

    static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private void task(int id, String title, String body, String kind) {
        app.value("telesia/native", "showTaskNotification",
                args("id", id, "title", title, "body", body, "payload", "p", "kind", kind));
    }

    private void message(int id, String title, String payload, boolean ask) {
        app.value("telesia/native", "showMessageNotification", args("id", id, "title", title,
                "body", "Hi there\nsecond line", "payload", payload, "canReply", true, "ask", ask));
    }

    private String title(int id) {
        return posted.getNotification(id).extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void channelsAreCreatedAndLegacyOnesDeleted() {
        manager.createNotificationChannel(new NotificationChannel("telesia_asks", "Old asks", 4));
        app.value("telesia/native", "createNotificationChannels", null);
        assertNull(manager.getNotificationChannel("telesia_asks"));
        assertEquals(5, manager.getNotificationChannels().size());
        NotificationChannel ask = manager.getNotificationChannel("telesia_asks_v3");
        assertTrue(ask.getSound().toString().endsWith("/2131623939"));
        assertArrayEquals(new long[] {0, 14, 110, 22}, ask.getVibrationPattern());
        assertTrue(manager.getNotificationChannel("telesia_agent_v3").getSound().toString().endsWith("/2131623938"));
        assertNull(manager.getNotificationChannel("telesia_quiet").getSound());
        assertEquals("Shown while Telesia listens for its name",
                manager.getNotificationChannel("telesia_wake").getDescription());
    }

    @Test
    public void taskTextFallsBackToTitleIsCutAndPausedComesOncePerSixHours() {
        task(1, "Title only", " \n ", "done");
        task(2, "T", "abc ".repeat(40), "scheduled");
        task(3, "Paused", "", "paused");
        task(4, "Paused again", "", "paused");
        assertEquals("Title only", title(1));
        assertEquals("telesia_quiet", posted.getNotification(1).getChannelId());
        assertEquals("abc ".repeat(27).trim() + "\u2026", title(2));
        assertEquals("telesia_agent_v3", posted.getNotification(2).getChannelId());
        assertNotNull(posted.getNotification(3));
        assertNull(posted.getNotification(4));
    }

    @Test
    public void messageCanBeRepliedToAsksGoToTheirChannelAndStayWhenCleared() {
        message(5, "Ann", "chat:ann", false);
        message(6, "", "ask:1", true);
        task(7, "Done", "", "done");
        assertEquals("reply_text", posted.getNotification(5).actions[0].getRemoteInputs()[0].getResultKey());
        assertEquals("telesia_asks_v3", posted.getNotification(6).getChannelId());
        app.value("telesia/native", "clearAgentNotifications", null);
        assertNull(posted.getNotification(5));
        assertNull(posted.getNotification(7));
        assertNotNull(posted.getNotification(6));
    }

    @Test
    public void alarmIsScheduledCancelledAndFiredToDart() {
        app.value("telesia/system", "ready", null);
        app.value("telesia/native", "scheduleAlarm", args("id", "a1", "triggerAt", 1000, "label", "Stretch"));
        app.value("telesia/native", "scheduleAlarm", args("id", "a2", "triggerAt", 1000, "label", "Later"));
        app.value("telesia/native", "cancelAlarm", args("id", "a2"));
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService("alarm");
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(1, Launcher.fireAlarms(0));
        Launcher.idle();
        assertTrue(app.toDart.contains("telesia/system alarm {\"id\":\"a1\",\"label\":\"Stretch\"}"));
        assertEquals("Stretch", title("a1".hashCode()));
    }

    @Test
    public void inlineReplyReachesDartAndClearsItsNotification() throws Exception {
        app.value("telesia/system", "ready", null);
        message(5, "Ann", "chat:ann", false);
        Launcher.reply(5, " on my way ");
        Launcher.idle();
        assertTrue(app.toDart.contains("telesia/system reply {\"name\":\"Ann\",\"to\":\"chat:ann\",\"text\":\"on my way\"}"));
        assertNull(posted.getNotification(5));
    }
}
