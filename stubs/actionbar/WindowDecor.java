// Stand-in for AppCompat's ToolbarActionBar (a window callback plus the toolbar it decorates).
package actionbar;

import android.view.Window;
import android.widget.Toolbar;

public class WindowDecor {
    public final Window.Callback windowCallback;
    public final DecorToolbar decorToolbar;

    public WindowDecor(Toolbar toolbar, Window.Callback windowCallback) {
        this.decorToolbar = new DecorToolbar(toolbar);
        this.windowCallback = windowCallback;
    }

    public static final class DecorToolbar {
        public final Toolbar toolbar;

        public DecorToolbar(Toolbar toolbar) {
            this.toolbar = toolbar;
        }
    }
}
