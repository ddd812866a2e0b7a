// Stand-in for Kotlin's NoWhenBranchMatchedException (a when-expression matched no branch).
package androidx.fragment.app;

public final class u_2 extends RuntimeException {
    public u_2() {
    }
}
