// Stand-in for a view predicate (tells whether a View matches).
package na;

import android.view.View;

public interface c_2 {
    boolean c(View view);
}
