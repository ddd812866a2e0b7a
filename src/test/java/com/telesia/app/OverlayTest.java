package com.telesia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.overlay.OverlayBridge;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

/** The overlay panel: popup, sheet and orb, driven from the Dart side. */
@RunWith(RobolectricTestRunner.class)
public class OverlayTest {
    private final Launcher app = new Launcher().start();

    private Object host(String json) throws Exception {
        return app.host(new JSONObject(json));
    }

    private Object show(String mode) {
        return app.value("telesia/native", "showOverlay", Map.of("mode", mode));
    }

    private void state(String body, String subtitle, boolean muted) {
        app.value("telesia/native", "updateOverlayState", Map.of("title", "Hi", "level", 0.5, "body", body,
                "subtitle", subtitle, "muted", muted, "thinking", false));
    }

    private static View top() {
        return Launcher.windows().get(Launcher.windows().size() - 1);
    }

    private static TextView view(String text) {
        return (TextView) Overlays.find(Launcher.windows(), text, TextView.class);
    }

    private String events() {
        return app.toDart.toString();
    }

    @Test
    public void showsEachModeUpdatesStateAndHidesWithFade() throws Exception {
        assertEquals(true, show("popup"));
        state("Body", "Sub", true);
        assertEquals(View.VISIBLE, view("Sub").getVisibility());
        assertEquals("Unmute", view("Unmute").getText().toString());
        state("", "", false);
        assertEquals(View.VISIBLE, view("Body").getVisibility());
        assertEquals(View.GONE, OverlayBridge.subtitleView.getVisibility());
        view("Mute");
        show("sheet");
        view("Message Nimbus");
        show("orb");
        assertEquals(2, Launcher.windows().size());
        View orb = top();
        app.value("telesia/native", "hideOverlay", null);
        show("orb");
        assertNotSame(orb, top());
        host("{host:'wait',ms:400}");
        assertEquals(2, Launcher.windows().size());
        app.value("telesia/native", "hideOverlay", null);
        host("{host:'wait',ms:400}");
        assertEquals(1, Launcher.windows().size());
    }

    @Test
    public void panelButtonsSwitchModesAndReachDart() throws Exception {
        app.value("telesia/system", "ready", null);
        show("popup");
        host("{host:'tap',text:'Type'}");
        assertEquals("sheet", OverlayBridge.overlayMode);
        host("{host:'key',key:'BACK'}");
        assertEquals("popup", OverlayBridge.overlayMode);
        host("{host:'tap',text:'Mute'}");
        host("{host:'tap',text:'Open'}");
        host("{host:'tap',text:'End'}");
        host("{host:'tap',text:'Small'}");
        assertEquals("orb", OverlayBridge.overlayMode);
        assertEquals(2, Launcher.windows().size());
        assertEquals("[telesia/system overlay {\"action\":\"mode\",\"text\":\"sheet\"},"
                + " telesia/system overlay {\"action\":\"mute\"}, telesia/system overlay {\"action\":\"open\"},"
                + " telesia/system overlay {\"action\":\"end\"},"
                + " telesia/system overlay {\"action\":\"mode\",\"text\":\"orb\"}]", events());
    }

    @Test
    public void sheetSendsTrimmedTextAndNothingWhenBlank() throws Exception {
        app.value("telesia/system", "ready", null);
        show("sheet");
        host("{host:'type',field:'Message Nimbus',text:'   '}");
        host("{host:'tap',text:'Send'}");
        assertTrue(app.toDart.isEmpty());
        host("{host:'type',field:'Message Nimbus',text:'  hi there '}");
        host("{host:'tap',text:'Send'}");
        assertEquals("", OverlayBridge.inputField.getText().toString());
        host("{host:'type',field:'Message Nimbus',text:' by key ',ime:true}");
        assertEquals("[telesia/system overlay {\"action\":\"text\",\"text\":\"hi there\"},"
                + " telesia/system overlay {\"action\":\"text\",\"text\":\"by key\"}]", events());
    }

    @Test
    public void orbDragsSnapsToNearestSlotAndTapOpensPopup() throws Exception {
        app.value("telesia/system", "ready", null);
        show("orb");
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) top().getLayoutParams();
        int half = (320 - 56) / 2 - 6;
        host("{host:'touch',points:[[28,28],[40,30],[100,300],[100,300]]}");
        host("{host:'wait',ms:400}");
        assertEquals(half, params.x);
        assertEquals(OverlayBridge.computeOrbY(56), params.y);
        host("{host:'touch',points:[[28,28],[-200,28],[-200,28]]}");
        host("{host:'wait',ms:400}");
        assertEquals(-half, params.x);
        assertTrue(app.toDart.isEmpty());
        host("{host:'touch',points:[[28,28],[31,31],[28,28]]}");
        assertEquals("popup", OverlayBridge.overlayMode);
        assertEquals("[telesia/system overlay {\"action\":\"mode\",\"text\":\"popup\"}]", events());
        show("orb");
        assertEquals(-half, ((WindowManager.LayoutParams) top().getLayoutParams()).x);
    }

    @Test
    public void showNeedsThePermissionAndKeepsAWindowOfTheSameMode() {
        ShadowSettings.setCanDrawOverlays(false);
        assertEquals(false, show("popup"));
        assertEquals(1, Launcher.windows().size());
        ShadowSettings.setCanDrawOverlays(true);
        show("popup");
        View popup = top();
        show("popup");
        assertSame(popup, top());
        assertFalse(OverlayBridge.overlayDismissing);
    }
}
