/*
 * Downloads an update package through the platform download queue, possibly split into several
 * parts, then joins the parts, checks the SHA-256 hash and hands the result to the system package
 * installer. startDownload wipes earlier state with reset, enqueues one request per URL and
 * records the ids, expected hash, size and part count in private preferences. getStatus reads the
 * queue rows for those ids, and once every part has succeeded it builds and checks the final file
 * and sets the ready flag. notifyIfReady and startInstall both rely on that flag, which only
 * getStatus sets. reset and the getStatus call in notifyIfReady run under lock, so cleanup and
 * joining cannot overlap there.
 */
package app.overlay

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import app.events.EventSink
import app.util.Paths
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest
import java.util.regex.Pattern

object UpdateManager {
    /**
     * State strings placed in the maps that getStatus and startInstall return; the constant names
     * differ from their values, for example parting yields "paused" and needs yields
     * "needs_permission".
     */
    private const val bad = "bad"
    private const val retrieving = "running"
    private const val complete = "ready"
    private const val parting = "paused"
    private const val failure = "failed"
    private const val needs = "needs_permission"

    var installCallback: EventSink? = null
    var installing: Boolean = false
    /**
     * Bound to the main looper; startInstall posts the installer launch through it so the activity
     * always starts on the main thread.
     */
    @JvmField val mainHandler: Handler = Handler(Looper.getMainLooper())

    // Guards the download state and the files in the update directory.
    @JvmField val lock = Any()

    /**
     * Removes every stored download from the queue, deletes the files in the update directory and
     * clears all preferences, so a later getStatus reports "none". Removal errors are swallowed so
     * that file and preference cleanup still run.
     */
    @JvmStatic fun reset(context: Context) {
        synchronized(lock) {
            val ids = getDownloadIds(context)
            if (ids.isNotEmpty()) {
                try {
                    getDownloadManager(context).remove(*ids)
                } catch (_: Exception) {
                }
            }
            updatesDirectory(context).listFiles()?.forEach { it.delete() }
            getPrefs(context).edit().clear().apply()
        }
    }

    /**
     * Uses the app's external files directory, or internal storage when that is null; queued
     * downloads target the external "updates" folder, which matches the first case.
     */
    fun updatesDirectory(context: Context): File =
        File(context.getExternalFilesDir(null) ?: context.filesDir, "updates")

    fun getDownloadManager(context: Context): DownloadManager =
        context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    /**
     * The final package name carries the version code, so a ready file left from a different
     * recorded code is never picked up.
     */
    fun getApkFile(context: Context, versionCode: Long): File =
        File(updatesDirectory(context), "telesia-update-$versionCode.apk")

    /**
     * Ids are stored as one comma-joined string; an empty value splits to a single blank entry
     * that toLongOrNull drops, giving an empty array, and malformed entries are skipped the same
     * way.
     */
    fun getDownloadIds(context: Context): LongArray {
        val stored = getPrefs(context).getString("ids", "") ?: ""
        return stored.split(',')
            .mapNotNull { it.trim().toLongOrNull() }
            .toLongArray()
    }

    /**
     * longVersionCode is read on API 28 and later; canInstall is true below API 26, where no
     * per-app install permission check is made.
     */
    @JvmStatic fun getDeviceInfo(context: Context): Map<String, Any?> {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        val code = if (Build.VERSION.SDK_INT >= 28) info.longVersionCode else @Suppress("DEPRECATION") info.versionCode.toLong()
        val name = info.versionName ?: ""
        val canInstall = if (Build.VERSION.SDK_INT >= 26) {
            context.packageManager.canRequestPackageInstalls()
        } else {
            true
        }
        return mapOf(
            "code" to code,
            "name" to name,
            "canInstall" to canInstall,
            "sdk" to Build.VERSION.SDK_INT,
            "manufacturer" to Build.MANUFACTURER,
            "model" to Build.MODEL,
            "release" to Build.VERSION.RELEASE
        )
    }

    @JvmStatic fun startDownload(
        context: Context,
        versionCode: Long,
        urls: ArrayList<String>,
        sha256: String,
        size: Long,
        notes: String
    ): ArrayList<Long> {
        // The hash must be exactly 64 lowercase hex digits; uppercase is rejected, which keeps
        // later plain string comparisons against computeSha256's lowercase output valid.
        if (versionCode <= 0 || urls.isEmpty() || !Pattern.compile("^[0-9a-f]{64}$").matcher(sha256).matches()) {
            throw IllegalArgumentException("bad release")
        }
        if (urls.any { !it.startsWith("https://") }) {
            throw IllegalArgumentException("bad address")
        }

        // Clearing first drops the previous release's downloads, files and ready flag before any
        // new id is stored.
        reset(context)
        updatesDirectory(context).mkdirs()

        val ids = ArrayList<Long>()

        // One request per URL; with several URLs the title gets a counter, so index 0 of 3 shows
        // "(1/3)". The destination name is the one getPartFile rebuilds later as a fallback.
        urls.forEachIndexed { index, url ->
            val request = DownloadManager.Request(Uri.parse(url))
                .setTitle(if (urls.size > 1) "$notes (${index + 1}/${urls.size})" else notes)
                .setDescription("Downloading the new version of Telesia")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true)
                .setMimeType("application/octet-stream")
                .setDestinationInExternalFilesDir(context, "updates", "part-$versionCode-$index.bin")
            ids.add(getDownloadManager(context).enqueue(request))
        }

        // Preferences are written only after every enqueue succeeds; if an enqueue throws, no ids
        // are saved, because reset already cleared the old ones.
        getPrefs(context).edit()
            .putString("ids", ids.joinToString(","))
            .putLong("code", versionCode)
            .putString("sha", sha256)
            .putLong("size", size)
            .putInt("parts", urls.size)
            .putBoolean("ready", false)
            // Fresh release: allow a fresh completion notification.
            .putBoolean("notified", false)
            .apply()
        return ids
    }

    fun notifyIfReady(context: Context, downloadId: Long) {
        // Completion events for ids outside the current release are ignored.
        if (downloadId !in getDownloadIds(context)) return
        // getStatus may join and check the parts itself here, which is why it runs under lock.
        val status = synchronized(lock) { getStatus(context) }
        val prefs = getPrefs(context)
        // The notified flag, set before posting, limits this to one notification per release even
        // when several part completions arrive.
        if (status["state"] == "ready" && !prefs.getBoolean("notified", false)) {
            prefs.edit().putBoolean("notified", true).apply()
            OverlayBridge.showTaskNotification(
                context,
                7401,
                "Your Telesia update is ready. Tap to install.",
                "",
                "update",
                "info"
            )
        }
    }

    @JvmStatic fun startInstall(context: Context): String {
        val prefs = getPrefs(context)
        val versionCode = prefs.getLong("code", 0)
        val file = getApkFile(context, versionCode)
        if (versionCode <= 0 || !prefs.getBoolean("ready", false) || !file.isFile) {
            return "not_ready"
        }
        // The package is hashed again before launch; on a mismatch everything is wiped and "bad"
        // is returned, even when install permission is missing.
        val actualHash = computeSha256(file)
        val expectedHash = prefs.getString("sha", "") ?: ""
        if (actualHash != expectedHash) {
            reset(context)
            return bad
        }
        if (Build.VERSION.SDK_INT >= 26 && !context.packageManager.canRequestPackageInstalls()) {
            return needs
        }
        // The file is exposed through a content URI whose authority comes from Paths; the
        // read-grant flag lets the installer open it.
        val uri = Uri.parse("content://${Paths.authority(context.packageName, ".updates")}/${file.name}")
        val openIntent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        // The held activity is preferred; otherwise the context launches with NEW_TASK. "started"
        // is returned before the posted launch actually runs.
        val activity = ActivityHolder.activityRef?.get()
        mainHandler.post {
            if (activity != null) activity.startActivity(openIntent)
            else context.startActivity(openIntent)
        }
        return "started"
    }

    /**
     * Checks run in order: no code gives "none", a ready flag with an existing file gives "ready",
     * no stored ids gives "none", and only then is the queue queried.
     */
    @JvmStatic fun getStatus(context: Context): Map<String, Any> {
        val prefs = getPrefs(context)
        val versionCode = prefs.getLong("code", 0)
        if (versionCode <= 0) return mapOf("state" to "none")

        val apk = getApkFile(context, versionCode)
        if (prefs.getBoolean("ready", false) && apk.isFile) {
            return mapOf(
                "state" to complete,
                "code" to versionCode,
                "path" to apk.absolutePath,
                "bytes" to apk.length(),
                "total" to apk.length()
            )
        }

        val ids = getDownloadIds(context)
        if (ids.isEmpty()) return mapOf("state" to "none", "code" to versionCode)

        var downloaded = 0L
        var total = 0L
        var rows = 0
        var successful = 0
        var failed = false
        var paused = false
        var failedReason = 0

        // Local files the download queue registered, by download id.
        val files = HashMap<Long, File>()
        // Rows for downloads the queue has dropped are missing from the result, so rows ends up
        // lower than ids.size.
        val cursor = getDownloadManager(context).query(
            DownloadManager.Query().setFilterById(*ids)
        )
        cursor?.use {
            val statusIndex = it.getColumnIndex(DownloadManager.COLUMN_STATUS)
            val downloadedIndex = it.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
            val totalIndex = it.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
            val reasonIndex = it.getColumnIndex(DownloadManager.COLUMN_REASON)
            val idIndex = it.getColumnIndex(DownloadManager.COLUMN_ID)
            val uriIndex = it.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)
            while (it.moveToNext()) {
                rows++
                val localUri = if (uriIndex >= 0) it.getString(uriIndex) else null
                // Only file: URIs are recorded; parts with any other URI fall back to their
                // default path in partFile.
                if (idIndex >= 0 && localUri != null && localUri.startsWith("file:")) {
                    Uri.parse(localUri).path?.let { path ->
                        files[it.getLong(idIndex)] = File(path)
                    }
                }
                val status = it.getInt(statusIndex)
                // Unknown sizes, reported as negative values, are clamped to zero so they do not
                // reduce the sums.
                downloaded += it.getLong(downloadedIndex).coerceAtLeast(0L)
                total += it.getLong(totalIndex).coerceAtLeast(0L)
                when (status) {
                    DownloadManager.STATUS_PAUSED -> {
                        // A reason is kept for paused rows as well as failed ones; when several
                        // rows have one, the last row read wins.
                        failedReason = it.getInt(reasonIndex)
                        paused = true
                    }
                    DownloadManager.STATUS_SUCCESSFUL -> successful++
                    DownloadManager.STATUS_FAILED -> {
                        failedReason = it.getInt(reasonIndex)
                        failed = true
                    }
                }
            }
        }
        val advertisedSize = prefs.getLong("size", 0)
        // The advertised size replaces the summed row totals whenever it is positive.
        if (advertisedSize > 0) total = advertisedSize

        // A download the queue no longer knows counts as failed.
        if (rows < ids.size || failed) {
            // A failure outranks a pause: one failed part reports "failed" even if others are
            // paused.
            return mapOf(
                "state" to failure,
                "code" to versionCode,
                "bytes" to downloaded,
                "total" to total,
                "reason" to failedReason
            )
        }
        // For example, with 3 ids, 2 successful and 1 paused, this gives "paused"; with no paused
        // row it gives "running".
        if (successful < ids.size) {
            return mapOf(
                "state" to if (paused) parting else retrieving,
                "code" to versionCode,
                "bytes" to downloaded,
                "total" to total,
                "reason" to failedReason
            )
        }

        // All parts arrived: join them and verify the result against the expected hash.
        val parts = prefs.getInt("parts", ids.size)
        val expectedHash = prefs.getString("sha", "") ?: ""
        // The join goes to a temporary file so a half-written result never carries the final
        // package name.
        val stitched = File(updatesDirectory(context), "joining-$versionCode.tmp")

        // A part the queue registered no file for falls back to its
        // default destination.
        fun partFile(index: Int): File? {
            // Assumes ids are in URL order, which holds because startDownload adds them in enqueue
            // order.
            val registered = ids.getOrNull(index)?.let { files[it] }
            if (registered != null && registered.isFile) return registered
            return getPartFile(context, versionCode, index).takeIf { it.isFile }
        }

        // One part is already the whole apk, so the join is skipped.
        if (parts == 1) {
            val entry = ids.firstOrNull()
            val downloaded = entry?.let { files[it] }?.takeIf { it.isFile } ?: partFile(0)
            if (downloaded == null || !downloaded.isFile) {
                return mapOf("state" to failure, "code" to versionCode, "reason" to -1)
            }
            // On a mismatch the part and queue row are removed and the code is cleared, so the
            // next call reports "none".
            if (computeSha256(downloaded) != expectedHash) {
                downloaded.delete()
                try {
                    getDownloadManager(context).remove(*ids)
                } catch (_: Exception) {
                }
                prefs.edit().putString("ids", "").putLong("code", 0).putBoolean("ready", false).apply()
                return mapOf("state" to bad, "code" to versionCode)
            }
            if (apk.exists()) apk.delete()
            // renameTo can fail, for example across file systems; copying then deleting covers
            // that case, and the earlier delete keeps copyTo from meeting an existing target.
            if (!downloaded.renameTo(apk)) {
                downloaded.copyTo(apk)
                downloaded.delete()
            }
            try {
                getDownloadManager(context).remove(*ids)
            } catch (_: Exception) {
            }
            // With ids cleared, later calls take the early "ready" branch, which also needs the
            // flag set on the next line.
            prefs.edit().putString("ids", "").apply()
            prefs.edit().putBoolean("ready", true).apply()
            return mapOf(
                "state" to complete,
                "code" to versionCode,
                "path" to apk.absolutePath,
                "bytes" to apk.length(),
                "total" to apk.length()
            )
        }

        // The hash is computed while the parts are copied, so joining and checking take a single
        // pass.
        val digest = MessageDigest.getInstance("SHA-256")
        val output = FileOutputStream(stitched)
        output.use {
            val copyBuffer = ByteArray(256 * 1024)
            // Parts are joined in index order; a missing part deletes the partial output, and
            // returning from inside use still closes the stream.
            for (i in 0 until parts) {
                val part = partFile(i)
                if (part == null || !part.isFile) {
                    stitched.delete()
                    return mapOf("state" to failure, "code" to versionCode, "reason" to -1)
                }
                part.inputStream().use { input ->
                    var read: Int
                    while (input.read(copyBuffer).also { read = it } >= 0) {
                        digest.update(copyBuffer, 0, read)
                        output.write(copyBuffer, 0, read)
                    }
                }
            }
        }
        // Each byte becomes two lowercase hex digits, so 0x0a gives "0a" and -1 gives "ff", for 64
        // characters in all.
        val actualHash = digest.digest().joinToString("") { hash -> "%02x".format(hash) }
        // Clean everything up: parts + queue rows.
        for (i in 0 until parts) getPartFile(context, versionCode, i).delete()
        // Delete the files the queue registered, but only those inside
        // the update directory.
        val directoryPath = updatesDirectory(context).canonicalPath + File.separator
        for (file in files.values) {
            if (file.canonicalPath.startsWith(directoryPath)) file.delete()
        }
        try {
            getDownloadManager(context).remove(*ids)
        } catch (_: Exception) {
        }
        // Ids are cleared before the hash check, so the queue is forgotten whatever the outcome.
        prefs.edit().putString("ids", "").apply()

        if (actualHash != expectedHash) {
            stitched.delete()
            // Clearing the code makes the next getStatus report "none" instead of retrying the
            // join.
            prefs.edit().putLong("code", 0).putBoolean("ready", false).apply()
            return mapOf("state" to bad, "code" to versionCode)
        }

        if (apk.exists()) apk.delete()
        stitched.renameTo(apk)
        prefs.edit().putBoolean("ready", true).apply()
        return mapOf(
            "state" to complete,
            "code" to versionCode,
            "path" to apk.absolutePath,
            "bytes" to apk.length(),
            "total" to apk.length()
        )
    }

    /**
     * Rebuilds the destination name that startDownload gives each queued part.
     */
    fun getPartFile(context: Context, versionCode: Long, index: Int): File =
        File(updatesDirectory(context), "part-$versionCode-$index.bin")

    /**
     * Holds the keys ids, code, sha, size, parts, ready and notified, which every method here
     * reads or writes.
     */
    fun getPrefs(context: Context) =
        context.getSharedPreferences("telesia_update", Context.MODE_PRIVATE)

    @JvmStatic fun openInstallSettings(context: Context) {
        val targetMark = context.packageName
        // From API 26 this opens the per-app unknown-sources screen; older versions get the
        // general security settings.
        val intent = if (Build.VERSION.SDK_INT >= 26) {
            Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:$targetMark"))
        } else {
            Intent(Settings.ACTION_SECURITY_SETTINGS)
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val activity = ActivityHolder.activityRef?.get()
        try {
            if (activity != null) activity.startActivity(intent)
            else context.startActivity(intent)
        } catch (_: Exception) {
            // Used only when the first launch throws; this second launch has no catch, so its
            // errors reach the caller.
            context.startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$targetMark"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    fun computeSha256(file: File): String {
        val digest = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { input ->
            val buffer = ByteArray(256 * 1024)
            var read: Int
            // read returns -1 only at the end of the stream; a zero-byte read adds nothing to the
            // digest.
            while (input.read(buffer).also { read = it } >= 0) {
                digest.update(buffer, 0, read)
            }
        }
        return digest.digest().joinToString("") { hash -> "%02x".format(hash) }
    }
}
