// Stand-in for Kotlin's Result.Failure (a completion value that carries an exception).
package conn;

public final class Failure {
    public final Throwable exception;

    public Failure(Throwable exception) {
        this.exception = exception;
    }
}
