// Stand-in for media3's MediaMetadata (a type only: title, artist and the like).
package a1;

public final class k0_2 {
}
