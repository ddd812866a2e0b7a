/*
 * Recorder outcome that carries an exception, stored without a null check.
 */
package app.audio2;

public final class ErrorResult implements RecorderResult {
   public final Exception error;

   public ErrorResult(Exception error) {
      this.error = error;
   }
}
