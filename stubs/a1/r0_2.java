// Stand-in for media3's Player.Listener (each callback defaults to doing nothing).
package a1;

import java.util.List;

public interface r0_2 {
    default void D(i0_2 videoSize) {
    }

    default void u(g_2 metadata) {
    }

    default void C(c1.c_2 cues) {
    }

    default void F(k0_2 mediaMetadata) {
    }

    default void m(List cues) {
    }
}
