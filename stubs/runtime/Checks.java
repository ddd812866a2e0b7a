// Stand-in for Kotlin's Intrinsics null checks and areEqual; the checks are cb.k_2's (M32).
package runtime;

import java.util.Objects;

import cb.k_2;

public final class Checks {
    public static void requireParam(String name, Object value) {
        k_2.e(name, value);
    }

    public static void checkParameter(String name, Object value) {
        requireParam(name, value);
    }

    public static void requireValue(String expression, Object value) {
        k_2.d(expression, value);
    }

    public static void checkNotNull(Object value) {
        k_2.b(value);
    }

    public static boolean equal(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
