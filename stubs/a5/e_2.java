// Stand-in for the record plugin's listener lambda handed to a capture engine (kind, context, recorder).
package a5;

import android.content.Context;

public final class e_2 {
    public final int kind;
    public final Context context;
    public final y8.d_2 recorder;

    public e_2(int kind, Context context, y8.d_2 recorder) {
        this.kind = kind;
        this.context = context;
        this.recorder = recorder;
    }
}
