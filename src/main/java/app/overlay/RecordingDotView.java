package app.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public final class RecordingDotView extends View {
   public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
   public final Paint strokePaint;
   /**
    * Both flags are volatile because they can be set off the UI thread and are read in onDraw.
    */
   public volatile boolean running;
   public volatile boolean alert;

   public RecordingDotView(Context c) {
      super(c);
      this.running = true;
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setStyle(Paint.Style.STROKE);
      this.strokePaint = paint;
   }

   public final boolean getRunning() {
      return this.running;
   }

   public final void setRunning(boolean running) {
      this.running = running;
   }

   public final boolean getAlert() {
      return this.alert;
   }

   public final void setAlert(boolean alert) {
      this.alert = alert;
   }

   @Override
   public final void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      // The animation is driven by wall-clock time, not by a frame count.
      long t = System.currentTimeMillis();
      float cx = (float)this.getWidth() / 2.0F;
      float cy = (float)this.getHeight() / 2.0F;
      float base = Math.min((float)this.getWidth(), (float)this.getHeight()) / 2.0F;
      // Oscillates between 0 and 1 at 0.6 Hz.
      float pulse = (float)Math.sin(t / 1000.0 * 2 * Math.PI * 0.6) * 0.5F + 0.5F;
      this.fillPaint.setColor(-724761);
      // Normally alpha swings 150–255 and the radius 0.42–0.54 of the half-size. In alert mode the
      // dot is fixed at full alpha and 0.62.
      this.fillPaint.setAlpha(this.alert ? 255 : (int)(150.0F + pulse * 105.0F));
      float r = this.alert ? 0.62F * base : base * (0.42F + pulse * 0.12F);
      canvas.drawCircle(cx, cy, r, this.fillPaint);
      if (this.alert) {
         this.strokePaint.setColor(-724761);
         // The ring grows from 0.7 to 0.95 of the half-size while fading out, in step with the
         // pulse.
         this.strokePaint.setAlpha((int)(200.0F * (1.0F - pulse)));
         this.strokePaint.setStrokeWidth(base * 0.14F);
         canvas.drawCircle(cx, cy, base * (0.7F + pulse * 0.25F), this.strokePaint);
      }

      // The next frame is requested only while running. Clearing it stops the animation after one
      // more draw.
      if (this.running) {
         this.postInvalidateOnAnimation();
      }

   }
}
