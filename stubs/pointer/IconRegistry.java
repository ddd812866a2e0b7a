// Stand-in for Flutter's MouseCursorPlugin (the view taking pointer icons and a shared name table).
package pointer;

import ui.CursorTable;
import ui.PointerView;

public class IconRegistry {
    // Built on first use by the cursor lookup and shared by every registry.
    public static CursorTable cache;

    public final PointerView view;

    public IconRegistry(PointerView view) {
        this.view = view;
    }
}
