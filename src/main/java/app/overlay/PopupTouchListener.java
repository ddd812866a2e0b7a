package app.overlay;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.FloatRef;
import kotlin.jvm.internal.Ref.IntRef;

/**
 * Drags the popup bubble. A release without a drag expands it; otherwise the bubble snaps to the
 * nearer side.
 */
public final class PopupTouchListener implements View.OnTouchListener {
    public final FloatRef startRawX;

    public final FloatRef startRawY;

    public final IntRef startX;

    public final IntRef startY;

    public final BooleanRef dragged;

    public final PopupView popup;

    public PopupTouchListener(FloatRef floatRef, FloatRef floatRef2, IntRef intRef, IntRef intRef2, BooleanRef booleanRef, PopupView popupView) {
        this.startRawX = floatRef;
        this.startRawY = floatRef2;
        this.startX = intRef;
        this.startY = intRef2;
        this.dragged = booleanRef;
        this.popup = popupView;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent event) {
        FloatRef floatRef = this.startRawX;
        FloatRef floatRef2 = this.startRawY;
        IntRef intRef = this.startX;
        IntRef intRef2 = this.startY;
        BooleanRef booleanRef = this.dragged;
        PopupView popupView = this.popup;
        BubbleController bubble = BubbleController.INSTANCE;
        WindowManager.LayoutParams layoutParams = BubbleController.bubbleParams;
        // Without bubble params the touch is not consumed.
        if (layoutParams != null) {
            int action = event.getAction();
            // ACTION_DOWN stores the pointer and window origin that later moves are measured from.
            if (action == MotionEvent.ACTION_DOWN) {
                floatRef.element = event.getRawX();
                floatRef2.element = event.getRawY();
                intRef.element = layoutParams.x;
                intRef2.element = layoutParams.y;
                booleanRef.element = false;
                return true;
            }
            if (action == MotionEvent.ACTION_UP) {
                if (!booleanRef.element) {
                    BubbleController.expanded = true;
                    bubble.refresh();
                    return true;
                }
                Context appContext = BubbleController.appContext;
                Intrinsics.checkNotNull(appContext);
                int widthPixels = appContext.getResources().getDisplayMetrics().widthPixels;
                int x = layoutParams.x;
                // Snap to the nearer screen edge
                int targetX = popupView.getWidth() / 2 + x < widthPixels / 2 ? BubbleController.dpToPx(8.0f)
                        : widthPixels - popupView.getWidth() - BubbleController.dpToPx(8.0f);
                ValueAnimator valueAnimatorOfInt = ValueAnimator.ofInt(layoutParams.x, targetX);
                valueAnimatorOfInt.setDuration(220L);
                valueAnimatorOfInt.setInterpolator(new DecelerateInterpolator());
                valueAnimatorOfInt.addUpdateListener(new PopupPositionListener(layoutParams, popupView));
                valueAnimatorOfInt.start();
                return true;
            }
            if (action == MotionEvent.ACTION_MOVE) {
                float rawX = event.getRawX() - floatRef.element;
                float rawY = event.getRawY() - floatRef2.element;
                if (!booleanRef.element) {
                    int slop = BubbleController.dpToPx(6.0f);
                    // Moves within 6 dp of the down point still count as a tap. Comparing squares
                    // avoids a square root.
                    if (!(rawY * rawY + rawX * rawX > BubbleController.dpToPx(6.0f) * slop)) {
                        return true;
                    }
                }
                // The flag stays set until the next ACTION_DOWN, so small moves afterward still
                // drag.
                booleanRef.element = true;
                int newX = layoutParams.x = intRef.element + (int) rawX;
                int newY = layoutParams.y = intRef2.element + (int) rawY;
                BubbleController.bubbleX = newX;
                BubbleController.bubbleY = newY;
                // A failed layout update is ignored so the drag continues.
                try {
                    ViewManager windowManager = BubbleController.windowManager;
                    if (windowManager != null) {
                        windowManager.updateViewLayout(popupView, layoutParams);
                    }
                } catch (Throwable unused) {
                }
                return true;
            }
        }
        return false;
    }
}
