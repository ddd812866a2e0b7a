// Stand-in for a frame-indexed seek map: e frames per second, j frames in all.
package f2;

public final class u_2 {
    public final long e;
    public final long j;

    public u_2(long framesPerSecond, long frameCount) {
        this.e = framesPerSecond;
        this.j = frameCount;
    }
}
