// Stand-in for Kotlin's listOf(vararg) (a fixed-size list over the arguments).
package collections;

import java.util.Arrays;
import java.util.List;

public final class Lists {
    @SafeVarargs
    public static <T> List<T> of(T... elements) {
        return Arrays.asList(elements);
    }
}
