package app.overlay;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * The collapsed bubble: a dark circle with a pulsing dot, which turns to its alert look while an
 * ask is waiting.
 */
public final class PopupView extends FrameLayout {
    public final RecordingDotView dot;

    public PopupView(Context context, boolean alert) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(-233368304);
        setBackground(background);
        setElevation(BubbleController.dpToPx(6.0F));
        this.dot = new RecordingDotView(context);
        this.dot.alert = alert;
        int size = BubbleController.dpToPx(24.0F);
        addView(this.dot, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
    }
}
