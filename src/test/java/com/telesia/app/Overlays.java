package com.telesia.app;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.overlay.OverlayBridge;
import app.overlay.BubbleController;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/** The host's part on overlay windows: touches, keys and typing, as the system delivers them. */
final class Overlays {
    /** As a new process has them: no overlay or bubble windows, none moved yet. */
    static void reset() {
        BubbleController.dismiss();
        OverlayBridge.overlayView = null;
        OverlayBridge.overlayMode = "popup";
        OverlayBridge.overlayDismissing = false;
        OverlayBridge.titleText = "";
        OverlayBridge.orbX = OverlayBridge.orbY = Integer.MIN_VALUE;
        BubbleController.bubbleX = BubbleController.bubbleY = Integer.MIN_VALUE;
    }

    /** A finger down at the first point, moved through the others and lifted at the last. */
    static boolean touch(View root, JSONArray points) throws JSONException {
        long down = SystemClock.uptimeMillis();
        boolean handled = true;
        for (int i = 0; i < points.length(); i++) {
            JSONArray point = points.getJSONArray(i);
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == points.length() - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + 10L * i, action,
                    (float) point.getDouble(0), (float) point.getDouble(1), 0);
            handled &= root.dispatchTouchEvent(event);
            event.recycle();
            Launcher.idle();
        }
        return handled;
    }

    static boolean tap(View view) throws JSONException {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        return touch(view, new JSONArray().put(new JSONArray().put(x).put(y)).put(new JSONArray().put(x).put(y)));
    }

    static boolean key(View root, int code) {
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        boolean handled = root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        Launcher.idle();
        return handled;
    }

    /** The field's text set as typed; with ime, the keyboard's action key for that field. */
    static String type(TextView field, String text, boolean ime) {
        field.setText(text);
        if (ime) {
            field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        }
        Launcher.idle();
        return "[" + field.getText() + "]";
    }

    /** The view of that type showing this text or hint, topmost window first. */
    static View find(List<View> windows, String text, Class<?> type) {
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = find(windows.get(i), text, type);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    private static View find(View view, String text, Class<?> type) {
        if (type.isInstance(view) && (text.equals(String.valueOf(((TextView) view).getText()))
                || text.equals(String.valueOf(((TextView) view).getHint())))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
