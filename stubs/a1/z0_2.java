// Stand-in for media3's TrackGroup (a fixed group of track formats).
package a1;

public final class z0_2 {
    public final int a;
    public final u_2[] d;

    public z0_2(u_2... formats) {
        this.a = formats.length;
        this.d = formats;
    }
}
