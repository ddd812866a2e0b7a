// Stand-in for play-services Preconditions (state checks).
package k5;

public final class t_2 {
    public static void h(boolean state) {
        if (!state) {
            throw new IllegalStateException();
        }
    }
}
