// Stand-in for a raw metadata event: payload parts (a), time (b), scheme (c) and event time (d).
package c3;

public final class a_2 {
    public final com.google.common.collect.ImmutableList a;
    public final long b;
    public final Object c;
    public final long d;

    public a_2(com.google.common.collect.ImmutableList parts, long timeUs, Object scheme, long eventTimeUs) {
        this.a = parts;
        this.b = timeUs;
        this.c = scheme;
        this.d = eventTimeUs;
    }
}
