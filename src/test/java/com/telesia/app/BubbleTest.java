package com.telesia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bubble with asks, shown and fed from the Dart side. */
@RunWith(RobolectricTestRunner.class)
public class BubbleTest {
    private final Launcher app = new Launcher().start();

    private Object host(String json) throws Exception {
        return app.host(new JSONObject(json));
    }

    private void show(String id, boolean editable) {
        app.value("telesia/native", "showBubble", Map.of("asks", id == null ? List.of()
                : List.of(Map.of("id", id, "text", "Send it?", "editable", editable))));
    }

    private static View top() {
        return Launcher.windows().get(Launcher.windows().size() - 1);
    }

    private static String field(String text) {
        return ((TextView) Overlays.find(Launcher.windows(), text, android.widget.EditText.class)).getText().toString();
    }

    private String events() {
        return app.toDart.toString().replace("telesia/system bubble ", "").replace("\"", "");
    }

    @Test
    public void bubbleDragsSnapsExpandsAndOpens() throws Exception {
        app.value("telesia/system", "ready", null);
        show(null, false);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) top().getLayoutParams();
        assertEquals(320 - 56 - 8, params.x);
        host("{host:'touch',points:[[28,28],[20,30],[-150,60],[-150,60]]}");
        host("{host:'wait',ms:400}");
        assertEquals(8, params.x);
        assertEquals(470 / 3 + 32, params.y);
        host("{host:'touch',points:[[28,28],[28,28]]}");
        assertEquals(2, Launcher.windows().size());
        host("{host:'tap',text:'Open'}");
        assertEquals(1, Launcher.windows().size());
        assertEquals("[{action:open,id:,text:}]", events());
        show(null, false);
        assertEquals(8, ((WindowManager.LayoutParams) top().getLayoutParams()).x);
        app.value("telesia/native", "dismissBubble", null);
        assertEquals(1, Launcher.windows().size());
    }

    @Test
    public void asksAreApprovedEditedAndMessagesSent() throws Exception {
        app.value("telesia/system", "ready", null);
        show("a1", true);
        host("{host:'touch',points:[[28,28],[28,28]]}");
        host("{host:'tap',text:'Approve'}");
        host("{host:'tap',text:'Edit'}");
        assertEquals("Send it?", field("Send it?"));
        host("{host:'tap',text:'Cancel'}");
        host("{host:'tap',text:'Edit'}");
        host("{host:'type',field:'Send it?',text:'Send it to Al'}");
        host("{host:'tap',text:'Save'}");
        show("a2", false);
        host("{host:'tap',text:'Edit'}");
        host("{host:'tap',text:'Message Telesia'}");
        host("{host:'type',field:'Message Telesia',text:'  ',ime:true}");
        host("{host:'type',field:'Message Telesia',text:' hello ',ime:true}");
        assertEquals("[{action:approve,id:a1,text:}, {action:approve,id:a1,text:Send it to Al},"
                + " {action:edit,id:a2,text:}, {action:send,id:,text:hello}]", events());
    }

    @Test
    public void backKeepsDraftsAcrossRebuildsAndDropsFocus() throws Exception {
        show("a1", true);
        host("{host:'touch',points:[[28,28],[28,28]]}");
        host("{host:'tap',text:'Edit'}");
        host("{host:'type',field:'Send it?',text:'my edit'}");
        host("{host:'tap',text:'Message Telesia'}");
        host("{host:'type',field:'Message Telesia',text:'a draft'}");
        int notFocusable = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        assertEquals(0, ((WindowManager.LayoutParams) top().getLayoutParams()).flags & notFocusable);
        assertEquals(true, host("{host:'key',key:'BACK'}"));
        assertEquals(notFocusable, ((WindowManager.LayoutParams) top().getLayoutParams()).flags & notFocusable);
        show("a1", true);
        assertEquals("a draft", field("a draft"));
        assertEquals("my edit", field("my edit"));
        assertTrue(app.toDart.isEmpty());
    }
}
