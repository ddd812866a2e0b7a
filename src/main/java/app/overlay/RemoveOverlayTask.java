package app.overlay;

import android.view.WindowManager;

/**
 * Removes a faded overlay window. The view fields are cleared only while they still belong to
 * that window; a show during the fade has already put a newer one in their place.
 */
public final class RemoveOverlayTask implements Runnable {
    public final BackKeyFrameLayout view;
    public final int kind;

    public RemoveOverlayTask(BackKeyFrameLayout view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BackKeyFrameLayout view = this.view;
        try {
            WindowManager windowManager = OverlayBridge.windowManager;
            if (windowManager != null) {
                windowManager.removeView(view);
            }
        } catch (Exception e) {
            // Already detached.
        }
        if (OverlayBridge.overlayView != view) {
            return;
        }
        PulseView orb = OverlayBridge.orbView;
        if (orb != null) {
            orb.animating = false;
        }
        OverlayBridge.overlayView = null;
        OverlayBridge.orbView = null;
        OverlayBridge.titleView = null;
        OverlayBridge.bodyView = null;
        OverlayBridge.subtitleView = null;
        OverlayBridge.inputField = null;
        OverlayBridge.muteButton = null;
        OverlayBridge.overlayDismissing = false;
    }
}
