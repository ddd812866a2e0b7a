// Stand-in for play-services TaskCompletionSource: a is the task, d sets its result, c its failure.
package g6;

public final class i {
    public final h_2 a = new h_2();

    /** trySetResult */
    public boolean d(Object result) {
        return this.a.complete(result, null);
    }

    /** trySetException */
    public boolean c(Exception exception) {
        return this.a.complete(null, exception);
    }
}
