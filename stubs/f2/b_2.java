// Stand-in for media3's CeaUtil: finds CEA-608/708 caption bytes in SEI messages and hands them to the outputs.
package f2;

public final class b_2 {
    /**
     * Reads each SEI message in the buffer; caption messages (ATSC A/53 "GA94" or DirecTV) go on to g.
     * Each d1.g_2 element receives a c3.g_2 (time, cc_data bytes).
     */
    public static void f(long presentationTimeUs, d1.v_2 sei, Object[] outputs) {
        while (sei.bytesLeft() > 1) {
            int payloadType = readSeiValue(sei);
            int payloadSize = readSeiValue(sei);
            int next = sei.position + payloadSize;
            if (payloadSize == -1 || payloadSize > sei.bytesLeft()) {
                next = sei.limit;
            } else if (payloadType == 4 && payloadSize >= 8) {
                int countryCode = sei.readUnsignedByte();
                int providerCode = sei.readUnsignedShort();
                int userIdentifier = providerCode == 49 ? sei.readInt() : 0;
                int userDataTypeCode = sei.readUnsignedByte();
                if (providerCode == 47) {
                    sei.position++;
                }
                boolean caption = countryCode == 181 && (providerCode == 49 || providerCode == 47) && userDataTypeCode == 3;
                if (providerCode == 49) {
                    caption &= userIdentifier == 0x47413934;
                }
                if (caption) {
                    g(presentationTimeUs, sei, outputs);
                }
            }
            sei.position = next;
        }
    }

    /** Consumes one cc_data block (flags byte, em_data, then cc_count triples). */
    public static void g(long presentationTimeUs, d1.v_2 ccData, Object[] outputs) {
        int flags = ccData.readUnsignedByte();
        if ((flags & 0x40) == 0) {
            return;
        }
        ccData.position++;
        byte[] sample = ccData.readBytes((flags & 0x1F) * 3);
        for (Object output : outputs) {
            if (output instanceof d1.g_2) {
                ((d1.g_2) output).accept(new c3.g_2(presentationTimeUs, sample));
            }
        }
    }

    /** A value coded as a run of 0xFF bytes plus a final byte; -1 if the buffer ends first. */
    private static int readSeiValue(d1.v_2 sei) {
        int value = 0;
        int b;
        do {
            if (sei.bytesLeft() == 0) {
                return -1;
            }
            b = sei.readUnsignedByte();
            value += b;
        } while (b == 0xFF);
        return value;
    }
}
