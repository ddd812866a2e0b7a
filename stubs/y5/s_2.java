// Stand-in for media3's CueEncoder (turns a list of cues and their duration into bytes).
package y5;

import android.os.Parcel;

public final class s_2 {
    public static byte[] n(Object durationUs, com.google.common.collect.ImmutableList cues) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeValue(durationUs);
            parcel.writeList(cues);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }
}
