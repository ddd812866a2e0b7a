// Stand-in for the record plugin's AudioRecord capture engine: holds what ActionHandler builds it with (nothing here records).
package h9;

import android.content.Context;
import android.os.Handler;

import app.overlay.ContextAction;

public final class m_2 {
    public final Context context;
    public final f9.d_2 config;
    public final ub.c_2 onEvent;
    public final a5.e_2 listener;
    public final Handler handler;
    public final ContextAction action;

    public m_2(Context context, f9.d_2 config, ub.c_2 onEvent, a5.e_2 listener, Handler handler, ContextAction action) {
        this.context = context;
        this.config = config;
        this.onEvent = onEvent;
        this.listener = listener;
        this.handler = handler;
        this.action = action;
    }
}
