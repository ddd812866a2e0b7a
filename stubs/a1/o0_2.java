// Stand-in for media3's PlaybackException (a player error).
package a1;

public class o0_2 extends Exception {
    public o0_2(String message, Throwable cause) {
        super(message, cause);
    }
}
