package videoplayer.pigeon;

import android.os.Handler;
import android.os.Looper;

/**
 * One player's state. Seeks run later on the main thread and are skipped once the player has been
 * released.
 */
public final class VideoPlayerState {
    public final h1.n_2 player;
    public boolean released;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public VideoPlayerState(h1.n_2 player) {
        this.player = player;
    }

    /** Applies the track override, seeks to position and, if asked, resumes playing. */
    public void seek(a2.u_2 selector, a1.a1_2 override, long position, boolean playWhenReady) {
        this.handler.post(new SeekTask(this, selector, override, position, playWhenReady));
    }

    public void release() {
        this.released = true;
    }
}
