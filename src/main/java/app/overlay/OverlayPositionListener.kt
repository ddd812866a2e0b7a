/*
 * Moves the overlay window sideways as an animator runs: each frame takes the animated x, keeps y
 * at the fixed target, copies both into OverlayBridge's orb position and re-lays out the view.
 */
package app.overlay

import android.animation.ValueAnimator
import android.view.WindowManager

class OverlayPositionListener(
    private val layoutParams: WindowManager.LayoutParams,
    private val targetY: Int,
    private val view: BackKeyFrameLayout,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator must produce Int values, as from ValueAnimator.ofInt; any other value type
        // makes this cast throw.
        val x = animation.animatedValue as Int
        layoutParams.x = x
        layoutParams.y = targetY
        OverlayBridge.orbX = x; OverlayBridge.orbY = targetY
        try {
            // Errors from the window manager are swallowed, so a view already removed from the
            // window doesn't crash the running animation.
            OverlayBridge.windowManager?.updateViewLayout(view, layoutParams)
        } catch (_: Exception) {
        }
    }
}
