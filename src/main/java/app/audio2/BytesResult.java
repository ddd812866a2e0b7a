package app.audio2;

import runtime.Checks;

/**
 * Read result holding bytes; a null array is rejected at construction.
 */
public final class BytesResult implements ReadResult {
   public final byte[] bytes;

   public BytesResult(byte[] bytes) {
      Checks.requireParam("bytes", bytes);
      this.bytes = bytes;
   }
}
