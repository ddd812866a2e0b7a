// Stand-in for Kotlin's Function1 (a = invoke).
package bb;

public interface l_2 {
    Object a(Object value);
}
