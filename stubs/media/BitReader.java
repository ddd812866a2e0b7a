// Stand-in for media3's ParsableByteArray (reads bytes in order from an array).
package media;

public class BitReader {
    public final byte[] data;
    public int position;

    public BitReader(byte[] data) {
        this.data = data;
    }

    public void skipBytes(int count) {
        this.position += count;
    }

    public int readUnsignedByte() {
        return this.data[this.position++] & 0xFF;
    }
}
