// Stand-in for Kotlin's Ref.FloatRef (a mutable float box shared with lambdas).
package runtime;

public final class FloatRef {
    public float value;
}
