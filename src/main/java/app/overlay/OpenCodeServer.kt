package app.overlay

import android.content.Context
import android.util.Base64
import android.util.Log
import com.telesia.app.NotifListener
import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

/**
 * Runs the bundled `opencode serve` binary through the `libocld.so` loader with `libopencode.so` as the program.
 * `libocstdcpp.so` and `libocgcc.so` are symlinked under stable names into a private `oc/lib` dir that is passed
 * as `--library-path`; `libocrg.so`, `liboccurl.so` and `libocexec.so` are symlinked into `oc/bin` as `rg`, `curl`
 * and `opencode`, which goes first on the PATH. All symlinks point into the native-library dir.
 *
 * Providers in the generated config point at the app's local proxy ([LaneProxy]) at
 * `http://127.0.0.1:<port>/__telesia`, and the process gets the proxy as `HTTP(S)_PROXY`/`ALL_PROXY` with
 * loopback excluded via `NO_PROXY`. Config, data, cache and state live in the app's private files.
 */
object OpenCodeServer {

    /**
     * Volatile because awaitHealth reads it without the object lock while start writes it under
     * that lock.
     */
    @Volatile var process: Process? = null
    @Volatile var port: Int = 0
        private set
    @Volatile var password: String = ""
        private set

    /** Output of the current server process; cleared on every start. */
    val logBuffer = StringBuilder()

    /** The generated `opencode.json`: the host's providers pointing at [baseUrl] + optional BYOK providers from
     *  [byokJson]; the default model is `telesia/telesia`, skills are read from [skillsPath]. */
    fun buildConfig(
        baseUrl: String,
        skillsPath: String,
        providers: List<Map<String, String>>,
        modelIds: List<String>,
        byokJson: String,
        outputLimit: Int,
    ): String {
        // Every field from the host goes into the JSON config → allowlists + fallbacks
        val provList =
            providers.filter { it["id"].orEmpty().matches(Regex("[a-z0-9-]{1,32}")) }
                .ifEmpty { listOf(mapOf("id" to "telesia", "name" to "Telesia", "path" to "", "source" to "opencode")) }
        // The same model list is registered under every provider. If every id is filtered out it
        // falls back to `telesia`, the id used by the default model.
        val models =
            modelIds.filter { it.matches(Regex("[a-z0-9.-]{1,48}")) }.ifEmpty { listOf("telesia") }
        val providersJson = JSONObject()
        for (p in provList) {
            // The path is appended to the base URL → allowlisted or dropped
            val path = p["path"].orEmpty().let { if (it.matches(Regex("/lane/[a-z-]{1,20}"))) it else "" }
            val modelsJson = JSONObject()
            for (m in models) {
                modelsJson.put(m, JSONObject().put("name", if (m == "telesia") "Telesia" else m)
                    .put("tool_call", true).apply {
                        // Models whose id contains "image" get no "attachment" flag
                        if (!m.contains("image")) put("attachment", true)
                        // With outputLimit 8192 this writes {"context":0,"output":8192}. With 0 or
                        // less no limit block is written at all.
                        if (outputLimit > 0) put("limit", JSONObject().put("context", 0).put("output", outputLimit))
                    })
            }
            providersJson.put(
                p.getValue("id"),
                JSONObject()
                    .put("npm", "@ai-sdk/openai-compatible")
                    .put("name", p["name"] ?: "Telesia")
                    .put("options", JSONObject().put("baseURL", "$baseUrl$path").put("apiKey", "via-proxy")
                        // The provider's source, sent along to the proxy as a header
                        .put("headers", JSONObject().put("x-telesia-source", p["source"] ?: "opencode")))
                    .put("models", modelsJson),
            )
        }
        // BYOK: the user's own providers, taken as given for allowlisted keys
        if (byokJson.isNotEmpty()) {
            // Malformed JSON, or a listed key whose value is not an object, ends the loop early.
            // Entries already put stay in the config.
            runCatching {
                val byok = JSONObject(byokJson)
                for (k in byok.keys()) {
                    // Runs after the host providers, so a BYOK key equal to a host id, such as
                    // `opencode`, replaces that provider.
                    if (k.matches(Regex("byok-[a-z0-9]{4,24}")) || k == "opencode") providersJson.put(k, byok.getJSONObject(k))
                }
            }.onFailure { Log.w("TelesiaOpenCode", "byok providers skipped: ${it.javaClass.simpleName}") }
        }
        return JSONObject()
            .put("\$schema", "https://opencode.ai/config.json")
            .put("autoupdate", false)
            .put("share", "disabled")
            .put("provider", providersJson)
            .put("model", "telesia/telesia")
            .put("skills", JSONObject().put("paths", JSONArray().put(skillsPath)))
            // Edits, web fetches and questions are allowed; bash, outside directories and doom loops ask
            .put("permission", JSONObject()
                .put("edit", "allow").put("bash", "ask").put("webfetch", "allow")
                .put("external_directory", "ask")
                .put("doom_loop", "ask").put("question", "allow"),
            )
            .toString(2)
    }

    /** Is THIS app's notification listener turned on in the system settings — checked against the
     *  `enabled_notification_listeners` value (a list of flattened component names) */
    fun isNotificationListenerEnabled(context: Context): Boolean {
        // A missing setting counts as no listener enabled.
        val flat = android.provider.Settings.Secure.getString(context.contentResolver, "enabled_notification_listeners") ?: return false
        val me = android.content.ComponentName(context, com.telesia.app.NotifListener::class.java).flattenToString()
        // Also true when any other component of this package is listed, not only NotifListener.
        return flat.contains(me) || flat.contains(context.packageName + "/")
    }

    /**
     * Replaces dst. The lstat check also catches a dangling link, which exists() reports as absent
     * because it follows the link. Any failure is only logged and the caller carries on.
     */
    fun symlink(src: File, dst: File) {
        runCatching {
            if (dst.exists() || runCatching { android.system.Os.lstat(dst.path) }.isSuccess) dst.delete()
            android.system.Os.symlink(src.path, dst.path)
        }.onFailure { Log.w("TelesiaOpenCode", "symlink ${dst.name}: $it") }
    }

    /** Polls the running server's health endpoint for up to a minute; returns its body, or null if the
     *  process is gone or never answered with 200. */
    fun awaitHealth(): String? {
        val deadline = System.currentTimeMillis() + 60000L
        while (System.currentTimeMillis() < deadline) {
            val proc = process
            // Stops as soon as the process has exited instead of waiting out the whole minute.
            if (proc == null || !proc.isAlive) break
            // Refused connections and timeouts while the server boots are swallowed and retried
            // after the sleep. Each poll's connection is closed before the next.
            var connection: HttpURLConnection? = null
            try {
                connection = URL("http://127.0.0.1:$port/global/health").openConnection() as HttpURLConnection
                connection.connectTimeout = 800
                connection.readTimeout = 1500
                // Basic auth with user `opencode` and the same password given to the process as
                // OPENCODE_SERVER_PASSWORD.
                val credentials = "opencode:$password".toByteArray(Charsets.UTF_8)
                connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(credentials, Base64.NO_WRAP))
                if (connection.responseCode == 200) {
                    return BufferedReader(InputStreamReader(connection.inputStream, Charsets.UTF_8), 8192).use { it.readText() }
                }
            } catch (e: Throwable) {
            } finally {
                connection?.disconnect()
            }
            Thread.sleep(400L)
        }
        return null
    }

    /** Up to [limit] captured notifications whose title/text contains [query] and whose app name or package
     *  contains [app] (both case-insensitive, empty = any), as a JSON array string. */
    @Synchronized
    fun searchNotifications(context: Context, limit: Int, query: String, app: String): String {
        val result = JSONArray()
        val queryLower = query.lowercase(Locale.ROOT)
        val appLower = app.lowercase(Locale.ROOT)
        // Works on a list taken once, so notifications added during the search are not seen.
        for (notification in NotifListener.notifications.toList()) {
            // A limit of 0 or less yields an empty array.
            if (result.length() >= limit) break
            // Title and text are joined by a space, so a query can span both. Title "Build" with
            // text "done" matches "build done".
            val text = (notification.optString("title") + " " + notification.optString("text")).lowercase(Locale.ROOT)
            if (queryLower.isNotEmpty() && !text.contains(queryLower)) continue
            if (appLower.isNotEmpty() &&
                !notification.optString("app").lowercase(Locale.ROOT).contains(appLower) &&
                !notification.optString("pkg").lowercase(Locale.ROOT).contains(appLower)
            ) continue
            result.put(notification)
        }
        return result.toString()
    }

    @Synchronized
    fun start(
        context: Context, laneUrl: String, token: String, password: String, port: Int,
        workDir: String? = null, skills: Map<String, String> = emptyMap(),
        providers: List<Map<String, String>> = emptyList(), models: List<String> = emptyList(),
        byokJson: String = "", byokEnv: Map<String, String> = emptyMap(), outputLimit: Int = 0,
        outputTokenMax: Int = 0,
    ): Int {
        // While a process is alive this returns the running port and ignores every new argument,
        // including a different port or password.
        process?.let { if (it.isAlive) return OpenCodeServer.port }

        val nativeDir = File(context.applicationInfo.nativeLibraryDir)
        // `libocld.so` loads `libopencode.so`; both must be in the build
        val ld = File(nativeDir, "libocld.so"); val ocBin = File(nativeDir, "libopencode.so")
        // Thrown before anything is created under filesDir.
        if (!ld.exists() || !ocBin.exists()) throw IllegalStateException("opencode is not in this build (no ${ocBin.name} in ${nativeDir.path})")
        val workDirRoot = File(context.filesDir, "oc"); workDirRoot.mkdirs()
        // oc/lib: stable library names for the loader's --library-path
        val libWork = File(workDirRoot, "lib"); libWork.mkdirs()
        symlink(File(nativeDir, "libocstdcpp.so"), File(libWork, "libstdc++.so.6"))
        symlink(File(nativeDir, "libocgcc.so"), File(libWork, "libgcc_s.so.1"))
        // oc/bin: the tools put on the PATH; a missing one is only logged
        val binDir = File(workDirRoot, "bin"); binDir.mkdirs()
        for ((linkName, realName) in listOf("rg" to "libocrg.so", "curl" to "liboccurl.so", "opencode" to "libocexec.so")) {
            val real = File(nativeDir, realName)
            if (real.exists()) symlink(real, File(binDir, linkName)) else Log.w("TelesiaOpenCode", "no $realName in this build: $linkName unavailable")
        }

        // A given workDir is used as is. Null or empty falls back to oc/work.
        val work = if (!workDir.isNullOrEmpty()) File(workDir) else File(workDirRoot, "work"); work.mkdirs()
        // TMPDIR: Android has no /tmp, so a private dir is used
        val tmpDir = File(workDirRoot, "tmp"); tmpDir.mkdirs()

        // The local proxy the providers talk to; lane URL and token are updated only when given
        val proxyPort = LaneProxy.startLocalServer()
        if (laneUrl.isNotEmpty()) LaneProxy.laneUrl = laneUrl
        if (token.isNotEmpty()) LaneProxy.token = token

        // The skills dir is rebuilt from scratch from the host's skills
        val skillsDir = File(workDirRoot, "skills")
        // Wiping first drops skills the host no longer lists.
        skillsDir.deleteRecursively()
        skills.forEach { (slug, hash) ->
            // The name comes from the host: only allowlisted slugs become directories
            if (!slug.matches(Regex("[a-z0-9-]{1,64}"))) return@forEach
            val sd = File(skillsDir, slug); sd.mkdirs()
            File(sd, "SKILL.md").writeText(hash)
        }

        val config = File(workDirRoot, "opencode.json").apply {
            // Every provider reaches the proxy under the `/__telesia` prefix, with its lane path
            // appended after it.
            val cfg = buildConfig("http://127.0.0.1:$proxyPort/__telesia", skillsDir.path, providers, models, byokJson, outputLimit)
            writeText(cfg)
        }

        // The loader starts the program itself, so the C++ runtime and gcc libraries are found
        // through oc/lib.
        val pb = ProcessBuilder(
            ld.path, "--library-path", libWork.path,
            ocBin.path, "serve", "--hostname", "127.0.0.1", "--port", port.toString(),
        )
        pb.directory(work)
        // Merged stderr lets one drain thread consume all output. An undrained pipe can fill up
        // and block the server.
        pb.redirectErrorStream(true)
        pb.environment().apply {
            put("HOME", workDirRoot.path)
            // App-private XDG roots
            put("XDG_DATA_HOME", File(workDirRoot, "data").path)
            put("XDG_CONFIG_HOME", File(workDirRoot, "config").path)
            put("XDG_CACHE_HOME", File(workDirRoot, "cache").path)
            put("XDG_STATE_HOME", File(workDirRoot, "state").path)
            put("TMPDIR", tmpDir.path)
            // Bundled rg, curl and opencode shadow system ones. An empty inherited PATH is
            // replaced with the system bin dirs.
            put("SHELL", "/system/bin/sh"); put("PATH", "${binDir.path}:${get("PATH").orEmpty().ifEmpty { "/system/bin:/system/xbin:/vendor/bin" }}") // oc/bin FIRST
            put("TELESIA_OC_LIB", libWork.path)
            put("OPENCODE_CONFIG", config.path)
            put("OPENCODE_SERVER_PASSWORD", password)
            put("OPENCODE_DISABLE_AUTOUPDATE", "1")
            if (outputTokenMax > 0) put("OPENCODE_EXPERIMENTAL_OUTPUT_TOKEN_MAX", outputTokenMax.toString())
            // BYOK keys: only allowlisted names with non-empty values
            for ((k, v) in byokEnv) if (k.matches(Regex("TELESIA_BYOK_[A-Z0-9_]{1,40}")) && v.isNotEmpty()) put(k, v)
            // All outgoing traffic goes through the local proxy; loopback is excluded
            val proxyUrl = "http://127.0.0.1:$proxyPort"
            // Both spellings are set because tools differ in which one they read.
            for (k in listOf("HTTP_PROXY", "HTTPS_PROXY", "http_proxy", "https_proxy", "ALL_PROXY")) put(k, proxyUrl)
            put("NO_PROXY", "127.0.0.1,localhost"); put("no_proxy", "127.0.0.1,localhost")
        }
        synchronized(logBuffer) { logBuffer.setLength(0) } // the current process's log only
        val proc = pb.start()
        // Fields change only after pb.start() succeeds, so a failed start leaves the previous
        // values.
        process = proc
        this.port = port
        this.password = password
        // Drains the process output into the log buffer
        Thread {
            // Ends when the process closes its output. Read errors are swallowed.
            runCatching {
                proc.inputStream.bufferedReader().forEachLine { line ->
                    synchronized(logBuffer) { logBuffer.append(line).append('\n') }
                }
            }
        }.apply { isDaemon = true }.start()
        return port
    }
}
