// Stand-in for play-services OnCompleteListener (l = onComplete).
package g6;

public interface c_2 {
    void l(h_2 task);
}
