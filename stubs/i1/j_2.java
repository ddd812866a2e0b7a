// Stand-in for media3 PlaybackStatsListener's per-session tracker (last error, dropped frames, load data).
package i1;

public class j_2 {
    public a1.o0_2 o;
    public long y;
    public long z;
    public Object w;
}
