package app.overlay;

import android.animation.ValueAnimator;
import android.view.WindowManager;

// Moves the bubble window along with the snap animation and remembers where it ends.
public final class PopupPositionListener implements ValueAnimator.AnimatorUpdateListener {
    public final WindowManager.LayoutParams params;
    public final PopupView popup;

    public PopupPositionListener(WindowManager.LayoutParams params, PopupView popup) {
        this.params = params;
        this.popup = popup;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator animation) {
        int x = (Integer) animation.getAnimatedValue();
        this.params.x = x;
        BubbleController.bubbleX = x;
        // The window may be gone if the bubble was dismissed mid-animation.
        try {
            WindowManager windowManager = BubbleController.windowManager;
            if (windowManager != null) {
                windowManager.updateViewLayout(this.popup, this.params);
            }
        } catch (Throwable unused) {
        }
    }
}
