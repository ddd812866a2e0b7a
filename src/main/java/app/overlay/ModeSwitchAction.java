package app.overlay;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A panel button that switches the overlay mode: 0 orb ("Small"), 1 sheet ("Type"), 2 popup
 * ("Hide keyboard"). The Dart side is told the new mode.
 */
public final class ModeSwitchAction implements Function0<Object> {
    public final Context context;
    public final int mode;

    public ModeSwitchAction(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        String mode = this.mode == 0 ? "orb" : this.mode == 1 ? "sheet" : "popup";
        OverlayBridge.showOverlay(this.context, mode);
        OverlayBridge.sendOverlayMessage("mode", mode);
        return Unit.INSTANCE;
    }
}
