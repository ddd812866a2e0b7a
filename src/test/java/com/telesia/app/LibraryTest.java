package com.telesia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.view.PointerIcon;

import app.activityresult.ActivityResult;
import app.audio2.DeviceResult;
import app.audio2.ErrorResult;
import app.audio2.RecorderEngine;
import app.audio2.SwitchFunction;
import app.overlay.ActionHandler;
import app.text.LenientFormatter;
import app.text.MultiHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.util.ReflectionHelpers;

import vision.model.CmacUtils;
import vision.model.MobileVisionBase;

/** MultiHandler and LenientFormatter, SwitchFunction, the recorder pieces, the vision pieces. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    final Context context = RuntimeEnvironment.getApplication();
    final List<Object> got = new ArrayList<>();

    static String codec(int first, int second) {
        MultiHandler info = MultiHandler.createCodecInfo(new media.BitReader(new byte[] {1, 0, (byte) first, (byte) second}));
        return info == null ? "null" : info.tag + " " + info.value;
    }

    @Test
    public void multiHandlerDolbyVisionCodecString() {
        // Profile in the first byte's top seven bits, level from its low bit and the second byte's top five.
        assertEquals("11 dvhe.08.06 11 dvhe.04.01 11 dvhe.05.13 11 dvhe.07.32 11 dvav.09.09 11 dav1.10.10 null null", String.join(" ",
                codec(0x10, 0x30), codec(8, 8), codec(10, 13 << 3), codec(15, 0), codec(18, 9 << 3), codec(20, 10 << 3),
                codec(6 << 1, 8), codec(11 << 1, 8)));
    }

    public static final class Extension {
        public final List<Object> listeners = new ArrayList<>();
        public void addWindowLayoutInfoListener(Activity activity, Consumer<Object> listener) { listeners.add(listener); }
        public void removeWindowLayoutInfoListener(Consumer<Object> listener) { listeners.remove(listener); }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void multiHandlerRoles() throws Exception {
        // Shorts to bytes, little-endian; the size is in bytes.
        MultiHandler pcm = new MultiHandler(9);
        ((short[]) pcm.value)[0] = 1;
        ((short[]) pcm.value)[1] = -2;
        assertEquals("[1, 0, -2, -1]", Arrays.toString(pcm.shortsToBytes(2)));
        assertEquals(4, ((short[]) pcm.value).length);
        // The backend set keeps one entry for each backend class.
        MultiHandler backends = new MultiHandler(new java.util.HashSet<>(Arrays.asList(
                new app.text.BackendHolder(new backend.Backend() {}), new app.text.BackendHolder(new backend.Backend() {}))));
        assertEquals(2, ((java.util.Map<?, ?>) backends.value).size());
        // The window-layout listener: a proxy Consumer registered on the extension, kept with its remove method.
        Extension extension = new Extension();
        runtime.LayoutListener listener = got::add;
        windowing.WindowLayoutResult registered = new MultiHandler(0, getClass().getClassLoader()).registerWindowLayoutListener(
                extension, listener, Robolectric.buildActivity(Activity.class).get(), new layout.LayoutCallback(String.class));
        ((Consumer<Object>) extension.listeners.get(0)).accept("folded");
        assertEquals("[folded]", got.toString());
        assertSame(extension.listeners.get(0), registered.proxy);
        assertEquals("removeWindowLayoutInfoListener", registered.remove.getName());
        // The fragment-result role: the latest launch gets the result; unknown or none is dropped.
        androidx.fragment.app.p0_2 manager = new androidx.fragment.app.p0_2();
        manager.c.a.put("f1", new androidx.fragment.app.v_2() {
            public void k(int request, int result, Intent data) { got.add(request + " " + result + " " + data.getAction()); }
        });
        manager.E.add(new androidx.fragment.app.l0_2("f1", 7));
        manager.E.add(new androidx.fragment.app.l0_2("gone", 8));
        manager.E.add(new androidx.fragment.app.l0_2("f1", 9));
        MultiHandler results = new MultiHandler(0, manager);
        for (int i = 0; i < 4; i++) {
            results.onFragmentResult(new ActivityResult(-1, new Intent("r" + i)));
        }
        assertEquals("[folded, 9 -1 r0, 7 -1 r2]", got.toString());
    }

    @Test
    public void multiHandlerPointerIcons() {
        pointer.IconRegistry.cache = null;
        embedding.HostView view = new embedding.HostView(context);
        MultiHandler cursors = new MultiHandler(0, new pointer.IconRegistry(view));
        String[] names = {"click", "move", "resizeUpLeft", "resizeUpRight", "nope"};
        int[] types = {1002, 1013, 1017, 1016, 1000};
        for (int i = 0; i < 5; i++) {
            cursors.setPointerIcon(names[i]);
            assertEquals(names[i], PointerIcon.getSystemIcon(context, types[i]), view.getPointerIcon());
        }
    }

    @Test
    public void lenientFormatter() {
        Object bad = new Object() {
            public String toString() { throw new IllegalStateException(); }
        };
        assertEquals("x=a [b, null]", LenientFormatter.format(new Object[] {"a", "b", null}, "x=%s"));
        assertEquals("1 and %s", LenientFormatter.format(new Object[] {1}, "%s and %s"));
        assertTrue(LenientFormatter.format(new Object[] {bad}, "<%s>").matches(
                "<<com\\.telesia\\.app\\.LibraryTest\\$\\d+@[0-9a-f]+ threw java\\.lang\\.IllegalStateException>>"));
    }

    final class Sink implements channels.Reply, results.ResultSink {
        public void success(Object r) { got.add("success " + r); }
        public void error(String c, String m, Object d) { got.add("error " + c + " " + m); }
        public void notImplemented() { }
    }

    @Test
    public void switchFunctionTags() throws Exception {
        recognition.TextSymbol symbol = new recognition.TextSymbol("s", null, null, "en", 0.5f, 1f);
        recognition.TextElement word = new recognition.TextElement("e", null, null, "en", 0.6f, 1f, Arrays.asList(symbol));
        recognition.TextLine line = new recognition.TextLine("l", null, null, "en", 0.7f, 1f, Arrays.asList(word));
        recognition.TextBlock block = new recognition.TextBlock("b", null, null, "en", Arrays.asList(line));
        new SwitchFunction(7, new Sink()).invoke(new recognition.RecognizedText("all", Arrays.asList(block)));
        assertEquals("{text=all, blocks=[{text=b, confidence=null, angle=null, lines=[{text=l, confidence=0.7, angle=1.0, elements=[{text=e,"
                + " confidence=0.6, angle=1.0, symbols=[{text=s, confidence=0.5, angle=1.0}]}]}]}]}",
                got.remove(0).toString().substring(8).replace(", rect=null, points=[], recognizedLanguages=[en]", ""));
        // JSON key-and-text match, asset key, self-containing collection, provider.
        SwitchFunction match = new SwitchFunction(5, new JSONObject("{\"key\":\"k\",\"text\":\"t\"}"));
        assertEquals(true, match.invoke(new JSONObject("{\"key\":\"k\",\"text\":\"t\",\"at\":1}")));
        assertEquals(false, match.invoke(new JSONObject("{\"key\":\"k\",\"text\":\"u\"}")));
        assertEquals("flutter_assets" + File.separator + "a.png", new SwitchFunction(3, new plugin.AssetPlugin(new support.AssetLookup("flutter_assets"))).invoke("a.png"));
        kotlin.collections.AbstractCollection<Object> self = new kotlin.collections.AbstractCollection<Object>() {
            public java.util.Iterator<Object> iterator() { return Collections.emptyIterator(); }
            public int getSize() { return 0; }
        };
        assertEquals("(this Collection) 5", new SwitchFunction(6, self).invoke(self) + " " + new SwitchFunction(6, self).invoke(5));
        assertEquals("v", new SwitchFunction(1, (app.activityresult.ResultProvider) () -> "v").invoke("it"));
        // Intent resolution: the component, or null when nothing resolves it.
        Intent own = new Intent().setClassName(context, MainActivity.class.getName());
        assertEquals("{com.telesia.app/com.telesia.app.MainActivity}", new SwitchFunction(2, context).invoke(own));
        assertNull(new SwitchFunction(2, context).invoke(new Intent("no.such.ACTION")));
        // A connection closes its resource only once opened, and only an error completes its result.
        List<String> closed = new ArrayList<>();
        conn.Connection opened = new conn.Connection(() -> () -> closed.add("closed"));
        conn.Connection never = new conn.Connection(() -> () -> closed.add("never"));
        opened.resource.get();
        new SwitchFunction(4, opened).invoke(new RuntimeException("x"));
        new SwitchFunction(4, never).invoke(null);
        assertEquals("[closed] false true", closed + " " + opened.result.complete(null) + " " + never.result.complete(null));
        sync.Waiter waiter = new sync.Waiter();
        new SwitchFunction(8, waiter).invoke(null);
        assertFalse(waiter.complete("late"));
        session.Connector connector = new session.Connector();
        connector.pending = () -> got.add("ran");
        new SwitchFunction(9, connector).invoke(true);
        new SwitchFunction(9, connector).invoke(false);
        assertFalse(connector.connected);
        new SwitchFunction(-1, new Sink()).invoke(null);
        new SwitchFunction(10, new Sink()).invoke(new IllegalStateException("bad"));
        assertEquals("[ran, success null, error IllegalStateException bad]", got.toString());
    }

    static AudioDeviceInfo device(int id) {
        AudioDeviceInfo device = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_USB_DEVICE).build();
        ReflectionHelpers.setField(ReflectionHelpers.getField(ReflectionHelpers.getField(device, "mPort"), "mHandle"), "mId", id);
        return device;
    }

    @Test
    public void recorderRoutesStopsAndReportsALostDeviceOnce() throws Exception {
        File out = File.createTempFile("rec", ".m4a");
        recording.RecordConfig config = new recording.RecordConfig(out.getPath(), "aacLc", 128000, 44100, 1);
        RecorderEngine engine = new RecorderEngine(context, out.getPath(), config, (e, event) -> got.add(event));
        AudioDeviceInfo mic = device(7);
        AudioDeviceInfo other = device(8);
        assertSame(mic, ((DeviceResult) engine.routeToDevice(mic)).device);
        assertSame(config, engine.start());
        assertTrue(engine.isActive() && engine.getRoutingInfo(mic).current && !engine.getRoutingInfo(other).current);
        // A device that is no input cannot take a running recording.
        assertEquals("Cannot route to device 0", ((ErrorResult) engine.routeToDevice(AudioDeviceInfoBuilder.newBuilder()
                .setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build())).error.getMessage());
        ShadowAudioManager audio = Shadows.shadowOf((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        for (AudioDeviceInfo gone : new AudioDeviceInfo[] {other, mic, mic}) {
            audio.addInputDevice(gone, false);
            audio.removeInputDevice(gone, true);
            Launcher.idle();
        }
        assertEquals(Arrays.asList(app.audio2.DeviceEvent.INSTANCE), got);
        assertNull(engine.stopRecording(true));
        assertFalse(engine.isActive() || out.exists());
        assertEquals(-160.0, engine.getAmplitude(), 0);
        new SwitchFunction(0, engine).invoke(Arrays.asList(7));
        assertEquals(1, got.size());
        try {
            new app.audio2.BytesResult(null);
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void actionHandlerPicksTheEngineByConfig() {
        y8.d_2 recorder = new y8.d_2();
        Object stream = new ActionHandler(context, 1, recorder).invoke(new f9.d_2("/tmp/a", 16000, true));
        Object file = new ActionHandler(context, 1, recorder).invoke(new f9.d_2("/tmp/a", 16000, false));
        h9.m_2 pcm = (h9.m_2) stream;
        h9.p_2 aac = (h9.p_2) file;
        assertSame(context, pcm.context);
        assertSame(recorder.b, aac.handler);
        assertEquals("onCaptureEvent 2 3 11", pcm.onEvent.name + " " + pcm.onEvent.kind + " " + aac.onEvent.kind + " " + aac.listener.kind);
    }

    @Test
    public void cmacDoubleBlock() {
        byte[] top = new byte[16];
        top[0] = (byte) 0x80;
        top[15] = 1;
        byte[] plain = new byte[16];
        plain[0] = 0x40;
        plain[1] = (byte) 0x81;
        assertEquals("[0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -123]", Arrays.toString(CmacUtils.doubleBlock(top)));
        assertEquals("[-127, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0]", Arrays.toString(CmacUtils.doubleBlock(plain)));
        try {
            CmacUtils.doubleBlock(new byte[15]);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void mobileVisionBaseClosesOnce() throws Exception {
        o8.a_2 model = new o8.a_2();
        MobileVisionBase recognizer = new recognition.TextRecognizer(model, Runnable::run);
        assertEquals(1, model.b.get());
        recognizer.close();
        recognizer.close();
        assertEquals(0, model.b.get());
        assertTrue(((h8.c_2) recognizer.cleaner.m).a);
    }
}
