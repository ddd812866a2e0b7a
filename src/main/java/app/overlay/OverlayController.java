package app.overlay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.telesia.app.TelesiaA11y;

/**
 * The accessibility service's overlay while the agent acts: the "using your phone" banner and a
 * full-screen TouchRippleView layer for tap pulses, swipe waves and target outlines. A session
 * lasts until 45 s after the last action or until Stop; TimeOverride.baseTime is its token, and
 * tasks posted for an ended session do nothing.
 */
public final class OverlayController {
    public final TelesiaA11y service;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final WindowManager windowManager;
    public final Runnable attachRunnable = new ControllerClickListener(0, this);
    public final Runnable hideBanner = new ControllerClickListener(1, this);
    public View banner;
    // The banner window that hide, show again and teardown act on.
    public View container;
    public TouchRippleView overlayView;

    public OverlayController(TelesiaA11y service) {
        this.service = service;
        this.windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
    }

    public final float toPx(float dp) {
        return dp * this.service.getResources().getDisplayMetrics().density;
    }

    // Shows the banner (or keeps it 45 s longer) and returns the session token.
    public final long show() {
        long generation = TimeOverride.baseTime;
        this.handler.post(new OverlayShowTask(generation, this));
        return generation;
    }

    public final void tap(float x, float y, boolean longPress) {
        this.handler.post(new RippleTask(show(), this, x, y, longPress));
    }

    public final void swipe(float x1, float y1, float x2, float y2, long duration) {
        this.handler.post(new AddRippleRunnable(show(), this, x1, y1, x2, y2, duration));
    }

    // Outlines the node being acted on, with three working dots.
    public final void outline(Rect bounds) {
        show();
        TouchRippleView view = ensureOverlay();
        if (view != null) {
            view.ripples.add(new ArcAnimation(new RectF(bounds)));
            view.postInvalidateOnAnimation();
        }
    }

    // The ripple layer; its window is attached on the next loop (attachRunnable).
    public final TouchRippleView ensureOverlay() {
        if (this.overlayView == null) {
            this.overlayView = new TouchRippleView(this.service);
            this.handler.post(this.attachRunnable);
        }
        return this.overlayView;
    }

    public final void attach() {
        TouchRippleView view = this.overlayView;
        if (view == null || view.getParent() != null) {
            return;
        }
        // Full screen over everything, taking neither touches nor focus.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        try {
            this.windowManager.addView(view, params);
        } catch (Throwable e) {
            this.overlayView = null;
        }
    }

    // Hides both overlays (and the bubble) for a screenshot; ViewAnimRunnable kind 2 shows them again.
    public final void hide() {
        if (this.banner != null) {
            this.container = this.banner;
        }
        if (this.overlayView != null) {
            this.overlayView.setVisibility(View.INVISIBLE);
        }
        if (this.container != null) {
            this.container.setVisibility(View.INVISIBLE);
        }
        BubbleController.handler.post(new SetVisibilityRunnable(true));
    }

    // Ends the session: pending tasks go stale, the banner fades and the ripple layer goes.
    public final void teardown() {
        TimeOverride.baseTime++;
        this.handler.removeCallbacks(this.hideBanner);
        if (this.banner != null) {
            this.container = this.banner;
        }
        this.banner = null;
        new ViewAnimRunnable(this, 1).run();
    }
}
