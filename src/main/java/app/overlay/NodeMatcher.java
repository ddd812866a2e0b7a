package app.overlay;

import android.view.accessibility.AccessibilityNodeInfo;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class NodeMatcher implements Function1 {
    public final WhatsAppController helper;
    public final String label;
    public final int mode;

    public NodeMatcher(WhatsAppController helper, String label, int type) {
        this.mode = type;
        this.helper = helper;
        this.label = label;
    }

    /**
     * The argument must be an AccessibilityNodeInfo. The result is always a Boolean.
     */
    @Override
    public final Object invoke(Object object) {
        AccessibilityNodeInfo info = (AccessibilityNodeInfo) object;
        switch (this.mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(info, "it");
                String label = this.label;
                // True only when the chat for label is open and its entry field can be found.
                return Boolean.valueOf(WhatsAppController.isChatOpen(info, label) && this.helper.findEntryField(info, label) != null);
            }
            case 1: {
                Intrinsics.checkNotNullParameter(info, "r");
                String label = this.label;
                // Any search entry point counts, including search_icon. A chat that is already
                // open also counts.
                boolean found = WhatsAppController.findFirstVisibleNode(info, label, "menuitem_search", "my_search_bar", "search_bar", "search_icon") != null;
                return Boolean.valueOf(found || this.helper.findNodeByLabel(info, WhatsAppController.searchWords, false, false) != null || WhatsAppController.isChatOpen(info, label));
            }
            case 2: {
                Intrinsics.checkNotNullParameter(info, "it");
                String label = this.label;
                // Only search entry points count. There is no search_icon and no open-chat check.
                boolean found = this.helper.findNodeByLabel(info, WhatsAppController.searchWords, false, false) != null
                        || WhatsAppController.findFirstVisibleNode(info, label, "menuitem_search", "my_search_bar", "search_bar") != null;
                return Boolean.valueOf(found);
            }
            default: {
                Intrinsics.checkNotNullParameter(info, "rr");
                String label = this.label;
                // True if a send button, a matching contact row, a search entry or the open chat
                // is found.
                boolean found = this.helper.findSendButton(info, label) != null
                        || WhatsAppController.findFirstVisibleNode(info, label, "contactpicker_row_name", "menuitem_search", "search_bar") != null
                        || WhatsAppController.isChatOpen(info, label);

                return Boolean.valueOf(found);
            }
        }
    }
}
