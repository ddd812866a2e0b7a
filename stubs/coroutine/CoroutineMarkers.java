// Stand-in for Kotlin's COROUTINE_SUSPENDED marker accessor; returns the stdlib's own marker.
package coroutine;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class CoroutineMarkers {
    public static Object getCOROUTINE_SUSPENDED() {
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }
}
