// Stand-in for media3's SeiReader (the track outputs caption SEI data is written to).
package m3;

public class c0_2 {
    public Object[] c;
}
