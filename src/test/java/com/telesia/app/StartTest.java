package com.telesia.app;

import static com.telesia.app.Launcher.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.overlay.ActivityHolder;
import app.overlay.EventBus;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void engineAnswersEachChannelAndUnknownIsNotImplemented() {
        Launcher app = new Launcher().start();
        assertSame(app.activity.get(), ActivityHolder.activityRef.get());
        assertTrue(((String) app.value("telesia/native", "deviceStatus", new HashMap<>())).contains("Android"));
        assertEquals("notImplemented", app.call("telesia/app", "nope", new HashMap<>())[0]);
        assertEquals("notImplemented", app.call("telesia/system", "nope", new HashMap<>())[0]);
        assertEquals("notImplemented", app.call("telesia/update", "nope", new HashMap<>())[0]);
    }

    @Test
    public void eventsWaitForReadyThenGoOutInOrder() throws Exception {
        Launcher app = new Launcher().start();
        EventBus.send("overlay", "first");
        EventBus.send("wakeState", "second");
        app.host(new JSONObject("{host:intent,payload:tapped}"));
        Launcher.idle();
        assertTrue(app.toDart.isEmpty());
        app.value("telesia/system", "ready", null);
        assertEquals("[telesia/system overlay first, telesia/system wakeState second, telesia/system payload tapped]",
                app.toDart.toString());
    }

    @Test
    public void activityChannelStartsAppsAndTakesSharesOnce() throws Exception {
        Launcher app = new Launcher().start();
        String a = "telesia/app";
        assertEquals(true, app.value(a, "setAlarm", args("hour", 6, "label", "Run")));
        Intent alarm = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("Run 6:0", alarm.getStringExtra("android.intent.extra.alarm.MESSAGE") + " "
                + alarm.getIntExtra("android.intent.extra.alarm.HOUR", -1) + ":"
                + alarm.getIntExtra("android.intent.extra.alarm.MINUTES", -1));
        app.value(a, "setTimer", args("seconds", "90"));
        assertEquals(90, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getIntExtra("android.intent.extra.alarm.LENGTH", -1));
        app.value(a, "addEvent", args("title", "Dentist", "begin", 1000));
        assertEquals(1000L, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getLongExtra("beginTime", -1));

        DeviceHost.app("com.example.maps", "Maps");
        assertTrue(app.value(a, "listApps", args()).toString().contains("Maps"));
        assertEquals("com.example.maps", app.value(a, "openApp", args("name", " com.example.MAPS ")));
        assertEquals("Maps", app.value(a, "openApp", args("name", "map")));
        assertEquals("com.example.maps", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getComponent().getPackageName());
        assertNull(app.value(a, "openApp", args("name", "weather")));

        app.host(new JSONObject("{host:intent,action:'android.intent.action.SEND',text:look,uris:['content://x/1']}"));
        assertEquals("{subject=, text=look, uris=[content://x/1]}",
                new java.util.TreeMap<>((java.util.Map<?, ?>) app.value(a, "takeShared", args())).toString());
        assertNull(app.value(a, "takeShared", args()));
        // Robolectric cannot open a PDF (PdfRenderer has no native side); a missing file is the error path.
        assertEquals("failed", app.call(a, "pdfInfo", args("path", "/nonexistent.pdf"))[1]);
    }
}
