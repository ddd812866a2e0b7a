// Stand-in for InputContentInfoCompat's API 25+ impl, wrapping the platform InputContentInfo.
package h0;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class h_2 {
    public final InputContentInfo info;

    public h_2(InputContentInfo info) {
        this.info = info;
    }

    /** requestPermission */
    public void g() {
        this.info.requestPermission();
    }

    /** unwrap */
    public Object a() {
        return this.info;
    }

    /** getContentUri */
    public Uri e() {
        return this.info.getContentUri();
    }

    public ClipDescription getDescription() {
        return this.info.getDescription();
    }

    /** getLinkUri */
    public Uri h() {
        return this.info.getLinkUri();
    }
}
