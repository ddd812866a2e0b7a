// Stand-in for media3's SEI consumer callback (d = consume one SEI buffer at a time).
package e1;

public interface u_2 {
    void d(long presentationTimeUs, d1.v_2 seiBuffer);
}
