package com.telesia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.os.UserHandle;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import app.overlay.OpenCodeServer;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The system's part of the service jobs: services, microphone, other apps' notifications, the agent program, the lane. */
public final class SystemHost {
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private ServiceController<NotifListener> listener;
    private int startId;
    /** Microphone samples waiting to be read; silence when empty. */
    private static final ConcurrentLinkedQueue<Short> mic = new ConcurrentLinkedQueue<>();

    /** A new process (the service statics as the classes start them) on a device with a microphone and audio. */
    static void reset() {
        TaskService.instance = null;
        WakeService.instance = null;
        WakeService.state = "off";
        TaskService.running = WakeService.inLiveSession = WakeService.pausedForLive = WakeService.listening = false;
        NotifListener.notifications.clear();
        mic.clear();
        // The app as installed: its native-library folder in its data folder.
        ApplicationInfo info = app().getApplicationInfo();
        info.nativeLibraryDir = new File(info.dataDir, "lib").getPath();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // A real microphone: 16 samples a millisecond.
                Launcher.sleep(size / 16);
                for (int i = 0; i < size; i++) {
                    Short sample = mic.poll();
                    data[offset + i] = sample != null ? sample : 0;
                }
                return size;
            }
        });
        synchronized (OpenCodeServer.INSTANCE) {
            if (OpenCodeServer.INSTANCE.getProcess() != null) {
                OpenCodeServer.INSTANCE.getProcess().destroy();
            }
            OpenCodeServer.INSTANCE.setProcess(null);
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the services the app started (create once, then each start command) and ends those stopped. */
    public String services() throws Exception {
        StringBuilder done = new StringBuilder();
        for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, ++startId);
            done.append(" started ").append(intent.getComponent().getShortClassName());
        }
        for (Intent intent; (intent = shadowOf(app()).getNextStoppedService()) != null; ) {
            end(intent.getComponent().getClassName(), done);
        }
        for (String name : services.keySet().toArray(new String[0])) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                end(name, done);
            }
        }
        return done.toString().trim();
    }

    private void end(String name, StringBuilder done) {
        ServiceController<? extends Service> service = services.remove(name);
        if (service != null) {
            service.destroy();
            done.append(" destroyed ").append(name.substring(name.lastIndexOf('.') + 1));
        }
    }

    /** The app's notifications the status bar shows: id, channel, title and text. */
    public String statusBar() {
        StringBuilder shown = new StringBuilder();
        for (StatusBarNotification sbn : app().getSystemService(NotificationManager.class).getActiveNotifications()) {
            Notification n = sbn.getNotification();
            shown.append(sbn.getId()).append(' ').append(n.getChannelId()).append(' ')
                .append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(": ")
                .append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append("; ");
        }
        return shown.toString();
    }

    /** Sound at level (share of full scale) for ms milliseconds, then the time to hear it. */
    public String mic(double level, int ms) {
        for (int i = 0; i < ms * 16; i++) {
            mic.add((short) (level * 32767));
        }
        while (!mic.isEmpty()) {
            Launcher.sleep(20);
        }
        Launcher.sleep(200);
        return "played " + ms + " ms at " + level;
    }

    /** Another app posts a notification; the system hands it to the bound listener. */
    public String notify(JSONObject line) throws Exception {
        if (listener == null) {
            listener = Robolectric.buildService(NotifListener.class).create();
        }
        String pkg = line.getString("pkg");
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = line.optString("app", pkg);
        shadowOf(app().getPackageManager()).installPackage(info);
        Notification notification = new Notification.Builder(app(), "any").setContentTitle(line.optString("title"))
            .setContentText(line.optString("text")).build();
        listener.get().onNotificationPosted(new StatusBarNotification(pkg, pkg, line.optInt("id", 1), null,
            Process.myUid(), 0, 0, notification, UserHandle.getUserHandleForUid(Process.myUid()), System.currentTimeMillis()));
        return NotifListener.notifications.size() + " kept";
    }

    /** The user turns the app's notification access on or off. */
    public String listener(boolean on) {
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners",
            on ? new ComponentName(app(), NotifListener.class).flattenToString() : "");
        return on ? "on" : "off";
    }

    /** Places the stand-in agent program in the native-library folder: the loader runs it on this JVM. */
    public String agent() throws Exception {
        File dir = new File(app().getApplicationInfo().nativeLibraryDir);
        dir.mkdirs();
        File loader = new File(dir, "libocld.so");
        Files.write(loader.toPath(), ("#!/bin/sh\nexec '" + System.getProperty("java.home") + "/bin/java' -cp '"
            + System.getProperty("java.class.path") + "' agent.Server \"$@\"\n").getBytes());
        loader.setExecutable(true);
        Files.write(new File(dir, "libopencode.so").toPath(), new byte[0]);
        return "placed in " + dir;
    }

    /** A lane server on 127.0.0.1:port gets one request the agent program sends its first provider, as configured. */
    public String lane(int port, String path) throws Exception {
        String[] seen = new String[1];
        HttpServer lane = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        lane.createContext("/", exchange -> {
            seen[0] = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " auth="
                + exchange.getRequestHeaders().getFirst("Authorization") + " source="
                + exchange.getRequestHeaders().getFirst("x-telesia-source") + " " + new String(exchange.getRequestBody().readAllBytes());
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        lane.start();
        try {
            JSONObject provider = new JSONObject(new String(Files.readAllBytes(
                new File(app().getFilesDir(), "oc/opencode.json").toPath()))).getJSONObject("provider");
            JSONObject options = provider.getJSONObject(provider.keys().next()).getJSONObject("options");
            HttpURLConnection conn = (HttpURLConnection) new URL(options.getString("baseURL") + path).openConnection();
            conn.setRequestProperty("Authorization", "Bearer " + options.getString("apiKey"));
            conn.setRequestProperty("x-telesia-source", options.getJSONObject("headers").getString("x-telesia-source"));
            conn.setDoOutput(true);
            conn.getOutputStream().write("{\"model\":\"telesia\"}".getBytes());
            String reply = conn.getResponseCode() + " " + new String(conn.getInputStream().readAllBytes());
            return "lane saw " + seen[0] + "; reply " + reply;
        } finally {
            lane.stop(0);
        }
    }
}
