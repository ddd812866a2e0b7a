package app.overlay;

import android.content.Context;
import android.os.Handler;

import com.telesia.app.TelesiaA11y;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

// One callback for two tasks, chosen by kind: 0 delivers recorded bytes, otherwise builds a capture engine.
public final class ActionHandler implements Function1 {
   public final int kind;
   public final Context context;
   public final Object target;

   /**
    * kind 0 expects a TelesiaA11y context and a BytesOnceCallback target. Any other kind expects a
    * y8.d_2 target.
    */
   public ActionHandler(Context context, int kind, Object target) {
      this.kind = kind;
      this.context = context;
      this.target = target;
   }

   @Override
   public final Object invoke(Object u) {
      switch (this.kind) {
         case 0: {
            TelesiaA11y service = (TelesiaA11y)this.context;
            BytesOnceCallback callback = (BytesOnceCallback)this.target;
            byte[] bytes = (byte[])u;
            TelesiaA11y instance = TelesiaA11y.instance;
            OverlayController controller = service.getOverlay();
            // The controller task is queued on the overlay handler, not run inline, before the
            // bytes are handed to the callback. It replaces the delayed one posted with this token;
            // after the timeout has replied, that one has already shown the overlays.
            if (!callback.done.element) {
               controller.handler.removeCallbacksAndMessages(this);
               controller.handler.post(new ViewAnimRunnable(controller, 2));
            }
            callback.invoke(bytes);
            return Unit.INSTANCE;
         }
         default: {
            Context context = this.context;
            y8.d_2 recorder = (y8.d_2)this.target;
            Handler handler = recorder.b;
            f9.d_2 config = (f9.d_2)u;
            a5.e_2 listener = new a5.e_2(11, context, recorder);
            ContextAction action = new ContextAction(context, 3);
            // config.j picks which engine is built, and only the first also takes context. Both
            // pass recorder's onCaptureEvent by name and descriptor, which must match that
            // method's signature.
            return config.j
                  ? new h9.m_2(context, config,
                  new ub.c_2(2, recorder, y8.d_2.class, "onCaptureEvent",
                  "onCaptureEvent(Lcom/llfbandit/record/record/recorder/engine/CaptureEngine;Lcom/llfbandit/record/record/recorder/engine/CaptureEvent;)V",
                  0, 0, 2), listener, handler, action)
                  : new h9.p_2(config,
                  new ub.c_2(2, recorder, y8.d_2.class, "onCaptureEvent",
                  "onCaptureEvent(Lcom/llfbandit/record/record/recorder/engine/CaptureEngine;Lcom/llfbandit/record/record/recorder/engine/CaptureEvent;)V",
                  0, 0, 3), listener, handler, action);
         }
      }
   }
}
