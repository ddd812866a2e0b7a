package app.overlay;

import android.view.KeyEvent;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;

/**
 * Both kinds run the action only on IME_ACTION_SEND (4). The action must be a SendTextAction or
 * the cast throws.
 */
public final class EditorDoneListener implements TextView.OnEditorActionListener {
    public final Function0 action;
    public final int kind;

    public EditorDoneListener(Function0 producer, int kind) {
        this.kind = kind;
        this.action = producer;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
        switch (this.kind) {
            case 0:
                // Returning false for other actions keeps the default editor handling.
                if (i != 4) {
                    return false;
                }
                ((SendTextAction) this.action).invoke();
                return true;
            default:
                if (i != 4) {
                    return false;
                }
                ((SendTextAction) this.action).invoke();
                return true;
        }
    }
}
