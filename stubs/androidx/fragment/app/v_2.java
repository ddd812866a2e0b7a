// Stand-in for Fragment; k is onActivityResult, which does nothing unless a subclass overrides it.
package androidx.fragment.app;

import android.content.Intent;

public class v_2 {
    public void k(int requestCode, int resultCode, Intent data) {
    }
}
