package app.overlay;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;

import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.FloatRef;
import kotlin.jvm.internal.Ref.IntRef;

/**
 * Drags the overlay orb. On release it either opens the popup (a tap) or snaps the orb sideways.
 * The Ref fields are passed in, so the drag state lives outside this object.
 */
public final class BubbleTouchListener implements View.OnTouchListener {
    public final FloatRef startRawX;

    public final FloatRef startRawY;

    public final IntRef startX;

    public final IntRef startY;

    public final BooleanRef dragged;

    public final BackKeyFrameLayout popup;

    public final Context context;

    public BubbleTouchListener(FloatRef floatRef, FloatRef floatRef2, IntRef intRef, IntRef intRef2, BooleanRef booleanRef, BackKeyFrameLayout backKeyFrameLayout, Context context) {
        this.startRawX = floatRef;
        this.startRawY = floatRef2;
        this.startX = intRef;
        this.startY = intRef2;
        this.dragged = booleanRef;
        this.popup = backKeyFrameLayout;
        this.context = context;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent event) {
        WindowManager.LayoutParams layoutParams = OverlayBridge.overlayParams;
        // With no overlay params there is nothing to move, so returning false leaves the touch
        // unconsumed.
        if (layoutParams == null) {
            return false;
        }
        int action = event.getAction();
        FloatRef floatRef = this.startRawX;
        FloatRef floatRef2 = this.startRawY;
        IntRef intRef = this.startX;
        IntRef intRef2 = this.startY;
        BooleanRef booleanRef = this.dragged;
        // ACTION_DOWN records the pointer and window origin. Every later move is measured from
        // these.
        if (action == MotionEvent.ACTION_DOWN) {
            floatRef.element = event.getRawX();
            floatRef2.element = event.getRawY();
            intRef.element = layoutParams.x;
            intRef2.element = layoutParams.y;
            booleanRef.element = false;
            return true;
        }
        BackKeyFrameLayout backKeyFrameLayout = this.popup;
        if (action == MotionEvent.ACTION_UP) {
            // A release without a drag counts as a tap.
            if (!booleanRef.element) {
                OverlayBridge.showOverlay(this.context, "popup");
                OverlayBridge.sendOverlayMessage("mode", "popup");
            } else {
                Context appContext = OverlayBridge.appContext;
                Intrinsics.checkNotNull(appContext);
                DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
                int i = layoutParams.width;
                // WRAP_CONTENT and MATCH_PARENT are negative, so any non-positive width falls back
                // to 56 dp.
                if (i <= 0) {
                    i = OverlayBridge.dpToPx(56.0f);
                }
                // Snap offsets are measured from the horizontal centre. Example: a 1080 px screen
                // and a 168 px orb give (1080 - 168) / 2 = 456 px, less 6 dp.
                int snapOffset = ((displayMetrics.widthPixels - i) / 2) - OverlayBridge.dpToPx(6.0f);
                int iComputeOrbY = OverlayBridge.computeOrbY(i);
                // Snap to whichever of left, centre or right is nearest
                Iterator it = CollectionsKt.listOf(-snapOffset, 0, Integer.valueOf(snapOffset)).iterator();
                Object obj = null;
                if (it.hasNext()) {
                    Object next = it.next();
                    if (it.hasNext()) {
                        int iAbs = Math.abs(((Number) next).intValue() - layoutParams.x);
                        do {
                            Object next2 = it.next();
                            int iAbs2 = Math.abs(((Number) next2).intValue() - layoutParams.x);
                            // The strict comparison keeps the earlier candidate on a tie, so left
                            // beats centre and centre beats right.
                            if (iAbs > iAbs2) {
                                next = next2;
                                iAbs = iAbs2;
                            }
                        } while (it.hasNext());
                    }
                    obj = next;
                }
                Integer num = (Integer) obj;
                // The candidate list is never empty, so the 0 fallback is not reached here.
                int iIntValue = num != null ? num.intValue() : 0;
                ValueAnimator valueAnimatorOfInt = ValueAnimator.ofInt(layoutParams.x, iIntValue);
                valueAnimatorOfInt.setDuration(220L);
                valueAnimatorOfInt.setInterpolator(new DecelerateInterpolator());
                valueAnimatorOfInt.addUpdateListener(new OverlayPositionListener(layoutParams, iComputeOrbY, backKeyFrameLayout));
                valueAnimatorOfInt.start();
            }
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE) {
            float rawX = event.getRawX() - floatRef.element;
            float rawY = event.getRawY() - floatRef2.element;
            if (!booleanRef.element) {
                int slop = OverlayBridge.dpToPx(6.0f);
                // Moves within 6 dp of the down point are ignored, and comparing squares avoids a
                // square root. Once dragged, every move is followed, even back inside that circle.
                if (rawY * rawY + (rawX * rawX) <= slop * OverlayBridge.dpToPx(6.0f)) {
                    return true;
                }
            }
            booleanRef.element = true;
            int newX = ((int) rawX) + intRef.element;
            layoutParams.x = newX;
            int newY = ((int) rawY) + intRef2.element;
            layoutParams.y = newY;
            OverlayBridge.orbX = newX;
            OverlayBridge.orbY = newY;
            // A failed layout update is ignored so the drag keeps going.
            try {
                ViewManager windowManager = OverlayBridge.windowManager;
                if (windowManager != null) {
                    windowManager.updateViewLayout(backKeyFrameLayout, layoutParams);
                }
            } catch (Exception unused) {
            }
            return true;
        }
        return false;
    }
}
