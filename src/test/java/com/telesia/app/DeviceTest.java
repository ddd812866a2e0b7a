package com.telesia.app;

import static com.telesia.app.Launcher.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.KeyEvent;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Device status and actions; calendar, contacts, SMS and MIME types on "telesia/native". */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    static final String N = "telesia/native";

    static Object act(Launcher app, String action, String value) {
        return app.value(N, "runDeviceAction", args("action", action, "value", value));
    }

    @Test
    public void deviceStatusAndEveryAction() {
        Launcher app = new Launcher().start();
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audio = context.getSystemService(AudioManager.class);
        DeviceHost.device();
        assertEquals("Copied to the clipboard.", act(app, "clipboard_write", "hi"));
        assertEquals("hi", act(app, "clipboard_read", ""));
        assertEquals("Ringer set to vibrate.", act(app, "ringer", "vibrate"));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals("Media volume set to 60%.", act(app, "volume", "-60%"));
        assertEquals("Give a volume from 0 to 100.", act(app, "volume", "loud"));
        String status = (String) app.value(N, "deviceStatus", args());
        assertTrue(status, status.startsWith("Battery 74%, charging\nStorage 10.0 GB free of 16 GB\nNetwork: Wi-Fi\n"
                + "Ringer: vibrate, media volume 60%\nAndroid "));
        assertEquals(status, act(app, "status", ""));
        assertEquals("Opened wifi settings.", act(app, "open_settings", "wifi"));
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getAction());
        assertEquals("Done: next.", act(app, "media", "next"));
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, shadowOf(audio).getDispatchedMediaKeyEvents().get(1).getKeyCode());
        assertEquals("Brightness set to 50%.", act(app, "brightness", "50%"));
        assertEquals(127, Settings.System.getInt(context.getContentResolver(), "screen_brightness", -1));
        assertEquals("Flashlight on.", act(app, "flashlight_on", ""));
        assertTrue(shadowOf(context.getSystemService(CameraManager.class)).getTorchMode("0"));
        assertEquals("Unknown action teleport.", act(app, "teleport", ""));
    }

    @Test
    public void calendarContactsSmsAndMimeTypes() throws Exception {
        Launcher app = new Launcher().start();
        String calendars = "content://com.android.calendar/calendars";
        DeviceHost.rows(calendars, new JSONArray("[{_id:1,calendar_access_level:200}]"));
        assertEquals("error:no_calendar", app.value(N, "insertCalendarEvent", args("title", "x", "start", 5)));
        DeviceHost.rows(calendars, new JSONArray("[{_id:2},{_id:3,isPrimary:1,calendar_displayName:Me}]"));
        assertEquals("1", app.value(N, "insertCalendarEvent", args("title", "Dentist", "start", 86400000, "location", "Pier")));
        app.value(N, "insertCalendarEvent", args("title", "Gym", "start", 90000000, "end", 93600000));
        assertEquals("[{id=1, title=Dentist, start=86400000, end=90000000, allDay=false, place=Pier, notes=, calendar=Me}]",
                app.value(N, "listCalendarEvents", args("start", 0, "days", 7, "query", " DENTIST")).toString());

        String contacts = "content://com.android.contacts/";
        DeviceHost.rows(contacts + "contacts", new JSONArray("[{_id:1,display_name:Ann},{_id:2,display_name:Bob},"
                + "{_id:3,display_name:Anton}]"));
        DeviceHost.rows(contacts + "data/phones", new JSONArray("[{contact_id:1,data1:1},{contact_id:1,data1:1},"
                + "{contact_id:1,data1:2},{contact_id:1,data1:3},{contact_id:1,data1:4},{contact_id:1,data1:5}]"));
        DeviceHost.rows(contacts + "data/emails", new JSONArray("[{contact_id:1,data1:a},{contact_id:1,data1:b},"
                + "{contact_id:1,data1:c},{contact_id:1,data1:d}]"));
        assertEquals("[{name=Ann, phones=[1, 2, 3, 4], emails=[a, b, c]}, {name=Anton, phones=[], emails=[]}]",
                app.value(N, "searchContacts", args("query", "an")).toString());

        DeviceHost.rows("content://sms", new JSONArray("[{address:'+1',body:'Code 12',date:5,read:1},"
                + "{address:'+2',body:hi,date:6,type:2},{address:'+3',body:'code 34',date:7}]"));
        assertEquals(2, ((java.util.List<?>) app.value(N, "readSms", args())).size());
        assertEquals("[{from=+2, body=hi, date=6, sent=true, read=false}]",
                app.value(N, "readSms", args("box", "sent")).toString());
        assertEquals("[{from=+3, body=code 34, date=7, sent=false, read=false}]",
                app.value(N, "readSms", args("box", "all", "query", "CODE", "limit", 1)).toString());

        assertEquals("application/pdf", app.value(N, "mimeTypeFor", args("fileName", "Report.PDF")));
        assertEquals("application/octet-stream", app.value(N, "mimeTypeFor", args("fileName", "README")));
    }
}
