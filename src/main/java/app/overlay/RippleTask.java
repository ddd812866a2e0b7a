package app.overlay;

public final class RippleTask implements Runnable {
   /**
    * Generation and arguments are fixed when posted, and run() only uses the copies.
    */
   public final long generation;
   public final OverlayController controller;
   public final float x;
   public final float y;
   public final boolean expanded;

   public RippleTask(long generation, OverlayController controller, float x, float y, boolean expanded) {
      this.generation = generation;
      this.controller = controller;
      this.x = x;
      this.y = y;
      this.expanded = expanded;
   }

   @Override
   public final void run() {
      long generation = this.generation;
      OverlayController controller = this.controller;
      float x = this.x;
      float y = this.y;
      boolean expanded = this.expanded;
      ThreadLocal threadLocal = TimeOverride.threadTime;
      // Only acts while the session it was posted for is still the current one.
      if (generation == TimeOverride.baseTime) {
         TouchRippleView rippleView = controller.ensureOverlay();
         // Without a ripple view the pulse is dropped.
         if (rippleView != null) {
            PulseAnimation pulse = new PulseAnimation(x, y, expanded);
            rippleView.ripples.add(pulse);
            // This starts the view's draw loop, which keeps itself going while ripples is
            // non-empty.
            rippleView.postInvalidateOnAnimation();
         }
      }
   }
}
