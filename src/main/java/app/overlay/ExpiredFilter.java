package app.overlay;

import kotlin.jvm.functions.Function1;

// Kind 0 tells whether an animation has outlived its duration at the given time.
public final class ExpiredFilter implements Function1 {
   public final int kind;
   public final long value;

   public ExpiredFilter(int kind, long value) {
      this.kind = kind;
      this.value = value;
   }

   @Override
   public final Object invoke(Object it) {
      switch (this.kind) {
         case 0: {
            TimedAnimation animation = (TimedAnimation) it;
            long startTime = animation.start;
            // The comparison is strict, so an animation whose age equals its duration still counts
            // as live.
            return this.value - startTime > animation.getDuration();
         }
         default:
            ((p0.a_2) it).e(s7.g_2.b, this.value);
            return null;
      }
   }
}
