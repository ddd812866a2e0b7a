// Stand-in for a plugin's error reporter: a Throwable becomes an error reply on the sink.
package errors;

import results.ResultSink;

public final class Errors {
    public static void report(ResultSink sink, Throwable error) {
        sink.error(error.getClass().getSimpleName(), error.getMessage(), null);
    }
}
