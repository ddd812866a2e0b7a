// Stand-in for Kotlin's Ref.IntRef (a mutable int box shared with lambdas).
package runtime;

public final class IntRef {
    public int value;
}
