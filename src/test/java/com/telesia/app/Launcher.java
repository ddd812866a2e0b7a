package com.telesia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The host for runs: starts MainActivity under Robolectric, then plays the Dart side. It reads a
 * file of JSON lines (-Dcalls=FILE), one call a line ({"channel", "method", "args"}), sends each
 * over the engine's messenger, runs the main looper until the reply and prints the reply and every
 * message the app sent to the Dart side meanwhile. A line {"host": …} does one part of the system.
 * Tests use it the same way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {A11yHost.Screen.class, A11yHost.Pixels.class})
public class Launcher {
    /** Every message the app sent to the Dart side: "channel method args". */
    public final List<String> toDart = new ArrayList<>();
    public ActivityController<MainActivity> activity;
    public j7.i messenger;
    /** The system's part that a host line leaves for the next call, done once that call is sent. */
    public Runnable whileWaiting;
    public final SystemHost system = new SystemHost();

    /** A fresh process: the app's statics as a new one has them, then MainActivity built and resumed. */
    public Launcher start() {
        m.i.n = null;
        TelesiaA11y.instance = null;
        clearStatic(app.overlay.EventBus.class, "pending");
        Overlays.reset();
        app.overlay.UpdateChannel.lifecycleRegistered = false;
        SystemHost.reset();
        ShadowSettings.setCanDrawOverlays(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        p9.c_2 engine = (p9.c_2) ((HashMap<?, ?>) m.i.n.m_3).get("telesia_main");
        messenger = (j7.i) engine.c.q;
        messenger.dart = (channel, call, reply) -> {
            String line = channel + " " + call.a + " " + show(call.b);
            toDart.add(line);
            System.out.println("to dart: " + line);
            if (reply != null) {
                reply.success(null);
            }
        };
        idle();
        return this;
    }

    /** Sends one call as the Dart side; the reply as {"success", value}, {"error", code, message} or {"notImplemented"}. */
    public Object[] call(String channel, String method, Object args) {
        Reply reply = new Reply();
        messenger.receive(channel, new z9.m_2(method, args), reply);
        if (whileWaiting != null) {
            Runnable host = whileWaiting;
            whileWaiting = null;
            host.run();
        }
        long end = System.currentTimeMillis() + 20000;
        while (reply.result == null && System.currentTimeMillis() < end) {
            idle();
            if (reply.result == null) {
                sleep(5);
            }
        }
        idle();
        return reply.result != null ? reply.result : new Object[] {"timeout"};
    }

    /** Call arguments from keys and values in turn. */
    public static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** The value of a successful call. */
    public Object value(String channel, String method, Object args) {
        Object[] reply = call(channel, method, args);
        if (!"success".equals(reply[0])) {
            throw new AssertionError(method + " replied " + show(reply));
        }
        return reply[1];
    }

    /** Does the system's part that a job needs. */
    public Object host(JSONObject line) throws Exception {
        switch (line.getString("host")) {
            case "screenshot":
                return screenshot(line.getString("path"));
            case "touch": // {"window": index, -1 the topmost, "points": [[x, y], …]}: down, moves, up
                return Overlays.touch(window(line), line.getJSONArray("points"));
            case "tap": // {"text"}: a tap on the view showing that text or hint
                return Overlays.tap(Overlays.find(windows(), line.getString("text"), TextView.class));
            case "key": // {"window", "key": "BACK"}: pressed and released
                return Overlays.key(window(line), KeyEvent.keyCodeFromString("KEYCODE_" + line.getString("key")));
            case "type": // {"field": text or hint, "text", "ime": true}: typed, then the keyboard's action key
                return Overlays.type((TextView) Overlays.find(windows(), line.getString("field"), android.widget.EditText.class),
                        line.getString("text"), line.optBoolean("ime"));
            case "wait": // {"ms"}: time passes (animations, delayed tasks)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(line.getLong("ms")));
                return line.getLong("ms") + " ms";
            case "fireAlarms":
                return fireAlarms(line.optLong("afterMs"));
            case "finishDownload":
                return finishDownload(line.getString("text"));
            case "reply":
                return reply(line.getInt("id"), line.getString("text"));
            case "allowInstalls":
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
                return true;
            case "device":
                return DeviceHost.device();
            case "rows":
                return DeviceHost.rows(line.getString("uri"), line.getJSONArray("rows"));
            case "app":
                return DeviceHost.app(line.getString("package"), line.getString("label"));
            case "started": // the next activity the app started
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next == null ? null : next + " " + next.getExtras();
            case "intent": // an intent delivered to the running MainActivity, e.g. a share
                activity.newIntent(DeviceHost.intent(line));
                return activity.get().getIntent();
            case "pdf": // one blank US-letter page
                Files.write(Paths.get(line.getString("path")), ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
                        + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n3 0 obj<</Type/Page/Parent 2 0 R"
                        + "/MediaBox[0 0 612 792]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n").getBytes());
                return line.getString("path");
            case "a11y":
            case "gesture":
            case "advance":
            case "capture":
            case "stop":
            case "whatsapp":
                return A11yHost.host(this, line);
            case "services":
                return system.services();
            case "statusBar":
                return system.statusBar();
            case "mic":
                return system.mic(line.getDouble("level"), line.getInt("ms"));
            case "notify":
                return system.notify(line);
            case "listener":
                return system.listener(line.getBoolean("on"));
            case "agent":
                return system.agent();
            case "lane":
                return system.lane(line.getInt("port"), line.getString("path"));
            default:
                throw new IllegalArgumentException("unknown host line " + line);
        }
    }

    /** The root views of the windows on screen, oldest first. */
    public static List<View> windows() {
        return ((ShadowWindowManagerImpl) shadowOf((android.view.WindowManager)
                RuntimeEnvironment.getApplication().getSystemService("window"))).getViews();
    }

    static View window(JSONObject line) {
        List<View> views = windows();
        int index = line.optInt("window", -1);
        return views.get(index < 0 ? views.size() + index : index);
    }

    /** The alarm manager fires each alarm due within afterMs from now. */
    public static int fireAlarms(long afterMs) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService("alarm"));
        int fired = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.triggerAtTime <= System.currentTimeMillis() + afterMs) {
                alarms.fireAlarm(alarm);
                fired++;
            }
        }
        return fired;
    }

    /** The download queue finishes its oldest unfinished download with these bytes and says so. */
    public static long finishDownload(String text) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DownloadManager manager = (DownloadManager) context.getSystemService("download");
        long id = -1;
        try (Cursor cursor = manager.query(new DownloadManager.Query())) {
            while (id < 0 && cursor.moveToNext()) {
                if (cursor.getInt(cursor.getColumnIndex("status")) != DownloadManager.STATUS_SUCCESSFUL) {
                    id = cursor.getLong(cursor.getColumnIndex("_id"));
                }
            }
        }
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
        byte[] bytes = text.getBytes("UTF-8");
        Files.write(Paths.get(request.getDestination().getPath()), bytes);
        request.setBytesSoFar(bytes.length);
        request.setTotalSize(bytes.length);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(context.getPackageName())
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        return id;
    }

    /** The user types text into notification id's inline reply and sends it. */
    public static boolean reply(int id, String text) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Notification note = shadowOf((NotificationManager) context.getSystemService("notification")).getNotification(id);
        Notification.Action action = note.actions[0];
        Bundle results = new Bundle();
        results.putCharSequence(action.getRemoteInputs()[0].getResultKey(), text);
        Intent fill = new Intent();
        RemoteInput.addResultsToIntent(action.getRemoteInputs(), fill, results);
        action.actionIntent.send(context, 0, fill);
        return true;
    }

    /** Draws the app's windows (overlays first) to one PNG, stacked top to bottom. */
    public String screenshot(String path) throws Exception {
        List<View> views = windows();
        int width = 1;
        int height = 0;
        for (View view : views) {
            width = Math.max(width, view.getWidth());
            height += Math.max(1, view.getHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFF808080);
        for (View view : views) {
            view.draw(canvas);
            canvas.translate(0, Math.max(1, view.getHeight()));
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> places = new ArrayList<>();
        for (View view : views) {
            android.view.WindowManager.LayoutParams params = (android.view.WindowManager.LayoutParams) view.getLayoutParams();
            places.add(view.getWidth() + "x" + view.getHeight() + " at " + params.x + "," + params.y);
        }
        return views.size() + " windows " + places + " to " + path;
    }

    /** Empties a static collection, as a new process has it. */
    public static void clearStatic(Class<?> owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            ((java.util.Collection<?>) field.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** JSON text as the Dart side's values: maps and lists. */
    public static Object fromJson(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(fromJson(((JSONArray) json).get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    public static String show(Object value) {
        if (value instanceof byte[]) {
            return "bytes[" + ((byte[]) value).length + "]";
        }
        if (value instanceof Object[]) {
            List<String> parts = new ArrayList<>();
            for (Object part : (Object[]) value) {
                parts.add(show(part));
            }
            return parts.toString();
        }
        if (value instanceof Map) {
            return new JSONObject((Map<?, ?>) value).toString();
        }
        return String.valueOf(value);
    }

    @Test
    public void run() throws Exception {
        start();
        for (String text : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (text.trim().isEmpty()) {
                continue;
            }
            JSONObject line = new JSONObject(text);
            if (line.has("host")) {
                System.out.println("host " + line.getString("host") + ": " + show(host(line)));
                idle();
                continue;
            }
            try {
                Object[] reply = call(line.getString("channel"), line.getString("method"),
                        fromJson(line.opt("args")));
                System.out.println(line.getString("method") + " -> " + show(reply));
            } catch (Throwable e) {
                // What the host cannot play (e.g. PdfRenderer under Robolectric) is reported, and the run goes on.
                System.out.println(line.getString("method") + " threw " + e);
            }
        }
    }

    /** The reply the Dart side waits for. */
    public static final class Reply implements y9.i {
        public volatile Object[] result;

        @Override
        public void success(Object value) {
            result = new Object[] {"success", value};
        }

        @Override
        public void error(String code, String message, Object details) {
            result = new Object[] {"error", code, message};
        }

        @Override
        public void notImplemented() {
            result = new Object[] {"notImplemented"};
        }
    }
}
