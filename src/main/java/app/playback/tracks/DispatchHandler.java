/*
 * Routes many unrelated callbacks through one object: the kind fixed at construction picks the
 * branch in the methods that switch on it, and payload is cast to whatever type that branch
 * expects, so a mismatched kind and payload fails with ClassCastException only when the callback
 * runs. Some methods ignore kind and always cast payload to one type. The branches cover
 * playback-state updates, metadata frame collection, track info building, view type filtering,
 * task completion handling, IME content insertion, and method-channel requests that start platform
 * activities or render PDF pages. Both fields are final, so a handler's behaviour never changes
 * after construction.
 */
package app.playback.tracks;

import a1.i0_2;
import a1.k0_2;
import a1.o0_2;
import a1.r0_2;
import a1.z0_2;


import a6.wb_2;

import app.tasks.PendingRequest;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.telesia.app.MainActivity;

import d1.l0_2;

import f0.t0_2;

import com.google.common.collect.ImmutableList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledFuture;

import kotlin.Result;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import app.overlay.ChannelBridge;
import app.overlay.OverlayBridge;

/** Shared callback object; {@link #kind} selects which behaviour each method runs. */
public final class DispatchHandler implements TrackInfoFactory, g6.a_2, g6.c_2, d1.g_2, d1.k_2, f2.h_2, z9.o_2, e1.u_2, na.c_2 {
    public final int kind;
    public final Object payload;

    public DispatchHandler(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Writes the payload into the state object. Kinds 12 to 17 hand it to a method of r0_2. Kinds
     * 19 and 20, and every kind not listed, write fields of i1.j_2 directly.
     */
    @Override
    public void a(Object state) {
        switch (this.kind) {
            case 12: {
                i0_2 videoSize = (i0_2) this.payload;
                ((r0_2) state).D(videoSize);
                break;
            }
            case 13: {
                a1.g_2 metadata = (a1.g_2) this.payload;
                ((r0_2) state).u(metadata);
                break;
            }
            case 14: {
                c1.c_2 cues = (c1.c_2) this.payload;
                ((r0_2) state).C(cues);
                break;
            }
            case 15: {
                h1.y_2 metadataOutput = (h1.y_2) this.payload;
                ((r0_2) state).D(metadataOutput.a.R);
                break;
            }
            case 16: {
                k0_2 mediaMetadata = (k0_2) this.payload;
                ((r0_2) state).F(mediaMetadata);
                break;
            }
            case 17: {
                List cueGroup = (List) this.payload;
                ((r0_2) state).m(cueGroup);
                break;
            }
            case 19: {
                o0_2 errorObj = (o0_2) this.payload;
                i1.j_2 playback = (i1.j_2) state;
                // Replaces rather than accumulates, so playback.o keeps only the latest error
                // object.
                playback.o = errorObj;
                break;
            }
            case 20: {
                h1.c_2 dropTime = (h1.c_2) this.payload;
                i1.j_2 playback = (i1.j_2) state;
                // Adds rather than assigns, so y and z keep running totals across every kind-20
                // event delivered to the same state.
                playback.y += dropTime.g;
                playback.z += dropTime.e;
                break;
            }
            // Reached by kind 21 from the five-argument constructor and by any kind not listed
            // above; payload must then be a u1.g_2.
            default: {
                u1.g_2 position = (u1.g_2) this.payload;
                i1.j_2 playback = (i1.j_2) state;
                playback.getClass();
                playback.w = position.l;
                break;
            }
        }
    }

    /**
     * Kind 6 turns each event into a frame appended to builder.c. Any other kind just appends the
     * event to an ImmutableList.Builder held as payload.
     */
    @Override
    public void accept(Object state) {
        switch (this.kind) {
            case 6: {
                c3.h_2 builder = (c3.h_2) this.payload;
                c3.a_2 metadataEvt = (c3.a_2) state;
                long timeUs = metadataEvt.b;
                ImmutableList rawData = metadataEvt.a;
                // The frame's bytes come from y5.s_2.n over the event's c and its list; the frame
                // pairs them with the event's time b.
                byte[] payload = y5.s_2.n(metadataEvt.c, rawData);

                c3.g_2 frame = new c3.g_2(timeUs, payload);
                builder.c.add(frame);
                long mediaEndUs = builder.j;
                // f(frame) runs when builder.j holds -9223372036854775807 (Long.MIN_VALUE + 1) or
                // when the event's d reaches builder.j. For example, with j = 5,000 an event with
                // d = 4,999 is only listed, while one with d = 5,000 is also passed to f.
                if (mediaEndUs == -9223372036854775807L || metadataEvt.d >= mediaEndUs) {
                    builder.f(frame);
                }
                break;
            }
            default: {
                ImmutableList.Builder builder = (ImmutableList.Builder) this.payload;
                builder.add((c3.a_2) state);
                break;
            }
        }
    }

    /**
     * Always reads payload as TrackParameters, whatever the kind. formatSupport needs at least
     * group.a entries, or the loop throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public ImmutableList create(final int groupIndex, final z0_2 group, final int[] formatSupport) {
        TrackParameters parameters = (TrackParameters) this.payload;

        ImmutableList.Builder builder = ImmutableList.builder();
        for (int i = 0; i < group.a; i++) {
            builder.add(new TrackInfo(groupIndex, group, i, parameters, formatSupport[i]));
        }
        return builder.build();
    }


    /**
     * Returns true when v is an instance of any class in the payload array. An empty array gives
     * false, and so does a null view, because isInstance(null) is false.
     */
    @Override
    public boolean c(View v) {
        Class<?>[] pass = (Class<?>[]) this.payload;

        for (Class<?> classes : pass) {
            if (classes.isInstance(v)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Kind 26 uses f2.b_2.f and every other kind uses f2.b_2.g; both receive the c field of the
     * m3.c0_2 payload.
     */
    @Override
    public void d(long presentationTimeUs, d1.v_2 outputCallback) {
        switch (this.kind) {
            case 26: {
                f2.b_2.f(presentationTimeUs, outputCallback, ((m3.c0_2) this.payload).c);
                break;
            }
            default: {
                f2.b_2.g(presentationTimeUs, outputCallback, ((m3.c0_2) this.payload).c);
                break;
            }
        }
    }

    /**
     * Multiplies before dividing, so integer division drops only the final fraction. For example,
     * timeUs 2,500,000 with seekMap.e 3 gives 7,500,000 / 1,000,000 = 7, which goes to l0_2.k with
     * bounds 0 and seekMap.j - 1.
     */
    @Override
    public long e(long timeUs) {
        f2.u_2 seekMap = (f2.u_2) this.payload;
        long frame = timeUs * seekMap.e / 1000000L;
        return l0_2.k(frame, 0L, seekMap.j - 1L);
    }

    public DispatchHandler(i1.a_2 eventTime, Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Always builds kind 21, which a() handles in its default branch, storing only the media load
     * data.
     */
    public DispatchHandler(i1.a_2 eventTime, x1.t_2 loadEventInfo, u1.g_2 mediaLoadData, IOException error, boolean wasCanceled) {
        this.kind = 21;
        this.payload = mediaLoadData;
    }

    /**
     * Kinds 2 to 4 ignore the task and act on payload alone. Kind 2 passes the Intent to
     * a8.t0_2.b, kind 3 calls d(null) on the request's taskSource, and kind 4 cancels the future
     * without interrupting it if it is already running.
     */
    @Override
    public void l(g6.h_2 task) {
        int i = this.kind;
        Object obj = this.payload;
        switch (i) {
            case 2:
                a8.t0_2.b((Intent) obj);
                return;
            case 3:
                ((PendingRequest) obj).taskSource.d(null);
                return;
            case 4:
                ((ScheduledFuture) obj).cancel(false);
                return;
            // Every other kind reports the task to a Function1. When task.f() is true it sends
            // task.d() wrapped by boxSuccess; otherwise it sends task.c() wrapped by boxFailure,
            // using a new Exception("Unknown error") when task.c() is null, so the callback never
            // receives a null failure.
            default:
                Function1 valueCallback = (Function1) obj;
                Intrinsics.checkNotNullParameter(task, "task");
                if (task.f()) {
                    valueCallback.invoke(OverlayBridge.boxSuccess(task.d()));
                    return;
                }
                Exception exc = task.c();
                valueCallback.invoke(OverlayBridge.boxFailure(exc != null ? exc : new Exception("Unknown error")));
                return;
        }
    }

    /**
     * Returns the task unchanged unless task.f() is false and the failure's message contains
     * "FID_ALREADY_USED:". Only then does it delete what c.B() returns on other.o and return
     * other.j() in place of the task. A null or empty message counts as no match.
     */
    @Override
    public Object i(g6.h_2 task) {
        wb_2 other = (wb_2) this.payload;
        other.getClass();
        if (!task.f()) {
            Throwable exc = task.c();
            if (exc == null || TextUtils.isEmpty(exc.getMessage())
                    || !exc.getMessage().contains("FID_ALREADY_USED:")) {
                return task;
            }
            Log.w("FirebaseMessaging", "FID_ALREADY_USED Detected. Retrying with FID cache clearing!");
            ((v7.c_2) (v7.d_2) other.o).c.B().delete();
            return other.j();
        }
        return task;
    }

    /**
     * Returns true only when t0_2.g gives back null for the rebuilt content. A failed permission
     * request returns false before anything is passed on.
     */
    public boolean commitContent(c8.c_2 inputContentInfoCompat, int flags, Bundle opts) {
        m.u_2 callback = (m.u_2) this.payload;

        // On API 25 and later, bit 1 of flags triggers the permission request. opts is copied
        // before the extra is added, so the caller's Bundle is left untouched, and a null opts
        // becomes a fresh Bundle.
        if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
            try {
                ((h0.h_2) inputContentInfoCompat.m).g();
            } catch (Exception e2) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e2);
                return false;
            }
            Parcelable contentInfo = (Parcelable) ((h0.h_2) inputContentInfoCompat.m).a();
            if (opts == null) {
                opts = new Bundle();
            } else {
                opts = new Bundle(opts);
            }
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", contentInfo);
        }
        h0.h_2 contentInfo = (h0.h_2) inputContentInfoCompat.m;

        // Wraps the content's e() value in a single-item ClipData under its description. From API
        // 31 it builds a c8.c_2, below that an f0.d_2; both get source 2 and the same h() value
        // and extras.
        ClipData.Item item = new ClipData.Item(contentInfo.e());
        ClipData clip = new ClipData(contentInfo.getDescription(), item);
        f0.c_2 realContent;
        if (Build.VERSION.SDK_INT >= 31) {
            realContent = new c8.c_2(clip, 2);
        } else {
            f0.d_2 legacyContent = new f0.d_2();
            realContent = legacyContent;
            legacyContent.m = clip;
            legacyContent.n = 2;
        }
        realContent.l(contentInfo.h());
        realContent.setExtras(opts);

        return t0_2.g(callback, realContent.build()) == null;
    }

    /**
     * Kind 24 forwards the whole call to ChannelBridge. Every other kind treats payload as the
     * MainActivity and answers the call by method name, replying with success, notImplemented or
     * an error.
     */
    @Override
    public void onMethodCall(final z9.m_2 call, final z9.p_2 result) {
        int i = this.kind;
        Object obj = this.payload;
        switch (i) {
            case 24:
                ChannelBridge.handleCall((z9.q_2) obj, call, (y9.i) result);
                return;
            default:
                MainActivity activity = (MainActivity) obj;
                int mode = MainActivity.mode;
                Intrinsics.checkNotNullParameter(call, "call");
                // Any exception from a branch becomes an error reply. ActivityNotFoundException is
                // caught first and answered as "no_app"; anything else is answered as "failed"
                // with its message, or its toString() when it has no message.
                try {
                    String method = call.a;
                    // A null method name gets notImplemented, the same reply as an unknown name.
                    if (method == null) {
                        ((y9.i) result).notImplemented();
                        return;
                    }
                    switch (method) {
                        case "setAlarm":
                            Intent intent = new Intent("android.intent.action.SET_ALARM");
                            // Missing values default to 7:00; toLongOr takes the default as its
                            // first argument.
                            intent.putExtra("android.intent.extra.alarm.HOUR", (int) OverlayBridge.toLongOr(7L, call.a("hour")));
                            intent.putExtra("android.intent.extra.alarm.MINUTES", (int) OverlayBridge.toLongOr(0L, call.a("minute")));
                            String alarmLabel = (String) call.a("label");
                            if (alarmLabel != null && alarmLabel.length() != 0) {
                                intent.putExtra("android.intent.extra.alarm.MESSAGE", alarmLabel);
                            }
                            List<Integer> days = (List) call.a("days");
                            if (days != null && !days.isEmpty()) {
                                // Copying into an ArrayList gives putExtra a Serializable list,
                                // whatever List type the call supplied. A null or empty list
                                // leaves the extra out.
                                intent.putExtra("android.intent.extra.alarm.DAYS", new ArrayList(days));
                            }
                            Boolean skipUi = (Boolean) call.a("skipUi");
                            // Without a skipUi argument, the alarm is set with SKIP_UI true.
                            intent.putExtra("android.intent.extra.alarm.SKIP_UI", skipUi != null ? skipUi.booleanValue() : true);
                            // NEW_TASK is added to each intent this handler starts.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                            ((y9.i) result).success(true);
                            return;
                        case "setTimer":
                            Intent timerIntent = new Intent("android.intent.action.SET_TIMER");
                            // A missing seconds argument sets a 60-second timer. Unlike alarms,
                            // timers always send SKIP_UI true.
                            timerIntent.putExtra("android.intent.extra.alarm.LENGTH", (int) OverlayBridge.toLongOr(60L, call.a("seconds")));
                            String timerLabel = (String) call.a("label");
                            if (timerLabel != null && timerLabel.length() != 0) {
                                timerIntent.putExtra("android.intent.extra.alarm.MESSAGE", timerLabel);
                            }
                            timerIntent.putExtra("android.intent.extra.alarm.SKIP_UI", true);
                            timerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(timerIntent);
                            ((y9.i) result).success(true);
                            return;
                        case "addEvent":
                            Intent eventIntent = new Intent("android.intent.action.INSERT");
                            eventIntent.setData(CalendarContract.Events.CONTENT_URI);
                            String title = (String) call.a("title");
                            eventIntent.putExtra("title", title != null ? title : "");
                            // Missing begin or end times are sent as 0.
                            eventIntent.putExtra("beginTime", OverlayBridge.toLongOr(0L, call.a("begin")));
                            eventIntent.putExtra("endTime", OverlayBridge.toLongOr(0L, call.a("end")));
                            Boolean allDay = (Boolean) call.a("allDay");
                            eventIntent.putExtra("allDay", allDay != null ? allDay.booleanValue() : false);
                            String location = (String) call.a("location");
                            if (location != null && location.length() != 0) {
                                eventIntent.putExtra("eventLocation", location);
                            }
                            String description = (String) call.a("description");
                            if (description != null && description.length() != 0) {
                                eventIntent.putExtra("description", description);
                            }
                            eventIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(eventIntent);
                            ((y9.i) result).success(true);
                            return;
                        case "openApp":
                            String name = (String) call.a("name");
                            if (name == null) name = "";
                            // For example, the input "  My Notes " becomes "my notes". Having no
                            // dot, it skips the package lookup, and a launcher label "notes" then
                            // matches partially because the name contains it.
                            String appName = StringsKt.trim(name).toString().toLowerCase(Locale.ROOT);
                            Intrinsics.checkNotNullExpressionValue(appName, "toLowerCase(...)");
                            PackageManager pm = activity.getPackageManager();
                            Intent launchIntent = null;
                            String launchedName = null;
                            // A name containing a dot is first tried as a package name
                            if (!(StringsKt.indexOf(appName, '.', 0, false) < 0)) {
                                Intent direct = pm.getLaunchIntentForPackage(appName);
                                if (direct != null) {
                                    launchIntent = direct;
                                    // On a package hit, the reply is the package name itself
                                    // rather than a label.
                                    launchedName = appName;
                                }
                            }
                            if (launchIntent == null) {
                                // Match launcher entries by label: exact match wins, else the first partial match;
                                // an empty name matches no label partially
                                Intent launcher = new Intent("android.intent.action.MAIN");
                                launcher.addCategory("android.intent.category.LAUNCHER");
                                List<ResolveInfo> apps = pm.queryIntentActivities(launcher, 0);
                                Intrinsics.checkNotNullExpressionValue(apps, "queryIntentActivities(...)");
                                ResolveInfo closest = null;
                                for (ResolveInfo candidate : apps) {
                                    String label = candidate.loadLabel(pm).toString().toLowerCase(Locale.ROOT);
                                    Intrinsics.checkNotNullExpressionValue(label, "toLowerCase(...)");
                                    if (label.equals(appName)) {
                                        closest = candidate;
                                        break;
                                    }
                                    if (closest == null && !appName.isEmpty() && (StringsKt.contains(label, appName, false) || StringsKt.contains(appName, label, false))) {
                                        closest = candidate;
                                    }
                                }
                                // If the matched package has no launch intent, launchIntent stays
                                // null and the reply is null, as when nothing matched.
                                if (closest != null) {
                                    launchIntent = pm.getLaunchIntentForPackage(closest.activityInfo.packageName);
                                    // The reply uses the label in its original case, not the
                                    // lowercased form used for matching.
                                    launchedName = closest.loadLabel(pm).toString();
                                }
                            }
                            if (launchIntent == null) {
                                ((y9.i) result).success(null);
                                return;
                            }
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(launchIntent);
                            ((y9.i) result).success(launchedName);
                            return;
                        case "listApps":
                            Intent launcher2 = new Intent("android.intent.action.MAIN");
                            launcher2.addCategory("android.intent.category.LAUNCHER");
                            // Replies with the label of each activity in the launcher query, in
                            // the order queryIntentActivities returns them.
                            List<ResolveInfo> apps2 = activity.getPackageManager().queryIntentActivities(launcher2, 0);
                            Intrinsics.checkNotNullExpressionValue(apps2, "queryIntentActivities(...)");
                            ArrayList names = new ArrayList();
                            for (ResolveInfo app : apps2) {
                                names.add(app.loadLabel(activity.getPackageManager()).toString());
                            }
                            ((y9.i) result).success(names);
                            return;
                        case "takeShared":
                            // Hands over the pending data once: the field is cleared, so later
                            // calls reply null until sharedData is set again.
                            HashMap pending = activity.sharedData;
                            activity.sharedData = null;
                            ((y9.i) result).success(pending);
                            return;
                        case "ocToken":
                        case "ocStatus":
                        case "ocStart":
                        case "ocStop":
                            // These four methods go to OverlayBridge with the application context
                            // rather than the activity.
                            Context appContext = activity.getApplicationContext();
                            Intrinsics.checkNotNullExpressionValue(appContext, "getApplicationContext(...)");
                            OverlayBridge.handleMethodCall(appContext, call, (y9.i) result);
                            return;
                        case "pdfInfo":
                            String openPath = (String) call.a("path");
                            if (openPath == null) openPath = "";
                            // An empty or missing path makes open throw, and the general handler
                            // replies "failed" with the exception's message.
                            ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(openPath), ParcelFileDescriptor.MODE_READ_ONLY);
                            int pages;
                            try {
                                PdfRenderer renderer = new PdfRenderer(fd);
                                pages = renderer.getPageCount();
                                // The renderer is closed before the descriptor. The finally still
                                // closes the descriptor when PdfRenderer's constructor throws.
                                renderer.close();
                            } finally {
                                fd.close();
                            }
                            ((y9.i) result).success(pages);
                            return;
                        case "pdfPage":
                            String pdfPath = (String) call.a("path");
                            if (pdfPath == null) pdfPath = "";
                            Integer pageRaw = (Integer) call.a("page");
                            int index = pageRaw != null ? pageRaw : 0;
                            Integer widthRaw = (Integer) call.a("width");
                            int outWidth = widthRaw != null ? widthRaw : 1080;
                            ParcelFileDescriptor pfd = ParcelFileDescriptor.open(new File(pdfPath), ParcelFileDescriptor.MODE_READ_ONLY);
                            Bitmap bitmap;
                            // Page, renderer and descriptor are closed whether or not the render succeeds.
                            try (PdfRenderer pdf = new PdfRenderer(pfd);
                                 PdfRenderer.Page page = pdf.openPage(RangesKt.coerceIn(index, 0, pdf.getPageCount() - 1))) {
                                Intrinsics.checkNotNullExpressionValue(page, "openPage(...)");
                                // The height keeps the page's aspect ratio at the requested width.
                                // A 612 by 792 page at width 1080 gives 1080 × 792 / 612 = 1397.6,
                                // truncated to 1397; the next line keeps the height at least 1.
                                int outHeight = (int) ((double) outWidth * page.getHeight() / page.getWidth());
                                if (outHeight < 1) outHeight = 1;
                                bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
                                Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");
                                // -1 is opaque white as an ARGB int, so the page is rendered over
                                // a white background and stays white in the JPEG, which has no
                                // alpha channel.
                                bitmap.eraseColor(-1);
                                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                            } finally {
                                pfd.close();
                            }
                            ByteArrayOutputStream buf = new ByteArrayOutputStream();
                            // Compresses to JPEG at quality 85 and recycles the bitmap only after
                            // compressing. The reply is the compressed bytes.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, buf);
                            bitmap.recycle();
                            ((y9.i) result).success(buf.toByteArray());
                            return;
                        default:
                            ((y9.i) result).notImplemented();
                            return;
                    }
                } catch (ActivityNotFoundException e) {
                    ((y9.i) result).error("no_app", "No app on this phone can do that.", null);
                    return;
                } catch (Exception e) {
                    String msg = e.getMessage();
                    String detail = msg != null ? msg : e.toString();
                    ((y9.i) result).error("failed", detail, null);
                    return;
                }
        }
    }
}
