// Stand-in for the messaging client's analytics helper that records a notification being opened.
package a8;

import android.content.Intent;
import android.util.Log;

public final class t0_2 {
    public static void b(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        // Only notifications sent with analytics enabled carry "google.c.a.e" = "1".
        if ("1".equals(intent.getStringExtra("google.c.a.e"))) {
            Log.d("FirebaseMessaging", "Notification opened: " + intent.getStringExtra("google.message_id"));
        }
    }
}
