// Stand-in for MenuBuilder.Callback plus the panel opener of a menu presenter.
package menu;

import android.view.MenuItem;

public interface Listener {
    boolean onMenuItemSelected(MenuModel menu, MenuItem item);

    void openPanel(MenuModel menu);
}
