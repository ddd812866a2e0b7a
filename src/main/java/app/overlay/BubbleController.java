package app.overlay;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.actions.ActionAdapter;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.FloatRef;
import kotlin.jvm.internal.Ref.IntRef;

/**
 * The floating ask bubble. Collapsed it is a PopupView that drags and snaps to an edge; a tap
 * expands it into a panel with the waiting ask, a message field and Open. Events go to the Dart
 * side as "bubble" events.
 */
public final class BubbleController {
    public static final BubbleController INSTANCE = new BubbleController();
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static Context appContext;
    public static WindowManager windowManager;
    public static View overlayView;
    public static WindowManager.LayoutParams bubbleParams;
    public static WindowManager.LayoutParams panelParams;
    public static int bubbleX = Integer.MIN_VALUE;
    public static int bubbleY = Integer.MIN_VALUE;
    public static boolean expanded;
    public static boolean inputFocusable;
    // The Dart side's state: "asks", each with id, text and editable.
    public static JSONObject state;
    public static LinearLayout askBox;
    public static EditText askEditText;
    public static EditText inputField;
    public static String askId = "";
    public static String savedAskText = "";
    public static String savedInput = "";

    private BubbleController() {
    }

    // Shows the bubble with the given state, or rebuilds the bubble or panel on screen with it.
    public static boolean show(Context context, JSONObject newState) {
        if (!Settings.canDrawOverlays(context)) {
            return false;
        }
        appContext = context.getApplicationContext();
        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        // The panel's buttons are OverlayBridge's, which size themselves with its context.
        if (OverlayBridge.appContext == null) {
            OverlayBridge.appContext = appContext;
        }
        state = newState;
        INSTANCE.refresh();
        return true;
    }

    // Rebuilds the window from the current state, keeping the drafts.
    public final void refresh() {
        Context context = appContext;
        if (context == null) {
            return;
        }
        saveInputs();
        removeWindow();
        JSONArray asks = state != null ? state.optJSONArray("asks") : null;
        JSONObject ask = asks != null ? asks.optJSONObject(0) : null;
        View root;
        WindowManager.LayoutParams params;
        int notTouchModal = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        int notFocusable = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        int type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        if (!expanded) {
            PopupView bubble = new PopupView(context, ask != null);
            int size = dpToPx(56.0F);
            params = new WindowManager.LayoutParams(size, size, type,
                    notFocusable | notTouchModal | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            // Until the first drag the bubble sits at the right edge, a third of the way down.
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            params.x = bubbleX != Integer.MIN_VALUE ? bubbleX : metrics.widthPixels - size - dpToPx(8.0F);
            params.y = bubbleY != Integer.MIN_VALUE ? bubbleY : metrics.heightPixels / 3;
            bubble.setOnTouchListener(new PopupTouchListener(new FloatRef(), new FloatRef(), new IntRef(), new IntRef(), new BooleanRef(), bubble));
            bubbleParams = params;
            panelParams = null;
            root = bubble;
        } else {
            BubbleBackKeyFrameLayout frame = new BubbleBackKeyFrameLayout(context);
            LinearLayout panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.VERTICAL);
            panel.setPadding(dpToPx(18.0F), dpToPx(14.0F), dpToPx(18.0F), dpToPx(14.0F));
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dpToPx(24.0F));
            background.setColor(-233368304);
            panel.setBackground(background);
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            askBox = box;
            panel.addView(box);
            if (ask != null) {
                renderAsk(context, ask);
            }
            EditText input = new EditText(context);
            input.setHint("Message Telesia");
            input.setHintTextColor(-6054254);
            input.setTextColor(-724761);
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            input.setImeOptions(EditorInfo.IME_ACTION_SEND);
            input.setText(savedInput);
            input.setOnTouchListener(new DelayedTapListener(context));
            input.setOnEditorActionListener(new EditorDoneListener(new SendTextAction(input, 1), 1));
            inputField = input;
            panel.addView(input);
            TextView open = new TextView(context);
            open.setText("Open");
            open.setTextColor(-724761);
            open.setPadding(dpToPx(12.0F), dpToPx(8.0F), dpToPx(12.0F), dpToPx(8.0F));
            open.setOnClickListener(new OpenClickListener());
            panel.addView(open);
            frame.addView(panel);
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    type, (inputFocusable ? 0 : notFocusable) | notTouchModal, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.BOTTOM;
            params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            bubbleParams = null;
            panelParams = params;
            root = frame;
        }
        try {
            windowManager.addView(root, params);
            overlayView = root;
        } catch (Throwable e) {
            overlayView = null;
        }
    }

    // Draws the ask into the panel: its text, then Approve and Edit, or in edit mode a field with
    // Save and Cancel.
    public final void renderAsk(Context context, JSONObject ask) {
        LinearLayout box = askBox;
        if (box == null) {
            return;
        }
        box.removeAllViews();
        String id = ask.optString("id");
        TextView text = new TextView(context);
        text.setText(ask.optString("text"));
        text.setTextColor(-724761);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
        FixedHeightScrollView scroll = new FixedHeightScrollView(context);
        scroll.addView(text);
        box.addView(scroll);
        askEditText = null;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        if (id.length() > 0 && id.equals(askId)) {
            EditText edit = new EditText(context);
            edit.setTextColor(-724761);
            edit.setText(savedAskText.length() > 0 ? savedAskText : ask.optString("text"));
            edit.setOnTouchListener(new DelayedTapListener(context));
            askEditText = edit;
            box.addView(edit);
            row.addView(button(context, "Save", true, new ApproveAction(id, true)));
            row.addView(button(context, "Cancel", false, new EditOrSaveAction(true, context, ask, id, box)));
        } else {
            row.addView(button(context, "Approve", true, new ApproveAction(id, false)));
            row.addView(button(context, "Edit", false, new EditOrSaveAction(false, context, ask, id, box)));
        }
        box.addView(row);
    }

    public static TextView button(Context context, String label, boolean primary, Function0 action) {
        return OverlayBridge.createButton(context, label, primary, new ActionAdapter(6, action));
    }

    // Makes the panel window focusable (typing) or not (touches pass, no keyboard).
    public static void setInputFocusable(boolean focusable) {
        inputFocusable = focusable;
        WindowManager.LayoutParams params = panelParams;
        View view = overlayView;
        if (params == null || view == null) {
            return;
        }
        int notFocusable = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.flags = focusable ? params.flags & ~notFocusable : params.flags | notFocusable;
        try {
            windowManager.updateViewLayout(view, params);
        } catch (Throwable unused) {
        }
    }

    public static void saveInputs() {
        if (inputField != null) {
            savedInput = inputField.getText().toString();
        }
        if (askEditText != null) {
            savedAskText = askEditText.getText().toString();
        }
    }

    public static void sendEvent(String action, String id, String text) {
        HashMap<String, Object> event = new HashMap<>();
        event.put("action", action);
        event.put("id", id);
        event.put("text", text);
        EventBus.send("bubble", event);
    }

    // Removes the window and clears the state; the bubble keeps its last position.
    public static void dismiss() {
        removeWindow();
        state = null;
        expanded = false;
        inputFocusable = false;
        askId = "";
        savedAskText = "";
        savedInput = "";
        askBox = null;
        askEditText = null;
        inputField = null;
        bubbleParams = null;
        panelParams = null;
    }

    public static void removeWindow() {
        View view = overlayView;
        overlayView = null;
        if (view != null) {
            try {
                windowManager.removeView(view);
            } catch (Throwable unused) {
            }
        }
    }

    public static int dpToPx(float dp) {
        Context context = appContext;
        DisplayMetrics metrics = context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }
}
