// Stand-in for androidx.lifecycle.Observer (o = onChanged).
package androidx.lifecycle;

public interface a0_2 {
    void o(Object value);
}
