/*
 * Runs one deferred update of a player against a holder's state, doing nothing if the owning state
 * is already released. It copies the holder's current state into a builder, removes the value 2
 * from the builder's v, sets the media source with d and stores the rebuilt state back with h. It
 * then passes the position to the player and, only if playWhenReady is set, makes two further
 * calls on it.
 */
package videoplayer.pigeon;

public final class SeekTask implements Runnable {

    public final VideoPlayerState owner;
    public final a2.u_2 holder;
    public final a1.a1_2 mediaSource;
    public final long position;
    public final boolean playWhenReady;

    public SeekTask(VideoPlayerState videoPlayerState, a2.u_2 playerHolder, a1.a1_2 mediaSource, long position, boolean playWhenReady) {
        this.owner = videoPlayerState;
        this.holder = playerHolder;
        this.mediaSource = mediaSource;
        this.position = position;
        this.playWhenReady = playWhenReady;
    }

    @Override
    public final void run() {
        boolean released;
        VideoPlayerState videoPlayerState = this.owner;
        a2.u_2 playerHolder = this.holder;
        a1.a1_2 mediaSource = this.mediaSource;
        long position = this.position;
        boolean playWhenReady = this.playWhenReady;
        released = videoPlayerState.released;
        h1.n_2 playerHandle = videoPlayerState.player;
        // The task may run after release, so the check comes before any read of the holder or the
        // player.
        if (released) {
            return;
        }
        a2.n_2 playerState;
        // The state is read under the holder's lock c so that one consistent value is copied.
        synchronized (playerHolder.c) {
            playerState = playerHolder.f;
        }
        // The builder works on a copy; the holder only changes when the rebuilt state is handed to
        // h below.
        a2.m_2 playerStateBuilder = new a2.m_2(playerState);
        // Boxed so that the value itself is removed, not an index.
        Integer trackType = 2;
        playerStateBuilder.v.remove(trackType);
        playerStateBuilder.d(mediaSource);
        playerHolder.h(new a2.n_2(playerStateBuilder));
        ((h1.c0_2) playerHandle).p(((h1.c0_2) playerHandle).v(), position);
        if (playWhenReady) {
            h1.c0_2 player = (h1.c0_2) playerHandle;
            player.U();
            player.R(1, true);
        }
    }
}
