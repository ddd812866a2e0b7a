// Stand-in for ContentInfoCompat.BuilderCompat (l = setLinkUri).
package f0;

import android.net.Uri;
import android.os.Bundle;

public interface c_2 {
    void l(Uri linkUri);

    void setExtras(Bundle extras);

    Object build();
}
