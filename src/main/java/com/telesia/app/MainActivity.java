package com.telesia.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.overlay.EventBus;
import app.overlay.OverlayBridge;
import app.playback.tracks.DispatchHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The launcher activity: starts the engine, answers "telesia/app" through DispatchHandler's default
 * branch, keeps shared content for takeShared and passes notification payloads to the Dart side.
 */
public class MainActivity extends Activity {
    public static int mode;

    /** The last share intent's text, subject and stream URIs; taken once by takeShared. */
    public HashMap sharedData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        p9.c_2 engine = OverlayBridge.initFlutterEngine(this);
        new z9.q_2((j7.i) engine.c.q, "telesia/app").c(new DispatchHandler(0, this));
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            HashMap<String, Object> shared = new HashMap<>();
            shared.put("text", intent.getStringExtra(Intent.EXTRA_TEXT));
            shared.put("subject", intent.getStringExtra(Intent.EXTRA_SUBJECT));
            ArrayList<String> uris = new ArrayList<>();
            if (Intent.ACTION_SEND.equals(action)) {
                Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (stream != null) uris.add(stream.toString());
            } else {
                ArrayList<Uri> streams = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (streams != null) {
                    for (Uri stream : streams) uris.add(stream.toString());
                }
            }
            shared.put("uris", uris);
            sharedData = shared;
        }
        String payload = intent.getStringExtra("telesia_payload");
        if (payload != null) {
            // Taken once, so a recreated activity does not hand the same payload on again.
            intent.removeExtra("telesia_payload");
            EventBus.send("payload", payload);
        }
    }
}
