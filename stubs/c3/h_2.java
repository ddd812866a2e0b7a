// Stand-in for a metadata frame collector: queues every frame, and hands the ready ones to its output.
package c3;

import java.util.ArrayList;
import java.util.List;

public final class h_2 {
    public final List<g_2> c = new ArrayList<>();
    /** The end of the media in microseconds, or -9223372036854775807 (unset). */
    public final long j;
    public final d1.g_2 output;

    public h_2(long endUs, d1.g_2 output) {
        this.j = endUs;
        this.output = output;
    }

    public void f(g_2 frame) {
        this.output.accept(frame);
    }
}
