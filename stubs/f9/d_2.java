// Stand-in for the record plugin's RecordConfig: output path, sample rate, and j = use the AudioRecord engine.
package f9;

public final class d_2 {
    public final String a;
    public final int b;
    public final boolean j;

    public d_2(String path, int sampleRate, boolean streamEngine) {
        this.a = path;
        this.b = sampleRate;
        this.j = streamEngine;
    }
}
