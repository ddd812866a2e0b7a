package com.telesia.app;

import static com.telesia.app.NotificationsTest.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Intent;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private final Launcher app = new Launcher().start();
    private final Application context = RuntimeEnvironment.getApplication();
    private final NotificationManager notes = (NotificationManager) context.getSystemService("notification");
    private final ShadowNotificationManager posted = shadowOf(notes);

    static String sha(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private Object[] start(long code, String sha, String... urls) {
        return app.call("telesia/update", "start", args("code", code, "sha256", sha, "urls", Arrays.asList(urls)));
    }

    private Map<?, ?> status() {
        return (Map<?, ?>) app.value("telesia/update", "status", null);
    }

    private Object install() {
        return app.value("telesia/update", "install", null);
    }

    @Test
    public void infoThenStartRefusesABadHashAndAPlainAddress() throws Exception {
        Map<?, ?> info = (Map<?, ?>) app.value("telesia/update", "info", null);
        assertEquals(false, info.get("canInstall"));
        assertEquals(35, info.get("sdk"));
        assertEquals("bad release", start(2, sha("x").toUpperCase(), "https://h.invalid/a")[2]);
        assertEquals("bad address", start(2, sha("x"), "http://h.invalid/a")[2]);
        assertEquals(0, shadowOf((DownloadManager) context.getSystemService("download")).getRequestCount());
    }

    @Test
    public void onePartIsCheckedNotifiedOnceAndInstalledThroughTheProvider() throws Exception {
        assertEquals(1, ((List<?>) start(2, sha("hello"), "https://h.invalid/a")[1]).size());
        assertEquals("running", status().get("state"));
        assertEquals("not_ready", install());
        long id = Launcher.finishDownload("hello");
        Launcher.idle();
        assertEquals("telesia_quiet", posted.getNotification(7401).getChannelId());
        notes.cancel(7401);
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .setPackage(context.getPackageName()).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Launcher.idle();
        assertNull(posted.getNotification(7401));
        assertEquals(5L, status().get("bytes"));
        assertEquals("needs_permission", install());
        shadowOf(context.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals("started", install());
        Launcher.idle();
        Intent open = shadowOf(context).getNextStartedActivity();
        try (InputStream in = context.getContentResolver().openInputStream(open.getData())) {
            assertEquals("hello", new String(in.readAllBytes(), "UTF-8"));
        }
        Files.write(new File((String) status().get("path")).toPath(), "hellO".getBytes("UTF-8"));
        assertEquals("bad", install());
        assertEquals("none", status().get("state"));
    }

    @Test
    public void threePartsAreJoinedAndCheckedAndCancelClearsTheQueue() throws Exception {
        start(3, sha("one|two|three"), "https://h.invalid/1", "https://h.invalid/2", "https://h.invalid/3");
        Launcher.finishDownload("one|");
        assertEquals("running", status().get("state"));
        Launcher.finishDownload("two|");
        Launcher.finishDownload("three");
        Map<?, ?> ready = status();
        assertEquals("ready", ready.get("state"));
        assertEquals("one|two|three", new String(Files.readAllBytes(new File((String) ready.get("path")).toPath()), "UTF-8"));
        notes.cancel(7401);
        start(4, sha("one|two|three"), "https://h.invalid/1", "https://h.invalid/2", "https://h.invalid/3");
        Launcher.finishDownload("one|");
        Launcher.finishDownload("two|");
        Launcher.finishDownload("four");
        Launcher.idle();
        assertEquals("none", status().get("state"));
        assertNull(posted.getNotification(7401));
        start(5, sha("x"), "https://h.invalid/1");
        assertEquals(true, app.value("telesia/update", "cancel", null));
        assertEquals("none", status().get("state"));
        assertEquals(0, shadowOf((DownloadManager) context.getSystemService("download")).getRequestCount());
    }
}
