package app.overlay;

import android.content.Context;
import android.os.Handler;

import app.task.DispatchTask;

import java.util.ArrayList;
import java.util.Map;

import server.ServerReady;

/**
 * Starts OpenCodeServer, waits for its health check, then replies through handler. run() blocks,
 * so it needs a worker thread.
 */
public final class UpdateDownloadTask implements Runnable {
    public final String checksum;
    public final Context context;
    public final String destination;
    public final int expectedSize;
    public final int flags;
    public final Map headers;
    public final Handler handler;
    public final ArrayList names;
    public final y9.i resultCallback;
    public final int timeout;
    public final String title;
    public final String url;
    public final Map extras;
    public final String fileName;
    public final ArrayList urls;

    /**
     * The constructor only stores its arguments. Nothing starts until run().
     */
    public UpdateDownloadTask(Context context, String url, String checksum, String destination, int expectedSize, String fileName, Map headers, ArrayList urls, ArrayList names, String title, Map extras, int flags, int timeout, Handler handler, y9.i resultCallback) {
        this.context = context;
        this.url = url;
        this.checksum = checksum;
        this.destination = destination;
        this.expectedSize = expectedSize;
        this.fileName = fileName;
        this.headers = headers;
        this.urls = urls;
        this.names = names;
        this.title = title;
        this.extras = extras;
        this.flags = flags;
        this.timeout = timeout;
        this.handler = handler;
        this.resultCallback = resultCallback;
    }

    @Override
    public void run() {
        Context context = this.context;
        String url = this.url;
        String checksum = this.checksum;
        String destination = this.destination;
        int expectedSize = this.expectedSize;
        String fileName = this.fileName;
        Map headers = this.headers;
        ArrayList urls = this.urls;
        ArrayList names = this.names;
        String title = this.title;
        Map extras = this.extras;
        int flags = this.flags;
        int timeout = this.timeout;
        Handler handler = this.handler;
        y9.i resultCallback = this.resultCallback;
        try {
            // The returned port is passed on in the ready reply.
            int port = OpenCodeServer.INSTANCE.start(context, url, checksum, destination, expectedSize, fileName, headers, urls, names, title, extras, flags, timeout);
            // Blocks until the server answers its health check, so it must come after start.
            String health = OpenCodeServer.INSTANCE.awaitHealth();
            handler.post(new ServerReady(resultCallback, health, port));
        } catch (Throwable err) {
            handler.post(new DispatchTask(8, resultCallback, err));
        }
    }
}
