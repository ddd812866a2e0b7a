// Stand-in for Kotlin's EmptyList (the shared empty list).
package qa;

import java.util.Collections;
import java.util.List;

public final class p_2 {
    public static final List<Object> l = Collections.emptyList();
}
