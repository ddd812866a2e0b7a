package com.telesia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import app.overlay.ExpiredFilter;
import app.overlay.JsonFieldComparator;
import app.overlay.OverlayShowTask;
import app.overlay.PulseAnimation;
import app.overlay.PulseView;
import app.overlay.RecordingDotView;
import app.overlay.SearchInputMatcher;
import app.overlay.TimeOverride;
import app.overlay.TimedAnimation;
import app.overlay.TouchRippleView;
import app.overlay.WaveItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The overlay's small helpers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlayHelpersTest {
    final Context context = RuntimeEnvironment.getApplication();

    static int centre(android.view.View view) {
        view.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(50, 50);
    }

    @Test
    public void viewsDrawAndRipplesExpire() {
        PulseView orb = new PulseView(context, 0.3f);
        orb.start = System.currentTimeMillis() - 5000;
        assertEquals(-724761, centre(orb));
        orb.muted = true;
        assertEquals(-6054254, centre(orb));
        RecordingDotView dot = new RecordingDotView(context);
        dot.alert = true;
        assertEquals(-724761, centre(dot));
        TouchRippleView ripples = new TouchRippleView(context);
        ripples.ripples.addAll(Arrays.asList(new PulseAnimation(50, 50, false), new PulseAnimation(50, 50, true), new WaveItem(0, 0, 50, 50, 100)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(centre(ripples) != 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        centre(ripples);
        assertEquals(1, ripples.ripples.size());
        assertTrue(((PulseAnimation) ripples.ripples.get(0)).expanded);
        ripples.ripples.add(new TimedAnimation() {
            public long getDuration() { return 1000; }
        });
        try {
            centre(ripples);
            fail();
        } catch (kotlin.NoWhenBranchMatchedException expected) {
        }
    }

    @Test
    public void pulseWithAlphaClampsAndKeepsTheColour() {
        assertEquals("ff123456 123456 80123456 ffffff", Integer.toHexString(PulseView.withAlpha(0x00123456, 300)) + " "
                + Integer.toHexString(PulseView.withAlpha(0xff123456, -5)) + " " + Integer.toHexString(PulseView.withAlpha(0x40123456, 128))
                + " " + Integer.toHexString(PulseView.withAlpha(-1, 0)));
    }

    static String order(int kind, String... json) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (String item : json) {
            list.add(new JSONObject(item));
        }
        list.sort(new JsonFieldComparator(kind));
        StringBuilder out = new StringBuilder();
        for (JSONObject item : list) {
            out.append(item.optString("n"));
        }
        return out.toString();
    }

    @Test
    public void jsonFieldComparatorOrders() throws Exception {
        String[] items = {"{n:a,at:3000,last:1}", "{n:b,at:1000,last:3000}", "{n:c}", "{n:d,at:3000,last:3000}"};
        assertEquals("cbad", order(0, items));
        assertEquals("bdac", order(1, items));
        assertEquals("bdac", order(2, items));
    }

    @Test
    public void timeOverrideThreadValueWinsUntilCleared() throws Exception {
        TimeOverride.baseTime = 5;
        assertEquals(5, TimeOverride.currentTime$client_internal());
        assertFalse(TimeOverride.isThreadTimeSet$client_internal());
        TimeOverride.threadTime.set(5L);
        assertFalse(TimeOverride.isThreadTimeSet$client_internal());
        TimeOverride.threadTime.set(9L);
        assertTrue(TimeOverride.isThreadTimeSet$client_internal());
        long[] other = new long[1];
        Thread thread = new Thread(() -> other[0] = TimeOverride.currentTime$client_internal());
        thread.start();
        thread.join();
        assertEquals("9 5", TimeOverride.currentTime$client_internal() + " " + other[0]);
        TimeOverride.clearThreadTime$client_internal();
        assertEquals(5, TimeOverride.currentTime$client_internal());
        TimeOverride.baseTime = 0;
    }

    @Test
    public void expiredFilterAndPreferenceWriters() {
        PulseAnimation pulse = new PulseAnimation(0, 0, false);
        assertEquals(false, new ExpiredFilter(0, pulse.start + 750).invoke(pulse));
        assertEquals(true, new ExpiredFilter(0, pulse.start + 751).invoke(pulse));
        p0.a_2 prefs = new p0.a_2();
        assertNull(new ExpiredFilter(1, 1234).invoke(prefs));
        assertNull(new SearchInputMatcher(null, "anna", 1).invoke(prefs));
        assertEquals("{timestamp=1234, search_query=anna}", prefs.a.toString());
    }

    @Test
    public void feedSamplesReachTheDartSide() {
        Launcher app = new Launcher().start();
        new OverlayShowTask(new w8.a_2(new z9.q_2(app.messenger, "pcm_sound")), 480).run();
        assertEquals("[pcm_sound OnFeedSamples {\"remaining_frames\":480}]", app.toDart.toString());
    }
}
