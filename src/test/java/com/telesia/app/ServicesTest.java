package com.telesia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    static final String N = "telesia/native";
    final Launcher app = new Launcher().start();

    static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    Object host(String line) throws Exception {
        Object result = app.host(new JSONObject(line));
        Launcher.idle();
        return result;
    }

    @Test
    public void taskStatusIsShownThenUpdatedInPlaceAndOpensTheApp() throws Exception {
        app.value(N, "showTaskStatus", args("line", "Reading mail"));
        assertEquals("started .TaskService", host("{host: services}"));
        // Android 14 starts each only with its manifest type: special use here, the microphone for the wake word.
        android.content.pm.PackageManager apps = SystemHost.app().getPackageManager();
        assertEquals("1073741824 128", apps.getServiceInfo(new android.content.ComponentName(SystemHost.app(), TaskService.class), 0)
                .getForegroundServiceType() + " " + apps.getServiceInfo(new android.content.ComponentName(SystemHost.app(), WakeService.class), 0)
                .getForegroundServiceType());
        assertEquals("7201 telesia_work_v2 Telesia: Reading mail; ", host("{host: statusBar}"));
        app.value(N, "showTaskStatus", args("line", "Writing the reply"));
        assertEquals("", host("{host: services}"));
        assertEquals("7201 telesia_work_v2 Telesia: Writing the reply; ", host("{host: statusBar}"));
        Intent tap = shadowOf(shadowOf(SystemHost.app().getSystemService(NotificationManager.class))
            .getNotification(7201).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("task", tap.getStringExtra("telesia_payload"));
    }

    @Test
    public void wakeWordHearsPausesForLiveSessionsAndStops() throws Exception {
        app.value("telesia/system", "ready", null);
        app.value(N, "startWakeWord", args("model", "hey_telesia", "sensitivity", 0.5, "screenOff", false));
        host("{host: services}");
        app.value(N, "stopWakeWord", null);
        assertEquals("destroyed WakeService", host("{host: services}"));
        app.value(N, "startWakeWord", args("model", "", "sensitivity", 0.5, "screenOff", false));
        host("{host: services}");
        assertEquals("listening", app.value(N, "wakeState", null));
        app.toDart.clear();
        app.value(N, "setWakeSensitivity", args("sensitivity", 0.2));
        host("{host: mic, level: 0.6, ms: 400}");
        assertEquals("[]", app.toDart.toString());
        app.value(N, "setWakeSensitivity", args("sensitivity", 0.5));
        host("{host: mic, level: 0.6, ms: 400}");
        assertEquals("[telesia/system wakeState heard, telesia/system wake hey_telesia]", app.toDart.toString());
        AudioManager audio = SystemHost.app().getSystemService(AudioManager.class);
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK,
            shadowOf(audio).getLastAudioFocusRequest().audioFocusRequest.getFocusGain());

        app.value(N, "setLiveSession", args("live", true));
        assertEquals("started .WakeService", host("{host: services}"));
        assertEquals("paused", app.value(N, "wakeState", null));
        app.value(N, "setLiveSession", args("live", false));
        assertEquals("listening", app.value(N, "wakeState", null));
        // Screen off without the screenOff preference pauses listening.
        shadowOf(SystemHost.app().getSystemService(PowerManager.class)).setIsInteractive(false);
        SystemHost.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Launcher.idle();
        assertEquals("paused", app.value(N, "wakeState", null));

        app.value(N, "stopWakeWord", null);
        assertEquals("destroyed WakeService", host("{host: services}"));
        assertEquals("off", app.value(N, "wakeState", null));
        assertEquals(false, app.value(N, "isWakeEnabled", null));
        app.value(N, "setLiveSession", args("live", true));
        host("{host: services}");
        assertNotNull(WakeService.instance);
        app.value(N, "setLiveSession", args("live", false));
        assertEquals("destroyed WakeService", host("{host: services}"));
    }

    @Test
    public void postedNotificationsAreFoundByQueryAndAppAndTheListenerCheckFollowsTheSetting() throws Exception {
        host("{host: notify, pkg: com.example.mail, app: Mail, title: Build, text: 'done at noon'}");
        host("{host: notify, pkg: com.example.chat, app: Chat, title: Anna, text: 'lunch?', id: 2}");
        String found = (String) app.value(N, "searchNotifications", args("query", "build done", "limit", 5));
        assertTrue(found, found.contains("\"app\":\"Mail\"") && !found.contains("Anna"));
        found = (String) app.value(N, "searchNotifications", args("app", "chat"));
        assertTrue(found, found.contains("\"pkg\":\"com.example.chat\"") && !found.contains("Build"));
        // A repost under the same key replaces the older entry.
        host("{host: notify, pkg: com.example.chat, app: Chat, title: Anna, text: 'at one', id: 2}");
        found = (String) app.value(N, "searchNotifications", args("app", "com.example"));
        assertTrue(found, found.indexOf("at one") < found.indexOf("Build") && !found.contains("lunch"));
        assertEquals("[]", app.value(N, "searchNotifications", args("app", "com.example", "limit", 0)));

        assertEquals(false, app.value(N, "isNotificationListenerEnabled", null));
        host("{host: listener, on: true}");
        assertEquals(true, app.value(N, "isNotificationListenerEnabled", null));
        host("{host: listener, on: false}");
        assertEquals(false, app.value(N, "isNotificationListenerEnabled", null));
    }
}
