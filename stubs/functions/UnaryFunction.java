// Stand-in for Kotlin's Function1 as a one-argument function (apply).
package functions;

public interface UnaryFunction {
    Object apply(Object argument);
}
