// Stand-in for AppCompat's MenuBuilder (a Menu handed to the window callback's panel methods).
package menu;

import android.view.Menu;

public abstract class MenuModel implements Menu {
}
