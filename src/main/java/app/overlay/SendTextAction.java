package app.overlay;

import android.widget.EditText;

import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;
import kotlin.Unit;

/**
 * Sends the trimmed input text. Kind 0 posts it through OverlayBridge.sendOverlayMessage. Any
 * other kind goes through BubbleController and also drops input focus.
 */
public final class SendTextAction implements Function0 {
    public final int kind;
    public final EditText input;

    public SendTextAction(EditText input, int kind) {
        this.kind = kind;
        this.input = input;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int kind = this.kind;
        EditText input = this.input;
        switch (kind) {
            case 0: {
                String text = StringsKt.trim(input.getText().toString()).toString();
                // Empty or whitespace-only input sends nothing and leaves the field as it was.
                if (text.length() > 0) {
                    OverlayBridge.sendOverlayMessage("text", text);
                    input.setText("");
                }
                return Unit.INSTANCE;
            }
            default: {
                String text = StringsKt.trim(input.getText().toString()).toString();
                if (text.length() > 0) {
                    BubbleController.sendEvent("send", "", text);
                    input.setText("");
                    // The saved draft is cleared along with the field.
                    BubbleController.savedInput = "";
                    BubbleController.setInputFocusable(false);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
