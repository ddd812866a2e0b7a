/*
 * Read outcome that carries an exception; null is stored without any check.
 */
package app.audio2;

public final class ExceptionResult implements ReadResult {
   public final Exception error;

   public ExceptionResult(Exception error) {
      this.error = error;
   }
}
