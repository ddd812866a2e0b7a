// Stand-in for three merged helpers: a cancellation-token source (kind 13), ContentInfo.Builder on API 31+, and
// InputContentInfoCompat (the keyboard's content).
package c8;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

public final class c_2 implements f0.c_2 {
    public final int kind;
    /** Kind 13: the h8.c_2 token. Content builder: the ContentInfo.Builder. Keyboard content: the h0.h_2. */
    public final Object m;

    public c_2(int kind) {
        this.kind = kind;
        this.m = new h8.c_2();
    }

    public c_2(ClipData clip, int source) {
        this.kind = 0;
        this.m = new ContentInfo.Builder(clip, source);
    }

    public c_2(h0.h_2 content) {
        this.kind = 0;
        this.m = content;
    }

    /** Cancels the token. */
    public void s() {
        ((h8.c_2) this.m).a = true;
    }

    @Override
    public void l(Uri linkUri) {
        ((ContentInfo.Builder) this.m).setLinkUri(linkUri);
    }

    @Override
    public void setExtras(Bundle extras) {
        ((ContentInfo.Builder) this.m).setExtras(extras);
    }

    @Override
    public Object build() {
        return ((ContentInfo.Builder) this.m).build();
    }
}
