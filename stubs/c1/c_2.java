// Stand-in for media3's CueGroup (a type only: the subtitle cues shown at one time).
package c1;

public final class c_2 {
}
