// Stand-in for the screenshot worker lambda (kind 3): hardware buffer to JPEG bytes, handed back on the main thread.
package work;

import android.accessibilityservice.AccessibilityService;
import android.graphics.Bitmap;
import android.hardware.HardwareBuffer;

import app.overlay.ActionHandler;

import com.telesia.app.TelesiaA11y;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public final class ErrorRunnable implements Runnable {
    public final AccessibilityService.ScreenshotResult screenshot;
    public final ArrayList results;
    public final TelesiaA11y service;
    public final ActionHandler callback;
    public final int kind;

    public ErrorRunnable(AccessibilityService.ScreenshotResult screenshot, ArrayList results, TelesiaA11y service, ActionHandler callback, int kind) {
        this.screenshot = screenshot;
        this.results = results;
        this.service = service;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        byte[] bytes = null;
        HardwareBuffer buffer = this.screenshot.getHardwareBuffer();
        try {
            Bitmap hardware = Bitmap.wrapHardwareBuffer(buffer, this.screenshot.getColorSpace());
            if (hardware != null) {
                // A hardware bitmap cannot be compressed, so it is copied to a software one first.
                Bitmap copy = hardware.copy(Bitmap.Config.ARGB_8888, false);
                hardware.recycle();
                if (copy != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    copy.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    copy.recycle();
                    bytes = out.toByteArray();
                }
            }
        } catch (Throwable error) {
            bytes = null;
        } finally {
            buffer.close();
        }
        // Each successful capture is kept in results before the callback gets it.
        if (bytes != null) {
            synchronized (this.results) {
                this.results.add(bytes);
            }
        }
        // The bytes go back on the service's main thread, where the reply and its timeout run.
        byte[] result = bytes;
        this.service.getMainExecutor().execute(() -> this.callback.invoke(result));
    }
}
