package app.overlay;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;

import cb.q_2;

import java.util.concurrent.CountDownLatch;

/**
 * Records whether the gesture completed and then releases a thread waiting on the latch.
 */
public final class GestureCallback extends AccessibilityService.GestureResultCallback {
    public final q_2 result;
    public final CountDownLatch latch;

    public GestureCallback(q_2 result, CountDownLatch latch) {
        this.result = result;
        this.latch = latch;
    }

    @Override
    public void onCancelled(GestureDescription g) {
        this.result.l = false;
        // The result is set before countDown, so a thread returning from await sees the value.
        this.latch.countDown();
    }

    @Override
    public void onCompleted(GestureDescription g) {
        this.result.l = true;
        this.latch.countDown();
    }
}
