// Stand-in for Kotlin's Ref.BooleanRef (a mutable boolean box shared with lambdas).
package runtime;

public final class BooleanRef {
    public boolean value;
}
