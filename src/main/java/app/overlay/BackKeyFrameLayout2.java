package app.overlay;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public final class BackKeyFrameLayout2 extends FrameLayout {
   public BackKeyFrameLayout2(Context ctx) {
      super(ctx);
   }

   @Override
   public final boolean dispatchKeyEvent(KeyEvent event) {
      // A released back key leaves input mode of the expanded panel.
      if (event.getKeyCode() == 4 && event.getAction() == 1 && OverlayController2.inputFocusable) {
         OverlayController2 instance = OverlayController2.INSTANCE;
         if (OverlayController2.expanded) {
            // Inputs are saved before focus is dropped. The event is consumed, so back does not
            // also reach the window.
            OverlayController2.saveInputs();
            OverlayController2.setInputFocusable(false);
            return true;
         }
      }

      return super.dispatchKeyEvent(event);
   }
}
