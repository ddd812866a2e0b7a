package com.telesia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.overlay.EventBus;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void engineAnswersEachChannelAndUnknownIsNotImplemented() {
        Launcher app = new Launcher().start();
        assertTrue(((String) app.value("telesia/native", "deviceStatus", new HashMap<>())).contains("Android"));
        assertEquals("notImplemented", app.call("telesia/app", "nope", new HashMap<>())[0]);
        assertEquals("notImplemented", app.call("telesia/system", "nope", new HashMap<>())[0]);
        assertEquals("notImplemented", app.call("telesia/update", "nope", new HashMap<>())[0]);
    }

    @Test
    public void eventsWaitForReadyThenGoOutInOrder() {
        Launcher app = new Launcher().start();
        EventBus.send("overlay", "first");
        EventBus.send("wakeState", "second");
        Launcher.idle();
        assertTrue(app.toDart.isEmpty());
        app.value("telesia/system", "ready", null);
        assertEquals("[telesia/system overlay first, telesia/system wakeState second]", app.toDart.toString());
    }
}
