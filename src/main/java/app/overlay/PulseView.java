package app.overlay;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.view.animation.OvershootInterpolator;

/**
 * A pulsing circle, redrawn every frame while animating. level, muted and thinking are volatile,
 * so writes from other threads reach the next draw.
 */
public final class PulseView extends View {
    public final Paint arcPaint;
    public final RectF arcBounds;
    public boolean animating;
    public final Paint fillPaint;
    public volatile float level;
    public volatile boolean muted;
    public final Paint glowPaint;
    public final OvershootInterpolator interpolator;
    public final float scale;
    public float smoothLevel;
    public volatile boolean thinking;
    public final Paint strokePaint;
    public long start;
    public float progress;

    public PulseView(Context c, float scale) {
        super(c);
        Intrinsics.checkNotNullParameter(c, "c");
        this.scale = scale;
        this.animating = true;
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint.Style style = Paint.Style.STROKE;
        paint.setStyle(style);
        this.strokePaint = paint;
        this.glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2.setStyle(style);
        paint2.setStrokeCap(Paint.Cap.ROUND);
        this.arcPaint = paint2;
        this.arcBounds = new RectF();
        this.interpolator = new OvershootInterpolator(2.2f);
    }

    // Replaces the alpha byte of the colour with the clamped alpha
    public static int withAlpha(int color, int alpha) {
        // Example: alpha 300 becomes 255 and alpha -5 becomes 0. The colour bits stay unchanged.
        return color & 16777215 | RangesKt.coerceIn(alpha, 0, 255) << 24;
    }

    public final float getLevel() {
        return this.level;
    }

    public final boolean getMuted() {
        return this.muted;
    }

    public final boolean getThinking() {
        return this.thinking;
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        long now = System.currentTimeMillis();
        float centerX = getWidth() / 2.0f;
        float centerY = getHeight() / 2.0f;
        float size = Math.min(getWidth(), getHeight()) * this.scale;
        // The intro grows over 650 ms. The overshoot interpolator lets progress pass 1 briefly
        // before it settles at 1.
        float intro = RangesKt.coerceIn(((float) (now - this.start)) / 650.0f, 0.0f, 1.0f);
        this.progress = this.interpolator.getInterpolation(intro);
        float previousLevel = this.smoothLevel;
        // Moves a quarter of the way toward level each frame. Rising from 0 toward 1 it reads
        // 0.25, then 0.4375.
        this.smoothLevel = ((this.level - this.smoothLevel) * 0.25f) + previousLevel;
        // A breathing factor of 1 ± 3.5% at 0.55 cycles per second.
        float breath = (((float) Math.sin(((now / 1000.0d) * 2 * 3.141592653589793d) * 0.55d)) * 0.035f) + 1.0f;
        float baseRadius = this.progress * size;
        float radius = baseRadius * (breath + (this.smoothLevel * 0.42f));
        int color = this.muted ? -6054254 : -724761;
        // RadialGradient rejects a non-positive radius, so tiny circles get no glow. Glow alpha
        // runs from 70 at level 0 to 160 at level 1.
        if (radius > 1.0f) {
            float glowRadius = 2.4f * radius;
            this.glowPaint.setShader(new RadialGradient(centerX, centerY, glowRadius, new int[]{withAlpha(color, (int) (90 * this.smoothLevel + 70)), withAlpha(color, 0)}, (float[]) null, Shader.TileMode.CLAMP));
            canvas.drawCircle(centerX, centerY, glowRadius, this.glowPaint);
        }
        // Two expanding rings, the second delayed by 180 ms
        for (int ring = 0; ring < 2; ring++) {
            // Each ring lives 900 ms. It grows from 1 to 2.7 times size while alpha fades from 150
            // to 0. While start is 0, no ring is drawn.
            float ringProgress = ((now - this.start) - (ring * 180)) / 900.0f;
            if (0.0f <= ringProgress && ringProgress <= 1.0f) {
                float ringFade = 1.0f - ringProgress;
                this.strokePaint.setColor(withAlpha(color, (int) (150 * ringFade)));
                this.strokePaint.setStrokeWidth(0.08f * size * ringFade + 1.0f);
                canvas.drawCircle(centerX, centerY, ((ringProgress * 1.7f) + 1.0f) * size, this.strokePaint);
            }
        }
        this.fillPaint.setColor(color);
        canvas.drawCircle(centerX, centerY, Math.max(radius, 0.0f), this.fillPaint);
        if (this.thinking && radius > 1.0f) {
            this.arcPaint.setColor(withAlpha(-724761, 200));
            this.arcPaint.setStrokeWidth(size * 0.07f);
            float arcRadius = radius * 1.35f;
            this.arcBounds.set(centerX - arcRadius, centerY - arcRadius, centerX + arcRadius, centerY + arcRadius);
            // An 80 degree arc that turns once every 1200 ms.
            canvas.drawArc(this.arcBounds, 360.0f * (now % 1200 / 1200.0f), 80.0f, false, this.arcPaint);
        }
        if (this.animating) {
            postInvalidateOnAnimation();
        }
    }

    public final void setLevel(float level) {
        this.level = level;
    }

    public final void setMuted(boolean muted) {
        this.muted = muted;
    }

    public final void setThinking(boolean thinking) {
        this.thinking = thinking;
    }
}
