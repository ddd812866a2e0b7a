// Stand-in for ContentInfoCompat.Compat (the platform ContentInfo's accessors).
package content;

import android.content.ClipData;
import android.view.ContentInfo;

public interface ClipAccessor {
    ClipData getClip2();

    int getFlags2();

    ContentInfo getContentInfo();

    int getSource2();
}
