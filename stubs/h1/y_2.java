// Stand-in for ExoPlayerImpl's listener inner class; a is the player it belongs to.
package h1;

public final class y_2 {
    public final c0_2 a;

    public y_2(c0_2 player) {
        this.a = player;
    }
}
