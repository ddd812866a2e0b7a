package app.overlay;

import android.accessibilityservice.AccessibilityService;

import com.telesia.app.TelesiaA11y;

import java.util.ArrayList;

import work.ErrorRunnable;

public final class ScreenshotCallback implements AccessibilityService.TakeScreenshotCallback {
    public final ActionHandler callback;
    public final TelesiaA11y service;
    public final ArrayList results;

    public ScreenshotCallback(ArrayList results, TelesiaA11y service, ActionHandler callback) {
        this.results = results;
        this.service = service;
        this.callback = callback;
    }

    public void onFailure(int errorCode) {
        // The error code is dropped, and failure reaches the callback as null.
        this.callback.invoke(null);
    }

    public void onSuccess(AccessibilityService.ScreenshotResult s) {
        // A new thread handles the screenshot, so that work stays off the callback's thread.
        new Thread(new ErrorRunnable(s, this.results, this.service, this.callback, 3)).start();
    }
}
