// Stand-in for Kotlin's CollectionsKt.removeAll(MutableList, predicate).
package qa;

import java.util.Iterator;
import java.util.List;

public final class n_2 {
    /** Removes every element the predicate answers true for; tells whether any was removed. */
    public static boolean h(List<?> list, bb.l_2 predicate) {
        boolean removed = false;
        for (Iterator<?> it = list.iterator(); it.hasNext(); ) {
            if (Boolean.TRUE.equals(predicate.a(it.next()))) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }
}
