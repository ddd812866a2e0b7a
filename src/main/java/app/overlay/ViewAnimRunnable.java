package app.overlay;

import android.view.View;

import app.task.DispatchTask;

/**
 * Kind 0 hides. Kind 1 tears the overlay down with a fade. Any other kind shows both views again,
 * then the BubbleController overlay.
 */
public final class ViewAnimRunnable implements Runnable {
    public final int kind;

    public final OverlayController controller;

    public ViewAnimRunnable(OverlayController overlayController, int kind) {
        this.kind = kind;
        this.controller = overlayController;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                this.controller.hide();
                break;
            case 1:
                OverlayController overlayController = this.controller;
                // A pending attach is cancelled first so it cannot run during teardown.
                overlayController.handler.removeCallbacks(overlayController.attachRunnable);
                TouchRippleView rippleView = overlayController.overlayView;
                // Fields are cleared before the delayed work, so a second run finds nothing to
                // remove.
                overlayController.overlayView = null;
                if (rippleView != null) {
                    overlayController.handler.postDelayed(new DispatchTask(5, overlayController, rippleView), 900L);
                }
                View container = overlayController.container;
                if (container != null) {
                    overlayController.container = null;
                    // Fades out and slides up 12 dp over 220 ms. The end task receives the view
                    // because the field is already null.
                    container.animate().alpha(0.0f).translationY(-overlayController.toPx(12.0f)).setDuration(220L).withEndAction(new DispatchTask(6, overlayController, container)).start();
                }
                break;
            default:
                View view = this.controller.overlayView;
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
                View view2 = this.controller.container;
                if (view2 != null) {
                    view2.setVisibility(View.VISIBLE);
                }
                BubbleController.handler.post(new SetVisibilityRunnable(false));
                break;
        }
    }
}
