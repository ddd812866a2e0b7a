package app.ui;

import android.content.Context;
import android.widget.EditText;

import app.overlay.OverlayBridge;
import app.task.DispatchTask;

// Kind 1 focuses the sheet's text field and asks for the soft keyboard.
public final class FocusTask implements Runnable {
    public final Context context;
    public final int kind;

    public FocusTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override // java.lang.Runnable
    public final void run() {
        EditText field = OverlayBridge.inputField;
        // The sheet may have been replaced during the delay.
        if (field == null) {
            return;
        }
        new DispatchTask(9, field, this.context).run();
    }
}
