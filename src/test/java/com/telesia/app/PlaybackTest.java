package com.telesia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import app.channels.ChannelSink;
import app.events.EventStreamController;
import app.playback.tracks.ChunkTrackFactory;
import app.playback.tracks.DispatchHandler;
import app.playback.tracks.VideoTrackFactory;
import app.playback.tracks.AudioTrackInfo;
import app.playback.tracks.TrackInfo;
import app.playback.tracks.TrackParameters;
import app.playback.tracks.VideoTrackInfo;

import com.google.common.collect.ImmutableList;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import videoplayer.events.MainThreadResult;
import videoplayer.pigeon.VideoEventStreamHandler;
import videoplayer.pigeon.VideoPlayerState;

/** The video player plugin, track selection and DispatchHandler's library roles. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    static final List<String> log = new ArrayList<>();

    static ChannelSink sink() {
        return new ChannelSink() {
            String at() {
                return Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@worker";
            }
            public void success(Object r) { log.add("success " + r + at()); }
            public void error(String c, String m, Object d) { log.add("error " + c + " " + m + " " + d + at()); }
            public void notImplemented() { log.add("notImplemented" + at()); }
        };
    }

    @Test
    public void mainThreadResultEachKindReachesTheSinkOnTheMainThread() throws Exception {
        for (int kind = 0; kind < 3; kind++) {
            log.clear();
            MainThreadResult result = new MainThreadResult(sink(), kind);
            Thread worker = new Thread(() -> {
                result.success("v");
                result.error("c", "m", "d");
                result.notImplemented();
            });
            worker.start();
            worker.join();
            assertTrue(log.isEmpty());
            Launcher.idle();
            assertEquals("kind " + kind, "[success v@main, error c m d@main, notImplemented@main]", log.toString());
        }
    }

    @Test
    public void eventStreamQueuesUntilListenAndStopsOnCancel() {
        List<Object> got = new ArrayList<>();
        EventStreamController controller = new EventStreamController();
        VideoEventStreamHandler handler = new VideoEventStreamHandler(new VideoEventStreamHandler((Object) controller));
        controller.success("a");
        handler.h(got::add);
        controller.success("b");
        handler.onCancel();
        assertNull(controller.streamHandler);
        controller.success("c");
        assertEquals("[a, b]", got.toString());
        handler.h(got::add);
        assertEquals("[a, b, c]", got.toString());
        assertEquals("dev.flutter.pigeon.video_player_android.VideoEventChannel.videoEvents.player1",
                ((t3.b_2) new VideoEventStreamHandler(new j7.i(), "player1").target).n);
    }

    @Test
    public void seekAppliesTheOverrideAndPlaysOnlyWhenAskedAndNeverAfterRelease() {
        a1.z0_2 group = group(640, 360);
        a1.a1_2 override = new a1.a1_2(group, Arrays.asList(0));
        for (int run = 0; run < 3; run++) {
            h1.c0_2 player = new h1.c0_2();
            player.itemIndex = 2;
            a2.m_2 disabled = new a2.m_2();
            disabled.v.add(2);
            disabled.v.add(3);
            a2.u_2 selector = new a2.u_2(new a2.n_2(disabled));
            VideoPlayerState state = new VideoPlayerState(player);
            state.seek(selector, override, 1500, run == 1);
            if (run == 2) {
                state.release();
            }
            assertEquals(0, player.positionMs);
            Launcher.idle();
            String seen = player.itemIndex + " " + player.positionMs + " " + player.prepared + " " + player.playWhenReady
                    + " " + selector.f.v + " " + (selector.f.w.get(group) == override);
            assertEquals(new String[] {"2 1500 false false [3] true", "2 1500 true true [3] true",
                    "2 0 false false [2, 3] false"}[run], seen);
        }
    }

    static a1.z0_2 group(int... sides) {
        a1.u_2[] formats = new a1.u_2[sides.length / 2];
        for (int i = 0; i < formats.length; i++) {
            formats[i] = new a1.u_2(sides[2 * i], sides[2 * i + 1]);
        }
        return new a1.z0_2(formats);
    }

    static String within(int w, int h, boolean turn, Point viewport, a1.z0_2 group) {
        StringBuilder out = new StringBuilder();
        for (Object info : new VideoTrackFactory(new TrackParameters(w, h, turn), "id", new int[] {7}, viewport).create(0, group, new int[group.a])) {
            out.append(((VideoTrackInfo) info).withinViewport ? 'y' : 'n');
        }
        return out.toString();
    }

    @Test
    public void videoTracksWithinTheViewport() {
        int max = Integer.MAX_VALUE;
        a1.z0_2 sizes = group(3840, 2160, 1920, 1080, 1280, 720, -1, -1);
        Point screen = new Point(1920, 1080);
        assertEquals("nyyn", within(max, max, false, screen, sizes));
        VideoTrackInfo first = (VideoTrackInfo) new VideoTrackFactory(new TrackParameters(1, 1, false), "id", new int[] {7}, null).create(0, sizes, new int[] {4, 3, 2, 1}).get(0);
        assertEquals("0 4 id 7", first.track + " " + first.support + " " + first.id + " " + first.adaptationSupport);
        // The configured size applies without a viewport; an unbounded side keeps every track.
        assertEquals("nyyn", within(1920, 1080, false, null, sizes));
        assertEquals("yyyy", within(max, 1080, false, null, sizes));
        // 2% tolerance: 1900x1070 counts as filling 1920x1080, so 4K is left out.
        assertEquals("yn", within(max, max, false, screen, group(1900, 1070, 3840, 2160)));
        // Rotation: in a portrait viewport a landscape video may fill the turned screen.
        assertEquals("yn", within(max, max, false, new Point(720, 1280), group(960, 540, 1920, 1080)));
        assertEquals("yy", within(max, max, true, new Point(720, 1280), group(960, 540, 1920, 1080)));
    }

    @Test
    public void chunkAndPlainTrackFactoriesBuildOneInfoPerTrack() {
        TrackParameters params = new TrackParameters(1, 1, false);
        a1.z0_2 group = group(1, 1, 2, 2);
        List<Object> audio = new ChunkTrackFactory(new app.playback.tracks.TrackSelector(params), params, true, new int[] {5, 9})
                .create(1, group, new int[] {4, 3});
        AudioTrackInfo a = (AudioTrackInfo) audio.get(0);
        AudioTrackInfo b = (AudioTrackInfo) audio.get(1);
        assertEquals("1 0 4 9 true / 1 3", a.groupIndex + " " + a.track + " " + a.support + " " + a.index + " " + a.enabled
                + " / " + b.track + " " + b.support);
        assertSame(a.check, b.check);
        assertSame(params, a.check.params);
        List<Object> plain = new DispatchHandler(0, params).create(2, group, new int[] {6, 8});
        TrackInfo second = (TrackInfo) plain.get(1);
        assertEquals("2 2 1 8", plain.size() + " " + second.groupIndex + " " + second.track + " " + second.support);
        assertSame(params, second.params);
    }

    @Test
    public void dispatchHandlerPlayerEventsAndMetadataFrames() {
        List<Object> got = new ArrayList<>();
        a1.r0_2 listener = new a1.r0_2() {
            public void D(a1.i0_2 v) { got.add("size " + v.a); }
            public void u(a1.g_2 m) { got.add("metadata"); }
            public void C(c1.c_2 c) { got.add("cues"); }
            public void F(a1.k0_2 m) { got.add("media"); }
            public void m(List c) { got.add("list " + c); }
        };
        h1.c0_2 player = new h1.c0_2();
        player.R = new a1.i0_2(720, 1);
        Object[] payloads = {new a1.i0_2(640, 1), new a1.g_2(), new c1.c_2(), new h1.y_2(player), new a1.k0_2(), Arrays.asList("x")};
        for (int kind = 12; kind <= 17; kind++) {
            new DispatchHandler(kind, payloads[kind - 12]).a(listener);
        }
        assertEquals("[size 640, metadata, cues, size 720, media, list [x]]", got.toString());
        // Analytics: the error is kept, dropped-frame counts add up, a load's data is stored.
        i1.j_2 stats = new i1.j_2();
        new DispatchHandler(19, new a1.o0_2("bad", null)).a(stats);
        h1.c_2 counters = new h1.c_2();
        counters.g = 2;
        counters.e = 5;
        new DispatchHandler(new i1.a_2(), counters, 20).a(stats);
        new DispatchHandler(new i1.a_2(), counters, 20).a(stats);
        u1.g_2 load = new u1.g_2();
        load.l = "loaded";
        new DispatchHandler(new i1.a_2(), null, load, null, false).a(stats);
        assertEquals("4 10 loaded bad", stats.y + " " + stats.z + " " + stats.w + " " + stats.o.getMessage());
        // Metadata frames: each is queued; it goes out at once when the end is unset or reached.
        List<Object> out = new ArrayList<>();
        for (long end : new long[] {-9223372036854775807L, 100, 101}) {
            c3.h_2 collector = new c3.h_2(end, out::add);
            new DispatchHandler(6, collector).accept(new c3.a_2(ImmutableList.of(), 7, 50L, 100));
            assertEquals(1, collector.c.size());
            assertEquals(7, collector.c.get(0).a);
        }
        assertEquals(2, out.size());
        ImmutableList.Builder<Object> builder = ImmutableList.builder();
        c3.a_2 event = new c3.a_2(null, 1, null, 1);
        new DispatchHandler(0, builder).accept(event);
        assertSame(event, builder.build().get(0));
    }

    @Test
    public void dispatchHandlerViewClassAndThumbnailIndex() {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        DispatchHandler match = new DispatchHandler(0, new Class<?>[] {Button.class, android.widget.ImageView.class});
        assertTrue(match.c(new Button(context)));
        assertFalse(match.c(new TextView(context)));
        assertFalse(new DispatchHandler(0, new Class<?>[0]).c(new Button(context)));
        DispatchHandler frames = new DispatchHandler(0, new f2.u_2(30, 100));
        assertEquals("75 0 99 0", frames.e(2_500_000) + " " + frames.e(0) + " " + frames.e(10_000_000) + " " + frames.e(-1_000_000));
        // Keyboard content: a GIF committed with read permission reaches the field with its link and the content extra.
        m.u_2 field = new m.u_2(context);
        List<android.view.ContentInfo> got = new ArrayList<>();
        field.setOnReceiveContentListener(new String[] {"image/*"}, (view, content) -> got.add(content) ? null : content);
        android.net.Uri gif = android.net.Uri.parse("content://keyboard/1.gif");
        assertTrue(new DispatchHandler(0, field).commitContent(new c8.c_2(new h0.h_2(new android.view.inputmethod.InputContentInfo(gif,
                new android.content.ClipDescription("gif", new String[] {"image/gif"}), android.net.Uri.parse("https://keyboard/1")))), 1, null));
        assertEquals(gif + " https://keyboard/1 true", got.get(0).getClip().getItemAt(0).getUri() + " " + got.get(0).getLinkUri() + " "
                + got.get(0).getExtras().containsKey("androidx.core.view.extra.INPUT_CONTENT_INFO"));
    }

    static g6.h_2 task(Object result, Exception error) {
        g6.i source = new g6.i();
        if (error == null) {
            source.d(result);
        } else {
            source.c(error);
        }
        return source.a;
    }

    @Test
    public void dispatchHandlerTaskResults() {
        List<String> got = new ArrayList<>();
        DispatchHandler callback = new DispatchHandler(0, (kotlin.jvm.functions.Function1) r -> got.add(r.getClass().getName() + " " + r));
        callback.l(task("v", null));
        callback.l(task(null, new IllegalStateException("boom")));
        callback.l(new g6.i().a);
        assertEquals("[kotlin.Result Success(v), kotlin.Result Failure(java.lang.IllegalStateException: boom),"
                + " kotlin.Result Failure(java.lang.Exception: Unknown error)]", got.toString());
    }

    @Test
    public void dispatchHandlerRetriesOnlyAnAlreadyUsedFid() throws Exception {
        File cache = File.createTempFile("fid", ".json");
        a6.wb_2 messaging = new a6.wb_2(new v7.c_2(cache), () -> "token2", Runnable::run);
        DispatchHandler retry = new DispatchHandler(0, messaging);
        g6.h_2 ok = task("token", null);
        g6.h_2 other = task(null, new Exception("SERVICE_NOT_AVAILABLE"));
        assertSame(ok, retry.i(ok));
        assertSame(other, retry.i(other));
        assertTrue(cache.exists());
        g6.h_2 again = (g6.h_2) retry.i(task(null, new Exception("FID_ALREADY_USED: reset")));
        assertFalse(cache.exists());
        assertEquals("token2", again.d());
    }
}
