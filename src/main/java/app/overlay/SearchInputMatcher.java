package app.overlay;

import android.view.accessibility.AccessibilityNodeInfo;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import com.telesia.app.TelesiaA11y;

import prefs.PrefKeys;

public final class SearchInputMatcher implements Function1 {
    public final String label;
    public final int mode;

    /**
     * The first argument is ignored.
     */
    public SearchInputMatcher(Object helper, String label, int type) {
        this.mode = type;
        this.label = label;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.mode) {
            case 0:
                AccessibilityNodeInfo root = (AccessibilityNodeInfo) object;
                Intrinsics.checkNotNullParameter(root, "rr");
                String label = this.label;
                // Falls back to the first editable node when no known search field id is visible.
                return Boolean.valueOf(WhatsAppController.findFirstVisibleNode(root, label, "search_input", "search_src_text") != null || TelesiaA11y.findEditable(root, 0) != null);
            default:
                // In this mode the argument must be a p0.a_2 editor. Nothing is returned.
                p0.a_2 editor = (p0.a_2) object;
                String query = this.label;
                editor.e(PrefKeys.searchQuery, query);
                // The query is written twice: under PrefKeys.searchQuery and through writeQuery.
                PrefKeys.writeQuery(editor, query);
                return null;
        }
    }
}
