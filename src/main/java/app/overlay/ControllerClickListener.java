package app.overlay;

import android.view.View;

/**
 * The accessibility overlay's actions, by kind: 0 attaches the ripple layer, 1 ends the session
 * once the banner's time is up, 2 (the banner's Stop) tells the Dart side to stop and ends it.
 */
public final class ControllerClickListener implements View.OnClickListener, Runnable {
    public final int kind;
    public final OverlayController controller;

    public ControllerClickListener(int kind, OverlayController controller) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.kind == 0) {
            this.controller.attach();
        } else {
            this.controller.teardown();
        }
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        OverlayBridge.sendOverlayMessage("stop", null);
        this.controller.teardown();
    }
}
