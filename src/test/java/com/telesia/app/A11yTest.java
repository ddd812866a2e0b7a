package com.telesia.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.view.View;

import app.overlay.ArcAnimation;
import app.overlay.OverlayController;
import app.overlay.PulseAnimation;
import app.overlay.WaveItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {A11yHost.Screen.class, A11yHost.Pixels.class})
public class A11yTest {
    Launcher app = new Launcher().start();

    void host(String json) throws Exception {
        app.host(new JSONObject(json));
        Launcher.idle();
    }

    Object[] call(String method, String args) throws Exception {
        return app.call("telesia/native", method, Launcher.fromJson(new JSONObject(args)));
    }

    OverlayController overlay() {
        return TelesiaA11y.instance.getOverlay();
    }

    List<View> windows() {
        return ((ShadowWindowManagerImpl) shadowOf(overlay().windowManager)).getViews();
    }

    @Test
    public void bannerShowsWhileActingAndGoesOnStopOr45sLater() throws Exception {
        app.value("telesia/system", "ready", null);
        host("{'host':'a11y'}");
        host("{'host':'gesture'}");
        call("tap", "{'x':50,'y':60}");
        View banner = overlay().banner;
        assertTrue(windows().contains(banner));
        host("{'host':'stop'}");
        assertTrue(app.toDart.contains("telesia/system overlay {\"action\":\"stop\"}"));
        host("{'host':'advance','ms':1000}");
        assertEquals(1, windows().size());
        host("{'host':'gesture'}");
        call("tap", "{'x':50,'y':60}");
        host("{'host':'advance','ms':44000}");
        assertTrue(windows().contains(overlay().banner));
        host("{'host':'advance','ms':2000}");
        assertEquals(1, windows().size());
    }

    @Test
    public void gesturesAndTypingReplyOnceDrawnOverTheScreen() throws Exception {
        assertEquals("no_service", call("tap", "{'x':1,'y':1}")[1]);
        host("{'host':'a11y'}");
        host("{'host':'gesture'}");
        assertArrayEquals(new Object[] {"success", "ok"}, call("tap", "{'x':50,'y':60}"));
        host("{'host':'gesture'}");
        assertEquals("ok", call("longPress", "{'x':90,'y':100}")[1]);
        host("{'host':'gesture','completed':false}");
        assertEquals("cancelled", call("swipe", "{'x1':10,'y1':300,'x2':200,'y2':100,'duration':400}")[1]);
        assertEquals(3, shadowOf(TelesiaA11y.instance).getGesturesDispatched().size());
        host("{'host':'whatsapp','contact':'Ann'}");
        assertEquals("no editable field", call("setText", "{'text':'hi'}")[1]);
        host("{'host':'whatsapp','contact':'Ann','chat':true}");
        assertEquals("ok", call("setText", "{'text':'hi'}")[1]);
        List<Object> drawn = new ArrayList<>();
        for (Object ripple : overlay().overlayView.ripples) {
            drawn.add(ripple.getClass());
        }
        assertEquals(List.of(PulseAnimation.class, PulseAnimation.class, WaveItem.class, ArcAnimation.class), drawn);
        assertTrue(windows().contains(overlay().overlayView));
    }

    /** Sends a call as the Dart side and keeps every reply it gets. */
    List<Object> send(String method) {
        List<Object> replies = new ArrayList<>();
        app.messenger.receive("telesia/native", new z9.m_2(method, Map.of()), new y9.i() {
            public void success(Object value) {
                replies.add(value);
            }

            public void error(String code, String message, Object details) {
                replies.add(code);
            }

            public void notImplemented() {
                replies.add("notImplemented");
            }
        });
        return replies;
    }

    @Test
    public void screenshotHidesOverlaysAndRepliesOnceOrTimesOut() throws Exception {
        // The service's configuration grants window content, gestures and screenshots.
        android.content.pm.ResolveInfo a11y = new android.content.pm.ResolveInfo();
        a11y.serviceInfo = SystemHost.app().getPackageManager().getServiceInfo(
                new android.content.ComponentName(SystemHost.app(), TelesiaA11y.class), android.content.pm.PackageManager.GET_META_DATA);
        assertEquals(AccessibilityServiceInfo.CAPABILITY_CAN_RETRIEVE_WINDOW_CONTENT | AccessibilityServiceInfo.CAPABILITY_CAN_PERFORM_GESTURES
                | AccessibilityServiceInfo.CAPABILITY_CAN_TAKE_SCREENSHOT, new AccessibilityServiceInfo(a11y, SystemHost.app()).getCapabilities());
        host("{'host':'a11y'}");
        host("{'host':'gesture'}");
        call("tap", "{'x':50,'y':60}");
        List<Object> replies = null;
        // Two screenshots 5 s apart: neither shows the overlays, which come back after each reply.
        for (long gap : new long[] {0, 4600}) {
            host("{'host':'advance','ms':" + gap + "}");
            replies = send("screenshot");
            host("{'host':'advance','ms':300}");
            for (int i = 0; i < 500 && replies.isEmpty(); i++) {
                Launcher.sleep(10);
                Launcher.idle();
            }
            byte[] jpeg = (byte[]) replies.get(0);
            assertTrue(jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
            assertEquals(1, A11yHost.Screen.windows);
            assertEquals(View.VISIBLE, overlay().banner.getVisibility());
        }
        host("{'host':'advance','ms':6000}");
        assertEquals(1, replies.size());
        host("{'host':'capture','result':'none'}");
        replies = send("screenshot");
        host("{'host':'advance','ms':4900}");
        assertTrue(replies.isEmpty());
        assertEquals(View.INVISIBLE, overlay().overlayView.getVisibility());
        host("{'host':'advance','ms':200}");
        assertEquals(1, replies.size());
        assertNull(replies.get(0));
        assertEquals(View.VISIBLE, overlay().overlayView.getVisibility());
    }

    @Test
    public void messageSentThroughTheAppsScreensOrContactNotFound() throws Exception {
        host("{'host':'a11y'}");
        host("{'host':'whatsapp','contact':'Ann Lee'}");
        assertEquals("sent", call("sendWhatsApp", "{'contact':'ann','text':'See you at 6'}")[1]);
        assertEquals("[Ann Lee: See you at 6]", A11yHost.sent.toString());
        host("{'host':'whatsapp','contact':'Ann Lee'}");
        assertEquals("contact not found: Bob", call("sendWhatsApp", "{'contact':'Bob','text':'Hi'}")[1]);
    }
}
