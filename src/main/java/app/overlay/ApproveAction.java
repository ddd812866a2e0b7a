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

    public ApproveAction(String str, boolean z) {
        this.useEditText = z;
        this.callbackId = str;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Empty text is sent when the field is not used or does not exist.
        String text = "";
        if (this.useEditText) {
            EditText editText = OverlayController2.askEditText;
            Editable text2 = editText != null ? editText.getText() : null;
            if (text2 != null) {
                String string = text2.toString();
                if (string != null) {
                    text = string;
                }
            }
        }
        // Ask state and focus are reset before the event goes out.
        OverlayController2.askId = "";
        OverlayController2.savedAskText = "";
        OverlayController2 overlayController2 = OverlayController2.INSTANCE;
        OverlayController2.setInputFocusable(false);
        OverlayController2.sendEvent("approve", this.callbackId, text);
        return Unit.INSTANCE;
    }
}
