// Stand-in for a MediaCodec output helper that copies one output buffer's valid bytes.
package codec;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public final class BufferConverter {
    public static byte[] convert(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        // A duplicate is read so the codec's own buffer position stays untouched.
        ByteBuffer view = buffer.duplicate();
        view.position(info.offset);
        byte[] bytes = new byte[info.size];
        view.get(bytes);
        return bytes;
    }
}
