package app.overlay;

import android.view.View;

public final class OpenClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The "open" event is sent before the overlay is dismissed.
        BubbleController.sendEvent("open", "", "");
        BubbleController.dismiss();
    }
}
