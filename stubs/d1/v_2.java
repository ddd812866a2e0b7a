// Stand-in for media3's ParsableByteArray (big-endian reads from a byte array up to a limit).
package d1;

import java.util.Arrays;

public final class v_2 {
    public final byte[] data;
    public final int limit;
    public int position;

    public v_2(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
    }

    public int bytesLeft() {
        return this.limit - this.position;
    }

    public int readUnsignedByte() {
        return this.data[this.position++] & 0xFF;
    }

    public int readUnsignedShort() {
        return (readUnsignedByte() << 8) | readUnsignedByte();
    }

    public int readInt() {
        return (readUnsignedShort() << 16) | readUnsignedShort();
    }

    public byte[] readBytes(int length) {
        byte[] out = Arrays.copyOfRange(this.data, this.position, this.position + length);
        this.position += length;
        return out;
    }
}
