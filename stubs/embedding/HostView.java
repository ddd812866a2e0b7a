// Stand-in for FlutterView (the view hosting the engine's surface; it takes pointer icons).
package embedding;

import android.content.Context;
import android.widget.FrameLayout;

import ui.PointerView;

public class HostView extends FrameLayout implements PointerView {
    public HostView(Context context) {
        super(context);
    }
}
