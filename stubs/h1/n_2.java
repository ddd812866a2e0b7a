// Stand-in for media3's ExoPlayer interface (a type only).
package h1;

public interface n_2 {
}
