package app.overlay;

import android.view.View;

public final class SetVisibilityRunnable implements Runnable {
    public final boolean hidden;

    public SetVisibilityRunnable(boolean hidden) {
        this.hidden = hidden;
    }

    @Override // java.lang.Runnable
    public final void run() {
        View view = BubbleController.overlayView;
        if (view == null) {
            return;
        }
        // hidden gives INVISIBLE, which keeps the layout space; otherwise the view is VISIBLE.
        view.setVisibility(this.hidden ? 4 : 0);
    }
}
