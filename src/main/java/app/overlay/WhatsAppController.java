package app.overlay;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;

import com.telesia.app.TelesiaA11y;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import channel.ChannelSink;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref.BooleanRef;

/**
 * Sends a text to a named contact by walking the messaging app's screens through the service's
 * active window: open the app, search, open the contact's chat, type, send. Each step waits with
 * a NodeMatcher or SearchInputMatcher; the reply says what happened.
 */
public final class WhatsAppController {
    public static final String PACKAGE = "com.whatsapp";
    public static final List<String> searchWords = Collections.singletonList("Search");
    public final TelesiaA11y service;

    public WhatsAppController(TelesiaA11y service) {
        this.service = service;
    }

    public final void send(String name, String text, ChannelSink result) {
        new Thread(() -> {
            String reply;
            try {
                reply = walk(name, text);
            } catch (Throwable e) {
                reply = "failed: " + e.getMessage();
            }
            this.service.getOverlay().handler.post(new SuccessOnceRunnable(new BooleanRef(), result, reply, 0));
        }).start();
    }

    public final String walk(String name, String text) throws InterruptedException {
        Intent launch = this.service.getPackageManager().getLaunchIntentForPackage(PACKAGE);
        if (launch == null) {
            return "WhatsApp is not installed";
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.service.startActivity(launch);
        AccessibilityNodeInfo root = waitFor(new NodeMatcher(this, name, 1));
        if (root == null) {
            // Another chat may be open: go back to the chat list.
            this.service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
            root = waitFor(new NodeMatcher(this, name, 2));
            if (root == null) {
                return "WhatsApp search not found";
            }
        }
        if (!isChatOpen(root, name)) {
            AccessibilityNodeInfo search = findFirstVisibleNode(root, name, "menuitem_search", "my_search_bar", "search_bar", "search_icon");
            click(search != null ? search : findNodeByLabel(root, searchWords, false, false));
            root = waitFor(new SearchInputMatcher(this, name, 0));
            if (root == null) {
                return "search field not found";
            }
            AccessibilityNodeInfo field = findFirstVisibleNode(root, "", "search_input", "search_src_text");
            setText(field != null ? field : TelesiaA11y.findEditable(root, 0), name);
            root = waitFor(new NodeMatcher(this, name, 3));
            if (root == null) {
                return "contact not found: " + name;
            }
            if (!isChatOpen(root, name)) {
                AccessibilityNodeInfo row = findFirstVisibleNode(root, name, "contactpicker_row_name");
                if (row == null) {
                    return "contact not found: " + name;
                }
                click(row);
            }
        }
        root = waitFor(new NodeMatcher(this, name, 0));
        if (root == null) {
            return "chat did not open";
        }
        setText(findEntryField(root, name), text);
        root = waitFor(new NodeMatcher(this, name, 3));
        AccessibilityNodeInfo send = root != null ? findSendButton(root, name) : null;
        if (send == null) {
            return "send button not found";
        }
        click(send);
        return "sent";
    }

    // Polls the active window every 300 ms for up to about 8 s.
    public final AccessibilityNodeInfo waitFor(Function1 matcher) throws InterruptedException {
        for (int i = 0; i < 27; i++) {
            Thread.sleep(300L);
            AccessibilityNodeInfo root = this.service.getRootInActiveWindow();
            if (root != null && Boolean.TRUE.equals(matcher.invoke(root))) {
                return root;
            }
        }
        return null;
    }

    public static void click(AccessibilityNodeInfo node) {
        // The clickable element is often a parent of the labelled one.
        while (node != null && !node.isClickable()) {
            node = node.getParent();
        }
        if (node != null) {
            node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
        }
    }

    public static boolean setText(AccessibilityNodeInfo node, String text) {
        if (node == null) {
            return false;
        }
        Bundle args = new Bundle();
        args.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, text);
        return node.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, args);
    }

    // The open chat's header names the contact.
    public static boolean isChatOpen(AccessibilityNodeInfo root, String label) {
        AccessibilityNodeInfo header = findFirstVisibleNode(root, label, "conversation_contact_name");
        return header != null && header.getText() != null;
    }

    /**
     * The first visible node, depth first, whose view id is one of ids and whose text, if it has
     * any, contains label (ignoring case).
     */
    public static AccessibilityNodeInfo findFirstVisibleNode(AccessibilityNodeInfo root, String label, String... ids) {
        if (root == null) {
            return null;
        }
        String viewId = root.getViewIdResourceName();
        if (viewId != null && root.isVisibleToUser()) {
            for (String id : ids) {
                if (viewId.endsWith(":id/" + id) && (root.getText() == null || contains(root.getText(), label))) {
                    return root;
                }
            }
        }
        for (int i = 0; i < root.getChildCount(); i++) {
            AccessibilityNodeInfo found = findFirstVisibleNode(root.getChild(i), label, ids);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public final AccessibilityNodeInfo findEntryField(AccessibilityNodeInfo root, String label) {
        return findFirstVisibleNode(root, "", "entry");
    }

    public final AccessibilityNodeInfo findSendButton(AccessibilityNodeInfo root, String label) {
        AccessibilityNodeInfo send = findFirstVisibleNode(root, "", "send");
        return send != null ? send : findNodeByLabel(root, Collections.singletonList("Send"), true, false);
    }

    /**
     * The first visible node whose text or content description matches one of words: equal when
     * exact, else containing it (ignoring case); when clickable, only clickable nodes count.
     */
    public final AccessibilityNodeInfo findNodeByLabel(AccessibilityNodeInfo root, List<String> words, boolean exact, boolean clickable) {
        if (root == null) {
            return null;
        }
        if (root.isVisibleToUser() && (!clickable || root.isClickable())) {
            for (String word : words) {
                for (CharSequence value : new CharSequence[]{root.getText(), root.getContentDescription()}) {
                    if (value != null && (exact ? value.toString().equalsIgnoreCase(word) : contains(value, word))) {
                        return root;
                    }
                }
            }
        }
        for (int i = 0; i < root.getChildCount(); i++) {
            AccessibilityNodeInfo found = findNodeByLabel(root.getChild(i), words, exact, clickable);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static boolean contains(CharSequence value, String label) {
        return value.toString().toLowerCase(Locale.ROOT).contains(label.toLowerCase(Locale.ROOT));
    }
}
