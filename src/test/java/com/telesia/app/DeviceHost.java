package com.telesia.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Environment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;

/** The system's part of the device-data jobs: providers, battery, storage, network, torch, apps, intents. */
public final class DeviceHost {
    /** Battery 37 of 50 while plugged, 10 of 16 GiB free, Wi-Fi, and camera "0" with a torch. */
    static String device() {
        Context context = RuntimeEnvironment.getApplication();
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 37).putExtra("scale", 50).putExtra("plugged", 1));
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 16 << 18, 10 << 18, 10 << 18);
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        shadowOf(context.getSystemService(CameraManager.class))
                .addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        return "device ready";
    }

    /** Inserts rows (JSON objects) at a calendar, contacts or SMS URI; the providers start empty. */
    static String rows(String uri, JSONArray rows) throws Exception {
        for (String authority : new String[] {"com.android.calendar", "com.android.contacts", "sms"}) {
            if (ShadowContentResolver.getProvider(Uri.parse("content://" + authority)) == null) {
                Robolectric.setupContentProvider(Tables.class, authority);
            }
        }
        for (int i = 0; i < rows.length(); i++) {
            ContentValues values = new ContentValues();
            for (Iterator<String> keys = rows.getJSONObject(i).keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, rows.getJSONObject(i).get(key).toString());
            }
            RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse(uri), values);
        }
        return rows.length() + " rows";
    }

    /** An installed app with a launcher activity under the given label. */
    static String app(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
        return pkg;
    }

    /** With "payload": the intent a notification tap opens (openAppIntent); else a share (action, text, subject, uris). */
    static Intent intent(JSONObject line) throws Exception {
        if (line.has("payload")) {
            return shadowOf(app.overlay.OverlayBridge.openAppIntent(1, RuntimeEnvironment.getApplication(),
                    line.getString("payload"))).getSavedIntent();
        }
        Intent intent = new Intent(line.getString("action")).putExtra(Intent.EXTRA_TEXT, line.optString("text"))
                .putExtra(Intent.EXTRA_SUBJECT, line.optString("subject"));
        ArrayList<Uri> uris = new ArrayList<>();
        JSONArray list = line.optJSONArray("uris");
        for (int i = 0; list != null && i < list.length(); i++) {
            uris.add(Uri.parse(list.getString(i)));
        }
        if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            return intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        return uris.isEmpty() ? intent : intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
    }

    /** The calendar, contacts and SMS providers as in-memory SQLite tables (one instance per authority). */
    public static class Tables extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, isPrimary INT DEFAULT 0,"
                    + " calendar_access_level INT DEFAULT 700, visible INT DEFAULT 1, calendar_displayName)");
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INT, title, dtstart INT,"
                    + " dtend INT, allDay INT, eventTimezone, eventLocation, description)");
            db.execSQL("CREATE VIEW instances AS SELECT e._id AS event_id, title, dtstart AS \"begin\", dtend AS \"end\","
                    + " allDay, eventLocation, description, calendar_displayName FROM events e, calendars c"
                    + " WHERE c._id = e.calendar_id");
            db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name)");
            db.execSQL("CREATE TABLE phones (contact_id INT, data1)");
            db.execSQL("CREATE TABLE emails (contact_id INT, data1)");
            db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, address, body, date INT, type INT DEFAULT 1, read INT DEFAULT 0)");
            return true;
        }

        /** {table, where, args...} for a URI as the system's providers read it. */
        static String[] table(Uri uri) {
            List<String> path = uri.getPathSegments();
            switch (path.isEmpty() ? "sms" : path.get(0)) {
                case "instances": // instances/when/<start>/<end>
                    return new String[] {"instances", "\"begin\" < ? AND \"end\" > ?", path.get(3), path.get(2)};
                case "contacts": // contacts or contacts/filter/<text>
                    return new String[] {"contacts", path.size() > 2 ? "display_name LIKE '%' || ? || '%'" : null,
                            path.size() > 2 ? path.get(2) : null};
                case "data": // data/phones, data/emails
                    return new String[] {path.get(1), null};
                case "inbox":
                    return new String[] {"sms", "type = 1"};
                case "sent":
                    return new String[] {"sms", "type = 2"};
                default:
                    return new String[] {path.isEmpty() ? "sms" : path.get(0), null};
            }
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] t = table(uri);
            List<String> all = new ArrayList<>();
            for (int i = 2; i < t.length; i++) {
                if (t[i] != null) all.add(t[i]);
            }
            String where = t[1] == null ? selection : selection == null ? t[1] : t[1] + " AND (" + selection + ")";
            return db.query(t[0], projection, where, all.toArray(new String[0]), null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert(table(uri)[0], null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
