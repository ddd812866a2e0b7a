// Stand-in for media3's Metadata (a type only: the entries a player reports).
package a1;

public final class g_2 {
}
