package app.overlay;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import kotlin.jvm.internal.Intrinsics;

public final class BackKeyFrameLayout extends FrameLayout {
    public final Context context;

    public BackKeyFrameLayout(Context context) {
        super(context);
        this.context = context;
    }

    @Override // android.view.ViewGroup, android.view.ViewParent
    public final boolean dispatchKeyEvent(KeyEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Only releasing Back in "sheet" mode switches to the popup and consumes the event.
        // Everything else takes the default dispatch.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP || !OverlayBridge.overlayMode.equals("sheet")) {
            return super.dispatchKeyEvent(event);
        }
        OverlayBridge.showOverlay(this.context, "popup");
        return true;
    }
}
