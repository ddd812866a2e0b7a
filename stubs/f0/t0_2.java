// Stand-in for ViewCompat.performReceiveContent: returns the part the view did not take, or null.
package f0;

import android.view.ContentInfo;
import android.view.View;
import android.widget.EditText;

public final class t0_2 {
    public static Object g(m.u_2 view, Object content) {
        View target = view;
        if (content instanceof ContentInfo) {
            return target.performReceiveContent((ContentInfo) content);
        }
        // Before API 31 the content is a d_2; an editable view pastes its items' text at the cursor.
        if (!(target instanceof EditText)) {
            return content;
        }
        EditText edit = (EditText) target;
        d_2 legacy = (d_2) content;
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < legacy.m.getItemCount(); i++) {
            text.append(legacy.m.getItemAt(i).coerceToText(edit.getContext()));
        }
        int start = Math.max(0, Math.min(edit.getSelectionStart(), edit.getSelectionEnd()));
        int end = Math.max(0, Math.max(edit.getSelectionStart(), edit.getSelectionEnd()));
        edit.getText().replace(start, end, text);
        return null;
    }
}
