package app.overlay;

import android.content.Context;
import android.media.AudioManager;

import kotlin.jvm.functions.Function0;

// Kind 3 hands a capture engine the AudioManager of the context, looked up when first needed.
public final class ContextAction implements Function0<Object> {
    public final Context context;
    public final int kind;

    public ContextAction(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }
}
