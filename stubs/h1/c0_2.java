// Stand-in for media3's ExoPlayerImpl, reduced to its playback state (item, position, prepared, play flag).
package h1;

public final class c0_2 implements n_2 {
    /** The current video size; 0 x 0 until known. */
    public a1.i0_2 R = new a1.i0_2(0, 0);
    public int itemIndex;
    public long positionMs;
    public boolean prepared;
    public boolean playWhenReady;
    public int playWhenReadyReason;

    /** getCurrentMediaItemIndex */
    public int v() {
        return this.itemIndex;
    }

    /** seekTo(mediaItemIndex, positionMs) */
    public void p(int mediaItemIndex, long positionMs) {
        this.itemIndex = mediaItemIndex;
        this.positionMs = Math.max(0L, positionMs);
    }

    /** prepare */
    public void U() {
        this.prepared = true;
    }

    /** setPlayWhenReady(playWhenReady) with its change reason (1 = user request). */
    public void R(int reason, boolean playWhenReady) {
        this.playWhenReadyReason = reason;
        this.playWhenReady = playWhenReady;
    }
}
