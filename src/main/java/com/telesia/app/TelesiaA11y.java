package com.telesia.app;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Display;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.overlay.ActionHandler;
import app.overlay.BytesOnceCallback;
import app.overlay.GestureCallback;
import app.overlay.OkOnceAction;
import app.overlay.OverlayController;
import app.overlay.ScreenshotCallback;
import app.overlay.SuccessOnceRunnable;
import app.overlay.ViewAnimRunnable;
import app.overlay.WhatsAppController;
import channel.ChannelSink;
import kotlin.jvm.internal.Ref.BooleanRef;

/**
 * The accessibility service the agent acts through: gestures, typing into the focused field,
 * screenshots and messaging. Each action replies once on its sink.
 */
public final class TelesiaA11y extends AccessibilityService {
    // Set while the service is connected.
    public static volatile TelesiaA11y instance;
    public OverlayController overlay;

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        this.overlay = new OverlayController(this);
        instance = this;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        disconnect();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        disconnect();
        super.onDestroy();
    }

    public final void disconnect() {
        if (instance == this) {
            instance = null;
        }
        if (this.overlay != null) {
            this.overlay.teardown();
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }

    public final OverlayController getOverlay() {
        return this.overlay;
    }

    // The first editable node, depth first, at most 40 levels below root.
    public static AccessibilityNodeInfo findEditable(AccessibilityNodeInfo root, int depth) {
        if (root == null || depth > 40) {
            return null;
        }
        if (root.isEditable()) {
            return root;
        }
        for (int i = 0; i < root.getChildCount(); i++) {
            AccessibilityNodeInfo found = findEditable(root.getChild(i), depth + 1);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public final void tap(float x, float y, ChannelSink result) {
        this.overlay.tap(x, y, false);
        gesture(point(x, y), 60L, result);
    }

    public final void longPress(float x, float y, ChannelSink result) {
        this.overlay.tap(x, y, true);
        gesture(point(x, y), 700L, result);
    }

    public final void swipe(float x1, float y1, float x2, float y2, long duration, ChannelSink result) {
        this.overlay.swipe(x1, y1, x2, y2, duration);
        Path path = point(x1, y1);
        path.lineTo(x2, y2);
        gesture(path, duration, result);
    }

    public static Path point(float x, float y) {
        Path path = new Path();
        path.moveTo(x, y);
        return path;
    }

    // Dispatches the stroke and, off the main thread, waits for GestureCallback; replies "ok" or
    // "cancelled" (also when the system never answers).
    public final void gesture(Path path, long duration, ChannelSink result) {
        GestureDescription gesture = new GestureDescription.Builder()
                .addStroke(new GestureDescription.StrokeDescription(path, 0L, duration)).build();
        BooleanRef completed = new BooleanRef();
        CountDownLatch latch = new CountDownLatch(1);
        if (!dispatchGesture(gesture, new GestureCallback(completed, latch), null)) {
            latch.countDown();
        }
        Handler handler = this.overlay.handler;
        new Thread(() -> {
            try {
                latch.await(duration + 5000L, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ignored) {
            }
            handler.post(new SuccessOnceRunnable(new BooleanRef(), result, completed.element ? "ok" : "cancelled", 0));
        }).start();
    }

    // Types text into the focused editable field, or the first one; replies "ok" or
    // "no editable field".
    public final void setText(String text, ChannelSink result) {
        AccessibilityNodeInfo root = getRootInActiveWindow();
        AccessibilityNodeInfo focused = root != null ? root.findFocus(AccessibilityNodeInfo.FOCUS_INPUT) : null;
        AccessibilityNodeInfo field = focused != null && focused.isEditable() ? focused : findEditable(root, 0);
        BooleanRef done = new BooleanRef();
        if (field == null) {
            new SuccessOnceRunnable(done, result, "no editable field", 0).run();
            return;
        }
        Rect bounds = new Rect();
        field.getBoundsInScreen(bounds);
        this.overlay.outline(bounds);
        if (WhatsAppController.setText(field, text)) {
            new OkOnceAction(done, result, 0).invoke();
        } else {
            new SuccessOnceRunnable(done, result, "failed", 0).run();
        }
    }

    // Hides the overlays, takes the screen once and replies its bytes once (null on failure or
    // after 5 s without an answer), then shows the overlays once.
    public final void screenshot(ChannelSink result) {
        OverlayController controller = this.overlay;
        Handler handler = controller.handler;
        BooleanRef done = new BooleanRef();
        SuccessOnceRunnable timeout = new SuccessOnceRunnable(done, result, null, 0);
        ActionHandler callback = new ActionHandler(this, 0, new BytesOnceCallback(done, handler, timeout, result));
        handler.post(new ViewAnimRunnable(controller, 0));
        // The capture waits a moment so the hidden overlays are off the screen.
        handler.postDelayed(() -> takeScreenshot(Display.DEFAULT_DISPLAY, getMainExecutor(),
                new ScreenshotCallback(new ArrayList(), this, callback)), 150L);
        handler.postDelayed(timeout, 5000L);
        // Shows the overlays after a timeout; a reply before then drops it (ActionHandler, by token).
        handler.postDelayed(new ViewAnimRunnable(controller, 2), callback, 5000L);
    }

    public final void sendWhatsApp(String contact, String text, ChannelSink result) {
        this.overlay.show();
        new WhatsAppController(this).send(contact, text, result);
    }
}
