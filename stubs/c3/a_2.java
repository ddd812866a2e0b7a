// Stand-in for a raw metadata event: payload parts (a), time (b), scheme (c) and event time (d).
package c3;

public final class a_2 {
    public final j6.f0_2 a;
    public final long b;
    public final Object c;
    public final long d;

    public a_2(j6.f0_2 parts, long timeUs, Object scheme, long eventTimeUs) {
        this.a = parts;
        this.b = timeUs;
        this.c = scheme;
        this.d = eventTimeUs;
    }
}
