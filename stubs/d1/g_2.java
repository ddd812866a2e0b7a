// Stand-in for media3's Consumer (accept).
package d1;

public interface g_2 {
    void accept(Object value);
}
