package app.activityresult;

import android.widget.LinearLayout;

import app.overlay.OverlayBridge;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The overlay panel's button row. Kind 13 makes each button's equal-width layout params; kinds
 * 10, 11 and 12 are the Mute, Open and End actions, each an "overlay" event to the Dart side.
 */
public final class StepFactory implements Function0<Object> {
    public final int kind;

    public StepFactory(int kind) {
        this.kind = kind;
    }

    public final Object create() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
        int margin = OverlayBridge.dpToPx(3.0F);
        params.setMargins(margin, 0, margin, 0);
        return params;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 10:
                OverlayBridge.sendOverlayMessage("mute", null);
                break;
            case 11:
                OverlayBridge.sendOverlayMessage("open", null);
                break;
            default:
                OverlayBridge.sendOverlayMessage("end", null);
                break;
        }
        return Unit.INSTANCE;
    }
}
