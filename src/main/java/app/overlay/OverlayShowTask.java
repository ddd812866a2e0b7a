package app.overlay;

import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telesia.app.TelesiaA11y;

import java.util.HashMap;

// One runnable for two tasks, chosen by kind: 0 shows the overlay banner, 1 reports remaining frames.
public final class OverlayShowTask implements Runnable {
   /**
    * kind selects the branch in run(): 0 is set by the (long, OverlayController) constructor, 1 by
    * the (w8.a_2, long) one. The argument order is what tells them apart.
    */
   public final int kind;
   public final long value;
   public final Object target;

   public OverlayShowTask(long value, OverlayController target) {
      this.kind = 0;
      this.value = value;
      this.target = target;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0: {
            // The session generation is captured when this task is posted, so a stale task from an
            // earlier session does nothing.
            long generation = this.value;
            OverlayController controller = (OverlayController) this.target;
            ThreadLocal threadLocal = TimeOverride.threadTime;
            // Only acts while the session it was posted for is still the current one.
            if (generation == TimeOverride.baseTime) {
               TelesiaA11y service = controller.service;
               // The banner is built only once. Later runs just push back the hide timer.
               if (controller.banner == null) {
                  try {
                     LinearLayout layout = new LinearLayout(service);
                     layout.setOrientation(LinearLayout.HORIZONTAL);
                     layout.setGravity(Gravity.CENTER_VERTICAL);
                     layout.setPadding((int) controller.toPx(12.0F), (int) controller.toPx(7.0F), (int) controller.toPx(6.0F), (int) controller.toPx(7.0F));
                     GradientDrawable background = new GradientDrawable();
                     background.setCornerRadius(controller.toPx(20.0F));
                     background.setColor(-233368304);
                     layout.setBackground(background);
                     layout.setElevation(controller.toPx(6.0F));
                     View dot = new View(service);
                     GradientDrawable dotBackground = new GradientDrawable();
                     dotBackground.setShape(1);
                     dotBackground.setColor(-7434605);
                     dot.setBackground(dotBackground);
                     TextView label = new TextView(service);
                     label.setText("Telesia is using your phone");
                     label.setTextColor(-724761);
                     label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
                     layout.addView(label);
                     TextView stop = new TextView(service);
                     stop.setText("Stop");
                     stop.setTextColor(-15264497);
                     stop.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
                     stop.getPaint().setFakeBoldText(true);
                     stop.setPadding((int) controller.toPx(12.0F), (int) controller.toPx(5.0F), (int) controller.toPx(12.0F), (int) controller.toPx(5.0F));
                     GradientDrawable stopBackground = new GradientDrawable();
                     stopBackground.setCornerRadius(controller.toPx(16.0F));
                     stopBackground.setColor(-724761);
                     stop.setBackground(stopBackground);
                     stop.setOnClickListener(new ControllerClickListener(2, controller));
                     ViewGroup.MarginLayoutParams stopParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                     stopParams.setMarginStart((int) controller.toPx(12.0F));
                     layout.addView(stop, stopParams);
                     // TYPE_ACCESSIBILITY_OVERLAY needs the accessibility service as its
                     // context. Flags 296 are NOT_FOCUSABLE, NOT_TOUCH_MODAL and LAYOUT_IN_SCREEN,
                     // so the banner never takes key focus and touches outside it reach the app
                     // below.
                     WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                             WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY, 296, PixelFormat.TRANSLUCENT);
                     // 49 is TOP | CENTER_HORIZONTAL, placed 34 dp below the top edge.
                     windowParams.gravity = 49;
                     windowParams.y = (int) controller.toPx(34.0F);
                     // The banner starts invisible and 16 dp higher, then slides into place over
                     // 380 ms with a slight overshoot.
                     layout.setAlpha(0.0F);
                     layout.setTranslationY(-controller.toPx(16.0F));
                     controller.windowManager.addView(layout, windowParams);
                     layout.animate().alpha(1.0F).translationY(0.0F).setDuration(380L)
                           .setInterpolator(new OvershootInterpolator(1.1F)).start();
                     // banner is assigned only after addView succeeded. If adding throws, it stays
                     // null and the next run tries again.
                     controller.banner = layout;
                  } catch (Throwable e) {
                     // The banner is best effort; failures to show it are ignored.
                  }
               }
               // The pending hide is removed before reposting, so at most one is queued. Each show
               // keeps the banner for 45 s from that moment.
               controller.handler.removeCallbacks(controller.hideBanner);
               controller.handler.postDelayed(controller.hideBanner, 45000L);
            }
            return;
         }
         default: {
            w8.a_2 plugin = (w8.a_2) this.target;
            long remaining = this.value;
            // The count is boxed as a Long under "remaining_frames" and sent as "OnFeedSamples".
            HashMap map = new HashMap<>();
            map.put("remaining_frames", remaining);
            plugin.l.b("OnFeedSamples", map, null);
            return;
         }
      }
   }

   public OverlayShowTask(w8.a_2 target, long value) {
      this.kind = 1;
      this.target = target;
      this.value = value;
   }
}
