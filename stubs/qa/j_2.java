// Stand-in for Kotlin's collectionSizeOrDefault(10) (a size hint for an Iterable).
package qa;

import java.util.Collection;

public final class j_2 {
    public static int f(Iterable<?> items) {
        return items instanceof Collection ? ((Collection<?>) items).size() : 10;
    }
}
