package app.overlay;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;

import kotlin.jvm.internal.Ref.BooleanRef;

import java.util.concurrent.CountDownLatch;

/**
 * Records whether the gesture completed and then releases a thread waiting on the latch.
 */
public final class GestureCallback extends AccessibilityService.GestureResultCallback {
    public final BooleanRef result;
    public final CountDownLatch latch;

    public GestureCallback(BooleanRef result, CountDownLatch latch) {
        this.result = result;
        this.latch = latch;
    }

    @Override
    public void onCancelled(GestureDescription g) {
        this.result.element = false;
        // The result is set before countDown, so a thread returning from await sees the value.
        this.latch.countDown();
    }

    @Override
    public void onCompleted(GestureDescription g) {
        this.result.element = true;
        this.latch.countDown();
    }
}
