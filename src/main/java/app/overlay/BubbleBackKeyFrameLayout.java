package app.overlay;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public final class BubbleBackKeyFrameLayout extends FrameLayout {
   public BubbleBackKeyFrameLayout(Context ctx) {
      super(ctx);
   }

   @Override
   public final boolean dispatchKeyEvent(KeyEvent event) {
      // A released back key leaves input mode of the expanded panel.
      if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && BubbleController.inputFocusable) {
         if (BubbleController.expanded) {
            // Inputs are saved before focus is dropped. The event is consumed, so back does not
            // also reach the window.
            BubbleController.saveInputs();
            BubbleController.setInputFocusable(false);
            return true;
         }
      }

      return super.dispatchKeyEvent(event);
   }
}
