// Stand-in for media3's DecoderCounters (g = dropped buffers, e = rendered output buffers).
package h1;

public final class c_2 {
    public int g;
    public int e;
}
