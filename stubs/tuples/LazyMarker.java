// Stand-in for Kotlin's UNINITIALIZED_VALUE (the value of a lazy that has not been created yet).
package tuples;

public final class LazyMarker {
    public static final Object UNSET = new LazyMarker();

    private LazyMarker() {
    }
}
