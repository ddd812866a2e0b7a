// Stand-in for a decoded metadata frame: its time in microseconds and its bytes.
package c3;

public final class g_2 {
    public final long a;
    public final byte[] b;

    public g_2(long timeUs, byte[] data) {
        this.a = timeUs;
        this.b = data;
    }
}
