// Stand-in for the PCM-feed audio plugin (its method channel `l` reports to Dart).
package w8;

public class a_2 {
    public final z9.q_2 l;

    public a_2(z9.q_2 channel) {
        this.l = channel;
    }
}
