package app.overlay;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

public final class FixedHeightScrollView extends ScrollView {
   public FixedHeightScrollView(Context ctx) {
      super(ctx);
   }

   // Caps the height at 190 dp.
   @Override
   public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // The mode is AT_MOST, so content shorter than the cap keeps its own height.
      super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(BubbleController.dpToPx(190.0F), Integer.MIN_VALUE));
   }
}
