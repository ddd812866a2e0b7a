package app.overlay;

import android.view.View;

public final class OpenClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        OverlayController2 overlayController2 = OverlayController2.INSTANCE;
        // The "open" event is sent before the overlay is dismissed.
        OverlayController2.sendEvent("open", "", "");
        OverlayController2.dismiss();
    }
}
