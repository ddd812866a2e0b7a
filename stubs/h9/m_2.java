// Stand-in for the record plugin's AudioRecord capture engine: writes 16-bit mono PCM to the configured path.
package h9;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import app.overlay.ContextAction;

import java.io.FileOutputStream;
import java.io.IOException;

public final class m_2 {
    public final Context context;
    public final f9.d_2 config;
    public final ub.c_2 onEvent;
    public final a5.e_2 listener;
    public final Handler handler;
    public final ContextAction action;
    private volatile boolean running;
    private Thread thread;

    public m_2(Context context, f9.d_2 config, ub.c_2 onEvent, a5.e_2 listener, Handler handler, ContextAction action) {
        this.context = context;
        this.config = config;
        this.onEvent = onEvent;
        this.listener = listener;
        this.handler = handler;
        this.action = action;
    }

    public void start() throws IOException {
        if (this.context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("RECORD_AUDIO not granted");
        }
        int size = Math.max(4096, AudioRecord.getMinBufferSize(this.config.b, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, this.config.b, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        FileOutputStream out = new FileOutputStream(this.config.a);
        record.startRecording();
        this.running = true;
        this.thread = new Thread(() -> {
            byte[] buffer = new byte[size];
            try {
                while (this.running) {
                    int n = record.read(buffer, 0, buffer.length);
                    if (n > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                out.close();
            } catch (IOException ignored) {
                // The file could not be written; recording stops.
            } finally {
                record.stop();
                record.release();
            }
        });
        this.thread.start();
    }

    public void stop() throws InterruptedException {
        this.running = false;
        if (this.thread != null) {
            this.thread.join();
            this.thread = null;
        }
    }
}
