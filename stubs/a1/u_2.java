// Stand-in for media3's Format (a track's video size; -1 when unknown).
package a1;

public final class u_2 {
    public final int u;
    public final int v;

    public u_2(int width, int height) {
        this.u = width;
        this.v = height;
    }
}
