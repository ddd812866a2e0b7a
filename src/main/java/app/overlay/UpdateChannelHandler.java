package app.overlay;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import z9.m_2;
import z9.o_2;
import z9.p_2;

public final class UpdateChannelHandler implements o_2 {
    public final Context context;
    public final int type;

    public UpdateChannelHandler(Context context, int type) {
        this.type = type;
        this.context = context;
    }

    @Override
    public final void onMethodCall(m_2 methodCall, p_2 result) {
        // Type 0 serves update calls. Any other type forwards to OverlayBridge.
        switch (this.type) {
            case 0:
                Handler handler = UpdateManager.mainHandler;
                Intrinsics.checkNotNullParameter(methodCall, "call");
                try {
                    String method = methodCall.a;
                    // A call without a method name gets notImplemented rather than an error.
                    if (method == null) {
                        ((y9.i) result).notImplemented();
                        return;
                    }
                    switch (method) {
                        case "cancel":
                            UpdateManager.reset(this.context);
                            ((y9.i) result).success(true);
                            break;
                        case "info":
                            ((y9.i) result).success(UpdateManager.getDeviceInfo(this.context));
                            break;
                        case "install":
                            // Install runs on its own thread. InstallerTask replies later through
                            // UpdateManager.mainHandler.
                            new Thread(new InstallerTask(this.context, (y9.i) result, 1)).start();
                            break;
                        case "openInstallSettings":
                            UpdateManager.openInstallSettings(this.context);
                            ((y9.i) result).success(true);
                            break;
                        case "start":
                            Iterable iterable = (List) methodCall.a("urls");
                            if (iterable == null) {
                                iterable = CollectionsKt.emptyList();
                            }
                            ArrayList urls = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                            Iterator it = iterable.iterator();
                            while (it.hasNext()) {
                                // Each entry is converted with String.valueOf. A non-string
                                // becomes its text form, and a null becomes "null".
                                urls.add(String.valueOf(it.next()));
                            }
                            Object codeArg = methodCall.a("code");
                            // Any Number is accepted, for example Integer or Long. A missing or
                            // non-numeric code becomes 0.
                            Number codeNumber = codeArg instanceof Number ? (Number) codeArg : null;
                            long code = codeNumber != null ? codeNumber.longValue() : 0L;
                            String sha256 = (String) methodCall.a("sha256");
                            if (sha256 == null) {
                                sha256 = "";
                            }
                            Object sizeArg = methodCall.a("size");
                            Number sizeNumber = sizeArg instanceof Number ? (Number) sizeArg : null;
                            // Size follows the same rule as code: a missing or non-numeric value
                            // becomes 0.
                            long size = sizeNumber != null ? sizeNumber.longValue() : 0L;
                            String title = (String) methodCall.a("title");
                            ArrayList downloads = UpdateManager.startDownload(this.context, code, urls, sha256, size, title == null ? "Telesia update" : title);
                            ((y9.i) result).success(downloads);
                            break;
                        case "status":
                            // Status is also answered from a worker thread, so the lock in
                            // InstallerTask does not block this caller.
                            new Thread(new InstallerTask(this.context, (y9.i) result, 0)).start();
                            break;
                        default:
                            ((y9.i) result).notImplemented();
                            break;
                    }
                } catch (Exception e) {
                    // Every failure is reported with code "failed". If there is no message, the
                    // exception's toString is used.
                    String message = e.getMessage();
                    if (message == null) {
                        message = e.toString();
                    }
                    ((y9.i) result).error("failed", message, null);
                }
                return;
            default:
                Context context = this.context;
                Intrinsics.checkNotNullParameter(methodCall, "call");
                try {
                    Intrinsics.checkNotNull(context);
                    // A false return means OverlayBridge does not know the method.
                    if (!OverlayBridge.handleMethodCall(context, methodCall, (y9.i) result)) {
                        ((y9.i) result).notImplemented();
                    }
                } catch (Throwable e) {
                    // This branch catches Throwable, so Errors are replied to as well, not just
                    // Exceptions.
                    String message = e.getMessage();
                    if (message == null) {
                        message = e.toString();
                    }
                    ((y9.i) result).error("failed", message, null);
                }
                return;
        }
    }
}
