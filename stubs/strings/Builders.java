// Stand-in for a StringBuilder factory seeded with a prefix.
package strings;

public final class Builders {
    public static StringBuilder builderOf(String prefix) {
        return new StringBuilder(prefix);
    }
}
