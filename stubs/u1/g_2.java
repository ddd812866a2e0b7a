// Stand-in for media3's MediaLoadData (what a load carries; only field l is read).
package u1;

public class g_2 {
    public Object l;
}
