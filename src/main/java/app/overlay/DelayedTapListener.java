package app.overlay;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import app.task.DispatchTask;

public final class DelayedTapListener implements View.OnTouchListener {
    public final Context context;

    public DelayedTapListener(Context context) {
        this.context = context;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent event) {
        // Only the first touch-down while input is unfocusable acts. It makes input focusable and
        // runs the task 120 ms later.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !BubbleController.inputFocusable) {
            BubbleController.setInputFocusable(true);
            view.postDelayed(new DispatchTask(9, view, this.context), 120L);
        }
        // Returning false lets the view handle the touch as well.
        return false;
    }
}
