package vision.model;

public abstract class CmacUtils {
    // Shifts the block left by one bit and folds the top bit back in with 0x87.
    public static byte[] doubleBlock(byte[] value) {
        // Only 16-byte blocks are accepted.
        if (value.length != 16) {
            throw new IllegalArgumentException("value must be a block.");
        }
        byte[] doubled = new byte[16];
        int i = 0;
        while (i < 16) {
            doubled[i] = (byte) ((value[i] << 1) & 254);
            if (i < 15) {
                // Carries the top bit of the next byte into this byte's low bit.
                doubled[i] = (byte) (((byte) ((value[i + 1] >> 7) & 1)) | doubled[i]);
            }
            i++;
        }
        // value[0] >> 7 sign-extends to 0 or -1, so & 135 gives 0 or 0x87. For example, 0x80 gives
        // -1, which gives 0x87.
        doubled[15] = (byte) (doubled[15] ^ ((byte) ((value[0] >> 7) & 135)));
        return doubled;
    }
}
