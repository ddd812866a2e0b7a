// Stand-in for Guava's ImmutableList.Builder (collects elements, then builds the list).
package j6;

import java.util.ArrayList;
import java.util.Objects;

public class c0_2 {
    private final ArrayList<Object> items = new ArrayList<>();

    public c0_2 b(Object item) {
        items.add(Objects.requireNonNull(item));
        return this;
    }

    public f0_2 f() {
        return new f0_2(items.toArray());
    }
}
