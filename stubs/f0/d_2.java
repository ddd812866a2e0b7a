// Stand-in for ContentInfoCompat.BuilderCompatImpl (before API 31): the builder is itself the content.
package f0;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

public final class d_2 implements c_2 {
    public ClipData m;
    public int n;
    public Uri o;
    public Bundle p;

    @Override
    public void l(Uri linkUri) {
        this.o = linkUri;
    }

    @Override
    public void setExtras(Bundle extras) {
        this.p = extras;
    }

    @Override
    public Object build() {
        return this;
    }
}
