// Stand-in for play-services OnFailureListener (D = onFailure).
package g6;

public interface d_2 {
    void D(Exception exception);
}
