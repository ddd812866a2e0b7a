// Stand-in for a MediaCodec output consumer (format change, output buffers, start and release).
package dispose;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface Disposable {
    int onOutputFormatChanged(MediaFormat format);

    void onOutputBuffer(int index, ByteBuffer buffer, MediaCodec.BufferInfo info);

    void release();

    void start();
}
