package app.audio2;

/**
 * The outcome of a read: BytesResult or ExceptionResult.
 */
public interface ReadResult {
}
