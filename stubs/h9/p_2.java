// Stand-in for the record plugin's MediaRecorder capture engine: records AAC in MPEG-4 to the configured path.
package h9;

import android.media.MediaRecorder;
import android.os.Handler;

import app.overlay.ContextAction;

import java.io.IOException;

public final class p_2 {
    public final f9.d_2 config;
    public final ub.c_2 onEvent;
    public final a5.e_2 listener;
    public final Handler handler;
    public final ContextAction action;
    private MediaRecorder recorder;

    public p_2(f9.d_2 config, ub.c_2 onEvent, a5.e_2 listener, Handler handler, ContextAction action) {
        this.config = config;
        this.onEvent = onEvent;
        this.listener = listener;
        this.handler = handler;
        this.action = action;
    }

    public void start() throws IOException {
        MediaRecorder r = new MediaRecorder();
        r.setAudioSource(MediaRecorder.AudioSource.MIC);
        r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        r.setAudioSamplingRate(this.config.b);
        r.setOutputFile(this.config.a);
        r.prepare();
        r.start();
        this.recorder = r;
    }

    public void stop() {
        if (this.recorder != null) {
            this.recorder.stop();
            this.recorder.release();
            this.recorder = null;
        }
    }
}
