package app.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

public final class TouchRippleView extends View {
   public final ArrayList<TimedAnimation> ripples = new ArrayList<>();
   public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
   public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
   public final Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
   public final DecelerateInterpolator interpolator = new DecelerateInterpolator(2.0F);
   public final float density;

   public TouchRippleView(Context context) {
      super(context);
      this.fillPaint.setColor(-7434605);
      this.strokePaint.setColor(-7434605);
      this.strokePaint.setStyle(Paint.Style.STROKE);
      this.glowPaint.setColor(-7434605);
      this.density = context.getResources().getDisplayMetrics().density;
      // 2 is LAYER_TYPE_HARDWARE.
      this.setLayerType(2, (Paint)null);
   }

   @Override
   public final void onDraw(Canvas c) {
      long now = SystemClock.uptimeMillis();
      // ExpiredFilter flags animations older than their duration at now.
      CollectionsKt.removeAll(this.ripples, new ExpiredFilter(0, now));
      Iterator<TimedAnimation> iterator = this.ripples.iterator();

      while(iterator.hasNext()) {
         TimedAnimation animation = iterator.next();
         long elapsed = now - animation.start;
         float age = (float)elapsed;
         float t = RangesKt.coerceIn(age / animation.getDuration(), 0.0F, 1.0F);
         if (animation instanceof PulseAnimation) {
            PulseAnimation pa = (PulseAnimation)animation;
            // A long press holds the pulse longer.
            float hold = 140.0F;
            if (pa.expanded) {
               hold = 700.0F;
            }

            float s = RangesKt.coerceIn(age / 120.0F, 0.0F, 1.0F);
            float fade = 1.0F;
            if (age >= hold) {
               fade = RangesKt.coerceIn(1.0F - (age - hold) / (pa.duration - hold), 0.0F, 1.0F);
            }

            // Between 60 ms and hold + 60 ms the dot is drawn 2 units smaller, a pressed look. The
            // glow below uses 2.2 × r.
            float dip = 60L <= elapsed && elapsed <= (long)hold + 60 ? 2.0F : 0.0F;
            float r = (9.0F * this.interpolator.getInterpolation(s) - dip) * this.density;
            this.glowPaint.setAlpha((int)(60.0F * fade));
            c.drawCircle(pa.startValue, pa.endValue, r * 2.2F, this.glowPaint);
            this.fillPaint.setAlpha((int)(240.0F * fade));
            c.drawCircle(pa.startValue, pa.endValue, Math.max(r, 0.0F), this.fillPaint);
            // The ring starts 60 ms in and grows from 10 to 40 dp, thinning and fading as it goes.
            float ringT = RangesKt.coerceIn((age - 60.0F) / (pa.duration - 60.0F), 0.0F, 1.0F);
            if (ringT > 0.0F) {
               this.strokePaint.setStrokeWidth(2.2F * this.density * (1.0F - ringT));
               this.strokePaint.setAlpha((int)(200.0F * (1.0F - ringT)));
               c.drawCircle(pa.startValue, pa.endValue, (10.0F + 30.0F * this.interpolator.getInterpolation(ringT)) * this.density, this.strokePaint);
            }

            if (pa.expanded && age < hold) {
               // The arc sweeps a full 360° over the 700 ms hold, starting at 12 o'clock (−90°).
               float ang = age / hold * 360.0F;
               this.strokePaint.setStrokeWidth(2.5F * this.density);
               this.strokePaint.setAlpha(220);
               float R = 16.0F * this.density;
               c.drawArc(new RectF(pa.startValue - R, pa.endValue - R, pa.startValue + R, pa.endValue + R), -90.0F, ang, false, this.strokePaint);
            }
            continue;
         }

         if (animation instanceof WaveItem) {
            WaveItem wa = (WaveItem)animation;
            long travel = wa.travelTime;
            // The head travels from start to end over travelTime. It then stays at the end and
            // fades over 450 ms.
            float p = RangesKt.coerceIn(age / travel, 0.0F, 1.0F);
            float eased = this.interpolator.getInterpolation(p);
            float dx = wa.endX - wa.startX;
            float cxx = dx * eased + wa.startX;
            float dy = wa.endY - wa.startY;
            float cyx = eased * dy + wa.startY;
            float alphaT;
            if (elapsed <= travel) {
               alphaT = 1.0F;
            } else {
               alphaT = RangesKt.coerceIn(1.0F - (elapsed - travel) / 450.0F, 0.0F, 1.0F);
            }

            // Trail of ten shrinking, fading dots behind the head.
            for (int i = 1; i < 11; i++) {
               // Each dot lags 0.035 of progress. i = 1 gives alpha 100 and 7.4 dp, and i = 10
               // gives alpha 10 and 2 dp.
               float pp = (float)i;
               float trail = this.interpolator.getInterpolation(RangesKt.coerceIn(p - 0.035F * pp, 0.0F, 1.0F));
               float tx = dx * trail + wa.startX;
               float ty = trail * dy + wa.startY;
               int alpha = (int)((110 - i * 10) * alphaT);
               if (alpha < 0) {
                  alpha = 0;
               }
               this.glowPaint.setAlpha(alpha);
               c.drawCircle(tx, ty, (8.0F - pp * 0.6F) * this.density, this.glowPaint);
            }

            this.glowPaint.setAlpha((int)(60.0F * alphaT));
            c.drawCircle(cxx, cyx, 20.0F * this.density, this.glowPaint);
            this.fillPaint.setAlpha((int)(240.0F * alphaT));
            c.drawCircle(cxx, cyx, this.density * 9.0F, this.fillPaint);
            continue;
         }

         // Only pulse, wave and arc animations are drawn. Any other type throws.
         if (!(animation instanceof ArcAnimation)) {
            throw new NoWhenBranchMatchedException();
         }

         ArcAnimation aa = (ArcAnimation)animation;
         RectF bounds = aa.bounds;
         // The outline is opaque for the first 75% of t and fades to zero over the last 25%.
         float fade = t < 0.75F ? 1.0F : 1.0F - (t - 0.75F) / 0.25F;
         this.strokePaint.setStrokeWidth(this.density * 2.0F);
         this.strokePaint.setAlpha((int)(200.0F * fade));
         RectF outline = new RectF(bounds);
         outline.inset(-3.0F * this.density, -3.0F * this.density);
         float corner = 8.0F * this.density;
         c.drawRoundRect(outline, corner, corner, this.strokePaint);
         // The dots sit 34 dp left of the right edge, but never closer than 14 dp to the left
         // edge.
         float dotsX = Math.max(bounds.right - 34.0F * this.density, bounds.left + 14.0F * this.density);
         float centerY = bounds.centerY();

         // Three bouncing dots near the right edge.
         for(int i = 0; i < 3; ++i) {
            float fi = (float)i;
            // The dots are 11 dp apart and phase-shifted by 0.9 rad. Each rises up to 4 dp, and
            // the full cycle is about 880 ms.
            float bounce = Math.max((float)Math.sin((double)(age / 140.0F - 0.9F * fi)), 0.0F);
            this.fillPaint.setAlpha((int)(230.0F * fade));
            c.drawCircle(dotsX + fi * this.density * 11.0F, centerY - bounce * this.density * 4.0F, 3.6F * this.density, this.fillPaint);
         }
      }

      // Redrawing stops once the list is empty. A new entry must post its own invalidate.
      if (!this.ripples.isEmpty()) {
         this.postInvalidateOnAnimation();
      }

   }
}
