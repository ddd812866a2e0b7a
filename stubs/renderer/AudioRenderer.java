// Stand-in for media3's MediaCodecAudioRenderer (only its event dispatcher is read).
package renderer;

import support.HandlerHolder;

public class AudioRenderer {
    public final HandlerHolder eventDispatcher;

    public AudioRenderer(HandlerHolder eventDispatcher) {
        this.eventDispatcher = eventDispatcher;
    }
}
