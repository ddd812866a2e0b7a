package app.audio2;

import android.content.Context;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaRecorder;

import java.io.File;
import java.util.ArrayList;

import recording.RecordConfig;

/**
 * Records the microphone with MediaRecorder (AAC in MPEG-4) into path. It watches the device it
 * was routed to and tells the listener once when that device is removed.
 */
public final class RecorderEngine implements AudioRecorder {
    public interface Listener {
        void onEvent(RecorderEngine engine, DeviceEvent event);
    }

    public final Context context;
    public final String path;
    public final RecordConfig config;
    public final Listener listener;
    public MediaRecorder recorder;
    public DeviceWatcher deviceWatcher = new DeviceWatcher(0);
    private AudioDeviceInfo preferred;

    private final AudioDeviceCallback deviceCallback = new AudioDeviceCallback() {
        @Override
        public void onAudioDevicesRemoved(AudioDeviceInfo[] removed) {
            ArrayList<Integer> ids = new ArrayList<>();
            for (AudioDeviceInfo device : removed) {
                ids.add(device.getId());
            }
            new SwitchFunction(0, RecorderEngine.this).invoke(ids);
        }
    };

    public RecorderEngine(Context context, String path, RecordConfig config, Listener listener) {
        this.context = context;
        this.path = path;
        this.config = config;
        this.listener = listener;
    }

    /** Starts recording and returns the config it records with. */
    @Override
    public RecordConfig start() throws Exception {
        MediaRecorder r = new MediaRecorder(this.context);
        r.setAudioSource(MediaRecorder.AudioSource.MIC);
        r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        r.setOutputFile(this.path);
        if (this.preferred != null) {
            r.setPreferredDevice(this.preferred);
        }
        r.prepare();
        r.start();
        this.recorder = r;
        audioManager().registerAudioDeviceCallback(this.deviceCallback, null);
        return this.config;
    }

    /** Stops and releases the recorder; cancel also deletes the file. Returns a stop failure. */
    @Override
    public Exception stopRecording(boolean cancel) {
        MediaRecorder r = this.recorder;
        if (r == null) {
            return null;
        }
        this.recorder = null;
        audioManager().unregisterAudioDeviceCallback(this.deviceCallback);
        Exception error = null;
        try {
            r.stop();
        } catch (RuntimeException e) {
            error = e;
        }
        r.release();
        if (cancel) {
            new File(this.path).delete();
        }
        return error;
    }

    @Override
    public boolean isActive() {
        return this.recorder != null;
    }

    /** The loudest level since the last call, in dBFS; -160 for silence or when idle. */
    @Override
    public double getAmplitude() {
        int amplitude = this.recorder != null ? this.recorder.getMaxAmplitude() : 0;
        return amplitude > 0 ? 20 * Math.log10(amplitude / 32767.0) : -160.0;
    }

    /** Records from device from now on (or from the start) and watches it. */
    @Override
    public RecorderResult routeToDevice(AudioDeviceInfo device) {
        if (this.recorder != null && !this.recorder.setPreferredDevice(device)) {
            return new ErrorResult(new IllegalStateException("Cannot route to device " + device.getId()));
        }
        this.preferred = device;
        this.deviceWatcher = new DeviceWatcher(device.getId());
        return new DeviceResult(device);
    }

    @Override
    public RoutingInfo getRoutingInfo(AudioDeviceInfo device) {
        return new RoutingInfo(device, this.preferred != null && this.preferred.getId() == device.getId());
    }

    private AudioManager audioManager() {
        return (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }
}
