/*
 * Recorder outcome that holds an audio device; null is stored without a check.
 */
package app.audio2;

import android.media.AudioDeviceInfo;

public final class DeviceResult implements RecorderResult {
   public final AudioDeviceInfo device;

   public DeviceResult(AudioDeviceInfo device) {
      this.device = device;
   }
}
