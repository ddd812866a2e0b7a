package com.telesia.app;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.accessibilityservice.AccessibilityService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.Rect;
import android.hardware.HardwareBuffer;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.shadows.ShadowNativeBitmap;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/** The system's part for the accessibility agent: the service, gestures, time, the messaging app's screens. */
public final class A11yHost {
    public static final String APP = "com.whatsapp";
    /** What the messaging app was made to send: "contact: text". */
    public static final List<String> sent = new ArrayList<>();

    public static Object host(Launcher app, JSONObject line) throws Exception {
        TelesiaA11y service = TelesiaA11y.instance;
        switch (line.getString("host")) {
            case "a11y":
                Screen.withhold = false;
                sent.clear();
                Robolectric.setupService(TelesiaA11y.class).onServiceConnected();
                return "connected";
            case "gesture":
                // The system completes (or cancels) the gesture the next call dispatches.
                boolean completed = line.optBoolean("completed", true);
                app.whileWaiting = () -> {
                    List<ShadowAccessibilityService.GestureDispatch> all = shadowOf(service).getGesturesDispatched();
                    ShadowAccessibilityService.GestureDispatch last = all.get(all.size() - 1);
                    if (completed) {
                        last.callback().onCompleted(last.description());
                    } else {
                        last.callback().onCancelled(last.description());
                    }
                };
                return completed ? "completes the next gesture" : "cancels it";
            case "advance":
                // Time passes on the main looper, now or while the next call waits.
                Runnable advance = () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(line.optLong("ms")));
                if (line.optBoolean("next")) {
                    app.whileWaiting = advance;
                } else {
                    advance.run();
                }
                return line.optLong("ms") + " ms";
            case "capture":
                // The system takes the next screenshot, or never answers (result "none").
                Screen.withhold = "none".equals(line.optString("result"));
                return Screen.withhold ? "never answers" : "takes it";
            case "stop":
                // The user taps the banner's Stop.
                return ((ViewGroup) service.getOverlay().banner).getChildAt(1).performClick();
            default:
                whatsApp(service, line.optString("contact"));
                if (line.optBoolean("chat")) {
                    shadowOf(service).setRootInActiveWindow(seal(chat(line.optString("contact"))));
                }
                return APP + " in front";
        }
    }

    /** The messaging app installed and in front on its chat list; its search finds only contact. */
    public static void whatsApp(TelesiaA11y service, String contact) {
        ComponentName main = new ComponentName(APP, APP + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        apps.addActivityIfNotPresent(main);
        apps.addIntentFilterForActivity(main, filter);
        ShadowAccessibilityService screen = shadowOf(service);
        AccessibilityNodeInfo chats = node(null, "chats", null);
        AccessibilityNodeInfo search = node(chats, "menuitem_search", null);
        search.setContentDescription("Search");
        act(search, AccessibilityNodeInfo.ACTION_CLICK, args -> {
            // The search screen: a search bar with its field; typing lists the matching contacts.
            AccessibilityNodeInfo searching = node(null, "search_results", null);
            AccessibilityNodeInfo field = node(node(searching, "search_bar", null), "search_input", null);
            field.setEditable(true);
            act(field, AccessibilityNodeInfo.ACTION_SET_TEXT, typed -> {
                String query = typed(field, typed);
                if (!query.isEmpty() && contact.toLowerCase().contains(query.toLowerCase())) {
                    AccessibilityNodeInfo row = node(searching, "contact_row", null);
                    node(row, "contactpicker_row_name", contact);
                    act(row, AccessibilityNodeInfo.ACTION_CLICK, click -> screen.setRootInActiveWindow(seal(chat(contact))));
                    seal(row);
                }
            });
            screen.setRootInActiveWindow(seal(searching));
        });
        screen.setRootInActiveWindow(seal(chats));
    }

    /** The open chat with contact: its name at the top, the entry field and the send button. */
    public static AccessibilityNodeInfo chat(String contact) {
        AccessibilityNodeInfo chat = node(null, "conversation", null);
        node(chat, "conversation_contact_name", contact);
        AccessibilityNodeInfo entry = node(chat, "entry", null);
        entry.setEditable(true);
        entry.setBoundsInScreen(new Rect(12, 420, 260, 456));
        act(entry, AccessibilityNodeInfo.ACTION_SET_TEXT, typed -> typed(entry, typed));
        AccessibilityNodeInfo send = node(chat, "send", null);
        send.setContentDescription("Send");
        act(send, AccessibilityNodeInfo.ACTION_CLICK, click -> {
            sent.add(contact + ": " + entry.getText());
            System.out.println("host " + APP + ": sent " + sent);
        });
        return chat;
    }

    public static AccessibilityNodeInfo node(AccessibilityNodeInfo parent, String id, String text) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setViewIdResourceName(APP + ":id/" + id);
        node.setText(text);
        node.setVisibleToUser(true);
        if (parent != null) {
            shadowOf(parent).addChild(node);
        }
        return node;
    }

    /** The system's screenshot: the visible windows over each other, taken when asked, or never. */
    @Implements(AccessibilityService.class)
    public static class Screen extends ShadowAccessibilityService {
        static volatile boolean withhold;
        static volatile Bitmap pixels;
        /** How many windows showed in the last screenshot taken. */
        static volatile int windows;

        @Implementation
        @Override
        protected void takeScreenshot(int display, Executor executor, AccessibilityService.TakeScreenshotCallback callback) {
            if (withhold) {
                return;
            }
            DisplayMetrics size = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
            pixels = Bitmap.createBitmap(size.widthPixels, size.heightPixels, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(pixels);
            windows = 0;
            for (View view : ((ShadowWindowManagerImpl) shadowOf((WindowManager) RuntimeEnvironment.getApplication().getSystemService("window"))).getViews()) {
                if (view.getVisibility() == View.VISIBLE) {
                    view.draw(canvas);
                    windows++;
                }
            }
            // The buffer as the system fills it: the screen's size, for the GPU to sample.
            HardwareBuffer buffer = HardwareBuffer.create(size.widthPixels, size.heightPixels, HardwareBuffer.RGBA_8888, 1,
                    HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
            AccessibilityService.ScreenshotResult result = ReflectionHelpers.callConstructor(AccessibilityService.ScreenshotResult.class,
                    from(HardwareBuffer.class, buffer), from(ColorSpace.class, ColorSpace.get(ColorSpace.Named.SRGB)),
                    from(long.class, SystemClock.uptimeMillis()));
            executor.execute(() -> callback.onSuccess(result));
        }
    }

    /** The screenshot's hardware buffer read back as the pixels taken (Robolectric cannot wrap one). */
    @Implements(value = Bitmap.class, isInAndroidSdk = false, callNativeMethodsByDefault = true)
    public static class Pixels extends ShadowNativeBitmap {
        @Implementation
        protected static Bitmap nativeWrapHardwareBufferBitmap(HardwareBuffer buffer, long colorSpace) {
            return Screen.pixels == null ? null : Screen.pixels.copy(Bitmap.Config.ARGB_8888, false);
        }
    }

    public static String typed(AccessibilityNodeInfo field, Bundle args) {
        field.setText(args.getCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE));
        return field.getText().toString();
    }

    /** Nodes reach a service sealed, as the system hands them out. */
    public static AccessibilityNodeInfo seal(AccessibilityNodeInfo node) {
        node.setSealed(true);
        for (int i = 0; i < node.getChildCount(); i++) {
            seal(node.getChild(i));
        }
        return node;
    }

    /** The node does action when the agent performs it (and is clickable for a click). */
    public static void act(AccessibilityNodeInfo node, int action, Consumer<Bundle> then) {
        node.setClickable(node.isClickable() || action == AccessibilityNodeInfo.ACTION_CLICK);
        shadowOf(node).setOnPerformActionListener((id, args) -> {
            if (id == action) {
                then.accept(args);
            }
            return id == action;
        });
    }
}
