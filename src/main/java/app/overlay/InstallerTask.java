package app.overlay;

import android.content.Context;

import app.task.DispatchTask;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class InstallerTask implements Runnable {
    public final y9.i callback;
    public final Context context;
    public final int mode;

    public InstallerTask(Context context, y9.i callback, int mode) {
        this.mode = mode;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Mode 0 reports update status. Any other mode starts the install.
        switch (this.mode) {
            case 0:
                Context context = this.context;
                y9.i callback = this.callback;
                Map status;
                try {
                    // Status is read under UpdateManager.lock.
                    synchronized (UpdateManager.lock) {
                        status = UpdateManager.getStatus(context);
                    }
                } catch (Exception e) {
                    String message = e.getMessage();
                    if (message == null) {
                        message = "error";
                    }
                    // A failed read still produces a status map, with state "failed" and a reason.
                    status = MapsKt.mapOf(new Pair("state", "failed"), new Pair("reason", message));
                }
                // The reply is posted to UpdateManager.mainHandler, not sent from this worker
                // thread.
                UpdateManager.mainHandler.post(new DispatchTask(3, callback, status));
                return;
            default:
                Context context2 = this.context;
                y9.i callback2 = this.callback;
                String startInstall;
                try {
                    startInstall = UpdateManager.startInstall(context2);
                } catch (Exception e2) {
                    String message2 = e2.getMessage();
                    if (message2 == null) {
                        message2 = "could not open the installer";
                    }
                    // An install failure is returned as a success string prefixed "error: ", not
                    // as an error reply.
                    startInstall = "error: ".concat(message2);
                }
                UpdateManager.mainHandler.post(new ResultPoster(callback2, startInstall, 0));
                return;
        }
    }
}
