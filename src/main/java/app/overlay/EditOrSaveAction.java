package app.overlay;

import android.content.Context;
import android.widget.LinearLayout;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

import org.json.JSONObject;

/**
 * Three outcomes. Cancel leaves edit mode and redraws the ask. An editable ask enters edit mode
 * for text. Anything else sends an "edit" event.
 */
public final class EditOrSaveAction implements Function0 {
    public final boolean cancel;
    public final LinearLayout container;
    public final Context context;
    public final JSONObject json;
    public final String text;

    public EditOrSaveAction(boolean cancel, Context context, JSONObject jSONObject, String text, LinearLayout linearLayout) {
        this.cancel = cancel;
        this.context = context;
        this.json = jSONObject;
        this.text = text;
        this.container = linearLayout;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        BubbleController bubble = BubbleController.INSTANCE;
        boolean z = this.cancel;
        Context context = this.context;
        JSONObject jSONObject = this.json;
        if (z) {
            BubbleController.askId = "";
            BubbleController.savedAskText = "";
            BubbleController.setInputFocusable(false);
            bubble.renderAsk(context, jSONObject);
        } else if (jSONObject.optBoolean("editable")) {
            // askId is set to text, and the saved ask text starts empty.
            BubbleController.askId = this.text;
            BubbleController.savedAskText = "";
            // Only this branch clears the container before rendering.
            this.container.removeAllViews();
            bubble.renderAsk(context, jSONObject);
        } else {
            BubbleController.sendEvent("edit", this.text, "");
        }
        return Unit.INSTANCE;
    }
}
