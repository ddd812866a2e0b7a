// Stand-in for Flutter's MouseCursorViewDelegate (a view that takes a pointer icon).
package ui;

import android.view.PointerIcon;

public interface PointerView {
    void setPointerIcon(PointerIcon icon);
}
