// Stand-in for media3's LoadEventInfo (details of one load).
package x1;

public class t_2 {
}
