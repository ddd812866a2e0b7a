/*
 * Contract for a recorder that starts and stops capture, reports amplitude and activity, and
 * reroutes input to a chosen device.
 */
package app.audio2;

import android.media.AudioDeviceInfo;

import recording.RecordConfig;

public interface AudioRecorder {
   double getAmplitude();

   RoutingInfo getRoutingInfo(AudioDeviceInfo device);

   boolean isActive();

   RecorderResult routeToDevice(AudioDeviceInfo device);

   RecordConfig start() throws Exception;

   Exception stopRecording(boolean cancel);
}
