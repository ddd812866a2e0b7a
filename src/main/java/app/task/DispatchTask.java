package app.task;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.overlay.OverlayController;

import videoplayer.events.MainThreadResult;

/** Small posted tasks; kind selects what runs with a and b. */
public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object a;
    public final Object b;

    public DispatchTask(int kind, Object a, Object b) {
        this.kind = kind;
        this.a = a;
        this.b = b;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 2:
            case 15:
            case 22:
                // MainThreadResult's success, now on the main thread: the wrapped sink gets it.
                ((MainThreadResult) this.a).sink.success(this.b);
                return;
            case 3:
                // The update status map.
                ((y9.i) this.a).success(this.b);
                return;
            case 5:
            case 6: {
                // The controller's ripple view (5) or faded container (6) leaves the window manager.
                OverlayController controller = (OverlayController) this.a;
                try {
                    controller.windowManager.removeView((View) this.b);
                } catch (Exception e) {
                }
                return;
            }
            case 8: {
                // The agent server did not start.
                Throwable err = (Throwable) this.b;
                String message = err.getMessage();
                ((y9.i) this.a).error("failed", message != null ? message : err.toString(), null);
                return;
            }
            case 9: {
                // The tapped field takes focus and asks for the keyboard.
                View view = (View) this.a;
                view.requestFocus();
                InputMethodManager imm = (InputMethodManager) ((Context) this.b).getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
                return;
            }
            default:
                return;
        }
    }
}
