package app.overlay;

import android.text.Editable;
import android.widget.EditText;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Sends "approve" for callbackId, with the ask field's text when useEditText is set.
 */
public final class ApproveAction implements Function0 {
    public final String callbackId;
    public final boolean useEditText;

    public ApproveAction(String callbackId, boolean useEditText) {
        this.useEditText = useEditText;
        this.callbackId = callbackId;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Empty text is sent when the field is not used or does not exist.
        String text = "";
        if (this.useEditText) {
            EditText editText = BubbleController.askEditText;
            Editable text2 = editText != null ? editText.getText() : null;
            if (text2 != null) {
                String string = text2.toString();
                if (string != null) {
                    text = string;
                }
            }
        }
        // Ask state and focus are reset before the event goes out.
        BubbleController.askId = "";
        BubbleController.savedAskText = "";
        BubbleController.setInputFocusable(false);
        BubbleController.sendEvent("approve", this.callbackId, text);
        return Unit.INSTANCE;
    }
}
