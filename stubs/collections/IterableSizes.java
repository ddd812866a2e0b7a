// Stand-in for Kotlin's collectionSizeOrDefault (the size of a collection, else 10).
package collections;

import java.util.Collection;

public final class IterableSizes {
    public static int sizeHint(Iterable iterable) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }
}
