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

    public EditOrSaveAction(boolean z, Context context, JSONObject jSONObject, String str, LinearLayout linearLayout) {
        this.cancel = z;
        this.context = context;
        this.json = jSONObject;
        this.text = str;
        this.container = linearLayout;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        OverlayController2 overlayController2 = OverlayController2.INSTANCE;
        boolean z = this.cancel;
        Context context = this.context;
        JSONObject jSONObject = this.json;
        if (z) {
            OverlayController2.askId = "";
            OverlayController2.savedAskText = "";
            OverlayController2.setInputFocusable(false);
            overlayController2.renderAsk(context, jSONObject);
        } else if (jSONObject.optBoolean("editable")) {
            // askId is set to text, and the saved ask text starts empty.
            OverlayController2.askId = this.text;
            OverlayController2.savedAskText = "";
            // Only this branch clears the container before rendering.
            this.container.removeAllViews();
            overlayController2.renderAsk(context, jSONObject);
        } else {
            OverlayController2.sendEvent("edit", this.text, "");
        }
        return Unit.INSTANCE;
    }
}
