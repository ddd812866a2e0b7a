package com.telesia.app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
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
import org.robolectric.annotation.GraphicsMode;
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
public class Launcher {
    /** Every message the app sent to the Dart side: "channel method args". */
    public final List<String> toDart = new ArrayList<>();
    public ActivityController<MainActivity> activity;
    public j7.i messenger;
    public final SystemHost system = new SystemHost();

    /** A fresh process: the app's statics as a new one has them, then MainActivity built and resumed. */
    public Launcher start() {
        m.i.n = null;
        clearStatic(app.overlay.EventBus.class, "pending");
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

    /** Draws the app's windows (overlays first) to one PNG, stacked top to bottom. */
    public String screenshot(String path) throws Exception {
        ShadowWindowManagerImpl wm = (ShadowWindowManagerImpl) shadowOf(
                (android.view.WindowManager) RuntimeEnvironment.getApplication().getSystemService("window"));
        List<View> views = wm.getViews();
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
        return views.size() + " windows to " + path;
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
            Object[] reply = call(line.getString("channel"), line.getString("method"),
                    fromJson(line.opt("args")));
            System.out.println(line.getString("method") + " -> " + show(reply));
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
