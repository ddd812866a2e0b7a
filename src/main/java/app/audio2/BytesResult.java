/*
 * Read outcome that carries raw bytes; the constructor rejects a null array.
 */
package app.audio2;

import kotlin.jvm.internal.Intrinsics;

public final class BytesResult implements ReadResult {
   public final byte[] bytes;

   public BytesResult(byte[] bytes) {
      Intrinsics.checkNotNullParameter(bytes, "bytes");
      this.bytes = bytes;
   }
}
