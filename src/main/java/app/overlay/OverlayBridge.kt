package app.overlay

import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.RemoteInput
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.Icon
import android.hardware.camera2.CameraManager
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.StatFs
import android.os.SystemClock
import android.provider.CalendarContract
import android.provider.ContactsContract
import android.provider.Settings
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.actions.ActionAdapter
import app.activityresult.StepFactory
import app.playback.tracks.DispatchHandler
import app.ui.FocusTask
import com.telesia.app.AlarmReceiver
import com.telesia.app.MainActivity
import com.telesia.app.R
import com.telesia.app.TaskService
import com.telesia.app.TelesiaA11y
import com.telesia.app.WakeService
import java.io.File
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref

object OverlayBridge {

    // Channel ids that are deleted whenever the channels are set up.
    @JvmField val legacyChannels = arrayOf("telesia_tasks", "telesia_tasks_v2", "telesia_bot_msgs", "telesia_agent_v2",
        "telesia_bots_v2", "telesia_teams_v2", "telesia_teams_needs_v2", "telesia_asks", "telesia_bots_v3",
        "telesia_teams_v3", "telesia_teams_needs_v3", "telesia_bot_calls")

    @JvmField var windowManager: WindowManager? = null
    @JvmField var overlayView: BackKeyFrameLayout? = null
    @JvmField var orbView: PulseView? = null
    @JvmField var appContext: Context? = null

    @Volatile @JvmField var overlayShowing = false
    @JvmField var overlayMode: String = "popup"
    @JvmField var overlayParams: WindowManager.LayoutParams? = null
    @JvmField var orbX = Int.MIN_VALUE
    @JvmField var orbY = Int.MIN_VALUE

    @JvmField var titleView: TextView? = null
    @JvmField var bodyView: TextView? = null
    @JvmField var subtitleView: TextView? = null
    @JvmField var inputField: EditText? = null
    @JvmField var muteButton: TextView? = null
    @JvmField var titleText = ""

    @JvmStatic
    fun dpToPx(dp: Float): Int {
        // Needs appContext, which showOverlay sets. toInt truncates, so 56dp at density 2.75 gives
        // 154.
        val display = appContext!!.resources.displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, display).toInt()
    }

    @JvmStatic
    fun scheduleAlarm(context: Context, id: String, triggerAt: Long, label: String) {
        val alarmManager =
            context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val operation = createAlarmIntent(context, id, label)
        // From Android 12 exact alarms need a grant. Without it the alarm is inexact and may fire
        // later than triggerAt, which is wall-clock milliseconds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            !alarmManager.canScheduleExactAlarms()
        ) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, operation)
        } else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, operation)
        }
    }

    @JvmStatic
    fun showOverlay(context: Context, mode: String): Boolean {
        if (!Settings.canDrawOverlays(context)) return false
        appContext = context.applicationContext
        overlayShowing = true
        val current = overlayView
        val modeChanged = overlayMode != mode
        // Rebuild when nothing is attached, when the mode changes, or while a hide animation is
        // running. Otherwise the window already on screen is kept and the call just reports
        // success. A show during the fade-out builds a new window instead of reviving the one that
        // is about to be removed.
        val needsBuild = current == null || modeChanged || overlayDismissing
        if (!needsBuild) return true
        // Only a show from nothing fades in. A mode switch swaps windows instantly.
        val isFreshShow = current == null
        overlayDismissing = false
        if (current != null) {
            // Cancelling stops the old view's animation. ViewPropertyAnimator skips withEndAction
            // runnables on cancel, so the remove task queued by hideOverlay never runs for this
            // view.
            current.animate().cancel()
            orbView?.animating = false
            // removeView throws if the view is no longer attached. Either way the old window has
            // to be gone before the new one is added.
            try { windowManager?.removeView(current) } catch (e: Exception) {}
            overlayView = null
            orbView = null
            titleView = null
            bodyView = null
            subtitleView = null
            inputField = null
            muteButton = null
        }
        overlayMode = mode
        val app = appContext!!
        val wm = app.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager = wm

        // From API 26, TYPE_APPLICATION_OVERLAY is the window type overlay apps must use.
        // TYPE_PHONE is for older releases only.
        val layoutType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else
            WindowManager.LayoutParams.TYPE_PHONE
        // Only the sheet takes focus, so its text field can receive the keyboard.
        val flags = (if (overlayMode == "sheet") 0 else WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) or
            // Touches outside the window's bounds go to the app behind it rather than being
            // swallowed.
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
            // Lets the window sit partly off screen, as the orb does with a negative y from
            // computeOrbY.
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED

        val params = if (overlayMode == "orb") {
            val size = dpToPx(56f)
            val p = WindowManager.LayoutParams(size, size, layoutType, flags,
                PixelFormat.TRANSLUCENT)
            p.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            // Int.MIN_VALUE means the orb has never been dragged. Once a drag sets orbX/orbY, that
            // position wins over the cutout logic.
            p.x = if (orbX != Int.MIN_VALUE) orbX else {
                val dm = app.resources.displayMetrics
                val wmForInsets = windowManager
                if (wmForInsets != null) {
                    val cutoutInsets =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            try {
                                wmForInsets.currentWindowMetrics.windowInsets.displayCutout
                            } catch (e: Exception) {
                                null
                            }
                        } else {
                            null
                        }
                    val cutouts = cutoutInsets?.boundingRects
                    if (cutouts != null) {
                        // Takes the first cutout that touches the top edge. A cutout lower on the
                        // screen cannot overlap an orb sitting on the status bar.
                        val cutout = cutouts.firstOrNull { it.top <= 0 && it.width() > 0 }
                        if (cutout != null) {
                            val center = dm.widthPixels / 2
                            // Only a cutout that straddles the horizontal centre collides with a
                            // centred orb. Any other cutout leaves x at 0.
                            if (cutout.right > center && cutout.left < center) {
                                val gap = dpToPx(8f)
                                // Largest offset from the centre that keeps the orb 6dp inside the
                                // screen edge. At width 1080 with a 168px orb and density 3, this
                                // is (1080 - 168) / 2 - 18 = 438.
                                val half = (dm.widthPixels - size) / 2 - dpToPx(6f)
                                val halfOrb = size / 2
                                // Worked example: width 1080, orb 168px, density 3, cutout
                                // 500..580. Then center = 540, gap = 24, halfOrb = 84, so
                                // offsetRight = 580 + 24 + 84 - 540 = 148. The orb's left edge
                                // lands at 604, 24px clear of the cutout.
                                val offsetRight = (cutout.right + gap + halfOrb) - center
                                val offsetLeft = (cutout.left - gap - halfOrb) - center
                                // Prefer the slot to the right of the punch-hole.
                                if (offsetRight <= half) offsetRight
                                else if (offsetLeft >= -half) offsetLeft else 0
                            } else 0
                        } else 0
                    } else 0
                } else 0
            }
            p.y = if (orbY != Int.MIN_VALUE) orbY else computeOrbY(size)
            p
        } else {
            val p = WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, layoutType, flags,
                PixelFormat.TRANSLUCENT)
            p.gravity = Gravity.BOTTOM
            // ADJUST_RESIZE lets the bottom-anchored panel move above the keyboard. STATE_VISIBLE
            // asks for the keyboard when the window gains focus, which only the focusable sheet
            // can do.
            p.softInputMode =
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
            p
        }
        overlayParams = params

        val root = BackKeyFrameLayout(app)
        overlayView = root

        if (overlayMode == "orb") {
            val pulse = PulseView(app, 0.14f)
            orbView = pulse
            root.addView(pulse, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            // Drag moves the orb, a release snaps it left, centre or right, a tap opens the popup.
            pulse.setOnTouchListener(BubbleTouchListener(Ref.FloatRef(), Ref.FloatRef(), Ref.IntRef(),
                Ref.IntRef(), Ref.BooleanRef(), root, app))
        } else {
        val panel = LinearLayout(app)
        panel.orientation = LinearLayout.VERTICAL
        panel.gravity = Gravity.CENTER_HORIZONTAL
        panel.setPadding(dpToPx(20f), dpToPx(10f), dpToPx(20f), dpToPx(16f))
        val bg = GradientDrawable()
        bg.cornerRadius = dpToPx(28f).toFloat()
        bg.setColor(0xB317150F.toInt())
        bg.setStroke(dpToPx(1f), 0x24F4F0E7)
        panel.background = bg
        panel.elevation = dpToPx(10f).toFloat()

        val pulse = PulseView(app, 0.2f)
        orbView = pulse
        panel.addView(pulse,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(132f)))

        val title = TextView(app)
        // createFromAsset throws when the font asset is missing. The panel then falls back to a
        // system serif italic.
        val serif = try {
            Typeface.createFromAsset(app.assets,
                "flutter_assets/assets/fonts/InstrumentSerif-Italic.ttf")
        } catch (e: Exception) { Typeface.create(Typeface.SERIF, Typeface.ITALIC) }
        title.typeface = serif
        title.textSize = 26f
        title.setTextColor(0xFFF4F0E7.toInt())
        title.gravity = Gravity.CENTER
        // titleText survives rebuilds, so switching modes keeps the last title. "Listening" is
        // used only while no title has been set.
        title.text = if (titleText.isNotEmpty()) titleText else "Listening"
        titleView = title
        panel.addView(title)

        val subtitle = TextView(app)
        val geistTyp = try {
            Typeface.createFromAsset(app.assets, "flutter_assets/assets/fonts/Geist-Regular.ttf")
        } catch (e: Exception) { Typeface.DEFAULT }
        subtitle.typeface = geistTyp
        subtitle.textSize = 14f
        subtitle.setTextColor(0xFFA39E92.toInt())
        subtitle.gravity = Gravity.CENTER
        subtitle.maxLines = 2
        // Ellipsizing at the start keeps the end of the text visible, so the most recent words
        // show when the text overflows.
        subtitle.ellipsize = TextUtils.TruncateAt.START
        subtitle.visibility = View.GONE
        subtitleView = subtitle
        val subtitleParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        subtitleParams.topMargin = dpToPx(6f)
        panel.addView(subtitle, subtitleParams)

        val body = TextView(app)
        val bodyTyp = try {
            Typeface.createFromAsset(app.assets, "flutter_assets/assets/fonts/Geist-Regular.ttf")
        } catch (e: Exception) { Typeface.DEFAULT }
        body.typeface = bodyTyp
        body.textSize = 16.5f
        body.setLineSpacing(0f, 1.25f)
        body.setTextColor(0xFFF4F0E7.toInt())
        body.gravity = Gravity.CENTER
        // The sheet has room for six lines of body text. The popup gets three.
        body.maxLines = if (overlayMode == "sheet") 6 else 3
        body.ellipsize = TextUtils.TruncateAt.START
        bodyView = body
        val bodyParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        bodyParams.topMargin = dpToPx(6f)
        panel.addView(body, bodyParams)

        if (overlayMode == "sheet") {
            val composerRow = LinearLayout(app)
            composerRow.orientation = LinearLayout.HORIZONTAL
            composerRow.gravity = Gravity.CENTER_VERTICAL
            val composer = EditText(app)
            composer.hint = "Message Nimbus"
            composer.setHintTextColor(0xFFA39E92.toInt())
            composer.setTextColor(0xFFF4F0E7.toInt())
            val composerTyp = try {
                Typeface.createFromAsset(app.assets, "flutter_assets/assets/fonts/Geist-Regular.ttf")
            } catch (e: Exception) { Typeface.DEFAULT }
            composer.typeface = composerTyp
            composer.textSize = 16f
            composer.inputType = InputType.TYPE_CLASS_TEXT or
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or
                InputType.TYPE_TEXT_FLAG_MULTI_LINE
            composer.maxLines = 4
            composer.imeOptions = EditorInfo.IME_ACTION_SEND
            composer.setPadding(dpToPx(16f), dpToPx(12f), dpToPx(16f), dpToPx(12f))
            val fieldBg = GradientDrawable()
            fieldBg.cornerRadius = dpToPx(22f).toFloat()
            fieldBg.setColor(0x1FF4F0E7)
            composer.background = fieldBg
            inputField = composer
            val sendAction = SendTextAction(composer, 0)
            composer.setOnEditorActionListener(EditorDoneListener(sendAction, 0))
            composerRow.addView(composer,
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            val sendChip = createButton(app, "Send", true, ActionAdapter(6, sendAction))
            val chipParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            chipParams.leftMargin = dpToPx(8f)
            composerRow.addView(sendChip, chipParams)
            val rowParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            rowParams.topMargin = dpToPx(14f)
            panel.addView(composerRow, rowParams)
        }

        val buttons = LinearLayout(app)
        buttons.orientation = LinearLayout.HORIZONTAL
        buttons.gravity = Gravity.CENTER
        val bp = StepFactory(13)
        if (overlayMode == "popup") {
            buttons.addView(createButton(app, "Type", false, ModeSwitchAction(app, 1)), bp.create() as ViewGroup.LayoutParams)
        } else {
            buttons.addView(createButton(app, "Hide keyboard", false, ModeSwitchAction(app, 2)), bp.create() as ViewGroup.LayoutParams)
        }
        val mute = createButton(app, "Mute", false, StepFactory(10))
        muteButton = mute
        buttons.addView(mute, bp.create() as ViewGroup.LayoutParams)
        buttons.addView(createButton(app, "Open", false, StepFactory(11)), bp.create() as ViewGroup.LayoutParams)
        buttons.addView(createButton(app, "Small", false, ModeSwitchAction(app, 0)), bp.create() as ViewGroup.LayoutParams)
        buttons.addView(createButton(app, "End", true, StepFactory(12)), bp.create() as ViewGroup.LayoutParams)
        val buttonsParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        buttonsParams.topMargin = dpToPx(14f)
        panel.addView(buttons, buttonsParams)

        val sideMargin = dpToPx(10f)
        val bottomMargin = dpToPx(14f)
        val panelParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        panelParams.setMargins(sideMargin, 0, sideMargin, bottomMargin)
        root.addView(panel, panelParams)
        }

        // Start values are set before addView, so the first drawn frame is already transparent.
        // Popup and sheet also slide up 36dp while fading in.
        if (isFreshShow) {
            root.alpha = 0f
            if (overlayMode != "orb") root.translationY = dpToPx(36f).toFloat()
            root.animate().alpha(1f).translationY(0f).setInterpolator(
                DecelerateInterpolator(2f)).setDuration(320).start()
        }

        windowManager!!.addView(root, params)
        orbView?.let {
            // Resets the pulse clock on every build, including mode switches.
            it.start = System.currentTimeMillis()
            it.postInvalidateOnAnimation()
        }
        if (overlayMode == "sheet") {
            // The 150ms delay gives the just-added window time to attach and take focus before the
            // field requests the keyboard.
            inputField?.postDelayed(FocusTask(app, 1), 150)
        }
        return true
    }

    @JvmStatic
    fun createButton(
        context: Context, label: String, primary: Boolean, action: () -> Any?
    ): TextView {
        val button = TextView(context)
        button.text = label
        button.setTextColor(if (primary) 0xFF17150F.toInt() else 0xFFF4F0E7.toInt())
        button.textSize = 14.5f
        button.typeface = try {
            Typeface.createFromAsset(context.assets,
                "flutter_assets/assets/fonts/Geist-Medium.ttf")
        } catch (e: Exception) { Typeface.DEFAULT }
        button.gravity = Gravity.CENTER
        button.setPadding(dpToPx(14f), dpToPx(9f), dpToPx(14f), dpToPx(9f))
        val rounded = GradientDrawable()
        rounded.cornerRadius = dpToPx(20f).toFloat()
        if (primary) {
            rounded.setColor(0xFFF4F0E7.toInt())
        } else {
            rounded.setColor(Color.TRANSPARENT)
            rounded.setStroke(dpToPx(1f), 0x33F4F0E7)
        }
        button.background = rounded
        button.setOnClickListener(ClickHandler(0, action))
        return button
    }

    @Volatile @JvmField var overlayDismissing = false

    @JvmStatic
    fun updateOverlayState(
        title: String, level: Float,
        body: String, subtitle: String, muted: Boolean, thinking: Boolean
    ) {
        orbView?.level = level
        orbView?.thinking = thinking
        orbView?.muted = muted
        // titleText is updated together with the view so the next rebuild shows the same title.
        if (title != titleText) {
            titleText = title
            titleView?.text = title
        }
        // An empty body leaves the previous text in place instead of clearing it.
        if (body.isNotEmpty()) bodyView?.text = body
        subtitleView?.text = subtitle
        // An empty subtitle collapses its row so it takes no space.
        subtitleView?.visibility = if (subtitle.isEmpty()) View.GONE else View.VISIBLE
        muteButton?.text = if (muted) "Unmute" else "Mute"
    }

    @JvmStatic
    fun hideOverlay() {
        // Cleared at once, even though the view stays attached for the 200ms fade.
        overlayShowing = false
        // With no view attached, only the showing flag changes.
        val current = overlayView ?: return
        // While this is true, showOverlay rebuilds rather than reusing the fading view.
        overlayDismissing = true
        current.animate()
            .alpha(0f)
            .translationY(if (overlayMode != "orb") dpToPx(30f).toFloat() else 0f)
            .setDuration(200)
            .withEndAction(RemoveOverlayTask(current, 0))
            .start()
    }

    @JvmStatic
    fun sendOverlayMessage(action: String, text: String?) {
        val event = HashMap<String, Any?>()
        event["action"] = action
        if (text != null) event["text"] = text
        EventBus.send("overlay", event)
    }

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun initFlutterEngine(context: Context): p9.c_2 {
        if (m.i.n == null) {
            m.i.n = m.i(9)
        }
        // A cached engine is returned as is. None of the channel setup below runs twice for it.
        val cached = (m.i.n.m_3 as HashMap<*, *>)["telesia_main"] as p9.c_2?
        if (cached != null) return cached
        val engine = p9.c_2(context.applicationContext)
        EventBus.appContext = context.applicationContext
        EventBus.ready = false
        val executor = engine.c
        val systemMessenger = executor.q as j7.i
        val messenger = executor.q as j7.i
        val systemChannel = z9.q_2(systemMessenger, "telesia/system")
        EventBus.channel = systemChannel
        systemChannel.c(DispatchHandler(24, systemChannel))
        val updateContext = context.applicationContext.applicationContext
        val updateChannel = z9.q_2(messenger, "telesia/update")
        UpdateChannel.channel = updateChannel
        // The lifecycle listener is registered once per process, however many engines are created.
        if (!UpdateChannel.lifecycleRegistered) {
            val application = updateContext as? Application
            if (application != null) {
                UpdateChannel.lifecycleRegistered = true
                application.registerActivityLifecycleCallbacks(LifecycleListener())
            }
        }
        updateChannel.c(UpdateChannelHandler(updateContext, 0))
        val nativeContext = context.applicationContext.applicationContext
        z9.q_2(messenger, "telesia/native").c(UpdateChannelHandler(nativeContext, 1))
        val loader = a8.h_2.C().m_3 as d2.p_2
        if (!loader.b) {
            throw AssertionError("DartEntrypoints can only be created once a FlutterEngine is created.")
        }
        val bundlePath = (loader.e as t3.b_2).n as String
        // The Dart entrypoint starts only after all channels have handlers, so calls made during
        // Dart startup are answered.
        executor.g(q9.a_2(bundlePath, "main"), null)
        if (m.i.n == null) {
            m.i.n = m.i(9)
        }
        (m.i.n.m_3 as HashMap<String, Any>)["telesia_main"] = engine
        return engine
    }

    @JvmStatic
    fun toLongOr(default: Long, value: Any?): Long =
        when (value) {
            is Int -> value.toLong()
            is Long -> value
            is Double -> value.toLong()
            is String -> value.toLongOrNull() ?: default
            else -> default
        }

    @JvmStatic
    fun boxSuccess(v: Any?): Any = Result.success(v)

    @JvmStatic
    fun boxFailure(e: Throwable): Any = Result.failure<Any?>(e)

    @JvmStatic
    fun setWakeSensitivity(sensitivity: Float) {
        WakeService.sensitivity = sensitivity
    }

    @JvmStatic
    fun showTaskStatus(context: Context, line: String) {
        // Stored first so both the running-service path and a fresh start see the new line.
        TaskService.statusLine = line
        val service = TaskService.instance
        if (TaskService.running && service != null) {
            try {
                val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Reuses id 7201 so the service's notification is replaced in place, not
                // duplicated.
                manager.notify(7201, service.buildNotification())
            } catch (e: Exception) {}
            service.onStatusUpdated()
            return
        }
        val intent = Intent(context, TaskService::class.java)
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                PlatformApi.startForegroundService(context, intent)
                return
            }
            context.startService(intent)
        } catch (e: Exception) {
            Log.w("NimbusTask", "could not start the keep-alive service: $e")
        }
    }

    @JvmStatic
    fun startWakeWord(context: Context, model: String, sensitivity: Float, screenOff: Boolean) {
        val editor = context.getSharedPreferences("telesia_wake", 0).edit()
        // An empty model keeps the model saved earlier.
        if (model.isNotEmpty()) {
            editor.putString("model", model)
        }
        // The enabled flag persists, so isWakeEnabled reports true until stopWakeWord clears it.
        editor.putFloat("sens", sensitivity).putBoolean("screenOff", screenOff).putBoolean("enabled", true).apply()
        WakeService.sensitivity = sensitivity
        WakeService.pausedForLive = false
        val intent = Intent(context, WakeService::class.java)
        if (Build.VERSION.SDK_INT >= 26) {
            PlatformApi.startForegroundService(context, intent)
            return
        }
        context.startService(intent)
    }

    @JvmStatic
    fun deviceStatus(context: Context): String {
        val builder = StringBuilder()
        // A null receiver only returns the sticky battery broadcast. Nothing stays registered.
        val battery = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val level = battery?.getIntExtra("level", -1) ?: -1
        val scale = battery?.getIntExtra("scale", 100) ?: 100
        val plugged = battery?.getIntExtra("plugged", 0) ?: 0
        val charging = plugged != 0
        if (level >= 0) {
            // Example: level 37 on scale 50 prints "Battery 74%".
            builder.append("Battery " + level * 100 / scale + "%" + (if (charging) ", charging" else "") + "\n")
        }
        val fs = StatFs(Environment.getDataDirectory().path)
        // Divides by 2^30, so sizes are in binary gigabytes.
        val freeGb = fs.availableBytes / 1.073741824E9
        val totalGb = fs.totalBytes / 1.073741824E9
        builder.append(String.format("Storage %.1f GB free of %.0f GB\n", freeGb, totalGb))
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = connectivity.getNetworkCapabilities(connectivity.activeNetwork)
        val network = when {
            capabilities == null -> "offline"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "Wi-Fi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile data"
            else -> "online"
        }
        builder.append("Network: $network\n")
        val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val ringer = when (audio.ringerMode) {
            AudioManager.RINGER_MODE_SILENT -> "silent"
            AudioManager.RINGER_MODE_VIBRATE -> "vibrate"
            else -> "normal"
        }
        // Multiplied before dividing so integer division keeps precision. Example: 7 of 15 gives
        // 700 / 15 = 46%. coerceAtLeast(1) guards against a zero maximum.
        val volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC) * 100
        val maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        builder.append("Ringer: $ringer, media volume " + volume / maxVolume.coerceAtLeast(1) + "%\n")
        builder.append("Android " + Build.VERSION.RELEASE + ", " + Build.MANUFACTURER + " " + Build.MODEL)
        return builder.toString()
    }

    @JvmStatic
    fun stopWakeWord(context: Context) {
        context.getSharedPreferences("telesia_wake", 0).edit().putBoolean("enabled", false).apply()
        // Sets and broadcasts "off" before the service has actually stopped.
        setWakeState("off")
        // During a live session the service keeps running. Only listening stops and the wake lock
        // is dropped. Outside one, the service is stopped.
        if (WakeService.inLiveSession) {
            val service = WakeService.instance
            if (service != null) {
                service.stopRequested = true
                WakeService.listening = false
                service.listenThread?.interrupt()
                try {
                    service.wakeLock?.release()
                } catch (e: Exception) {}
                service.refresh()
            }
            return
        }
        context.stopService(Intent(context, WakeService::class.java))
    }

    // Vertical offset that centres the orb on the status bar.
    @JvmStatic
    fun computeOrbY(size: Int): Int {
        val context = appContext
        var statusBar = 0
        if (context != null) {
            // The framework dimen is looked up by name. A missing id or a zero size falls back to
            // 28dp.
            val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (id > 0) {
                try {
                    statusBar = context.resources.getDimensionPixelSize(id)
                } catch (e: Exception) {}
            }
            if (statusBar <= 0) {
                statusBar = dpToPx(28f)
            }
        }
        // Centres the orb on the status bar. Example: a 84px status bar and a 168px orb give (84 -
        // 168) / 2 = -42, so the orb pokes above the top edge. FLAG_LAYOUT_NO_LIMITS allows that.
        // Without appContext the status bar counts as 0, giving -size / 2.
        return (statusBar - size) / 2
    }

    @JvmStatic
    fun showTaskNotification(context: Context, id: Int, title: String, body: String, payload: String, kind: String) {
        // Runs on every notification. It re-deletes legacy channels and recreates the current
        // ones.
        createNotificationChannels(context)
        val prefs = context.getSharedPreferences("telesia_notes", 0)
        if (kind == "paused") {
            // At most one "paused" notice every six hours.
            val pausedAt = prefs.getLong("paused_at", 0L)
            // 21600000 ms is six hours. The timestamp is written only when a notice is actually
            // shown.
            if (System.currentTimeMillis() - pausedAt < 21600000L) {
                return
            }
            prefs.edit().putLong("paused_at", System.currentTimeMillis()).apply()
        }
        val loud = kind == "scheduled" || kind == "attention" || kind == "approval"
        // A blank body falls back to the title. Whitespace runs, newlines included, become one
        // space.
        val source = if (!body.isBlank()) body else title
        var text = Pattern.compile("\\s+").matcher(source).replaceAll(" ").trim()
        if (text.length > 110) {
            // Example: 150 characters become the first 108, trailing spaces trimmed, plus an
            // ellipsis, so at most 109.
            text = text.substring(0, 108).trimEnd() + "\u2026"
        }
        // "approval" goes to the ask channel, "scheduled" and "attention" to the loud agent
        // channel, everything else to the quiet one.
        val channel = if (kind == "approval") "telesia_asks_v3" else if (loud) "telesia_agent_v3" else "telesia_quiet"
        val builder = notificationBuilder(context, channel)
            .setSmallIcon(R.drawable.ic_stat_telesia).setColor(0xFFC2361B.toInt()).setContentTitle(text)
            .setOnlyAlertOnce(true).setAutoCancel(true).setShowWhen(true).setGroup("telesia_tasks")
            .setCategory(Notification.CATEGORY_STATUS).setVisibility(Notification.VISIBILITY_PRIVATE)
            .setContentIntent(openAppIntent(id, context, payload))
        // Shown on a secure lock screen in place of the private content.
        builder.setPublicVersion(notificationBuilder(context, "telesia_agent_v3").setSmallIcon(R.drawable.ic_stat_telesia)
            .setColor(0xFF17150F.toInt()).setContentTitle("Nimbus").setContentText("Something is ready for you.").build())
        val notification = builder.build()
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        try {
            manager.notify(id, notification)
        } catch (e: SecurityException) {}
    }

    @JvmStatic
    fun insertCalendarEvent(
        context: Context, title: String, start: Long, end: Long, allDay: Boolean,
        location: String, notes: String
    ): String {
        val projection = arrayOf("_id", "isPrimary", "calendar_access_level")
        val cursor = context.contentResolver
            .query(CalendarContract.Calendars.CONTENT_URI, projection, "visible = 1", null, null)
        var calendarId: Long? = null
        cursor?.use {
            while (it.moveToNext()) {
                // Only calendars with contributor access or above accept new events.
                if (it.getInt(2) >= 500) {
                    val candidate = it.getLong(0)
                    // A primary calendar wins outright. Otherwise the first writable calendar in
                    // cursor order is used.
                    if (it.getInt(1) == 1) {
                        calendarId = candidate
                        break
                    }
                    if (calendarId == null) {
                        calendarId = candidate
                    }
                }
            }
        }
        val targetId = calendarId ?: return "error:no_calendar"
        val values = ContentValues()
        values.put("calendar_id", targetId)
        values.put("title", title)
        values.put("dtstart", start)
        // An end at or before start becomes a one-hour event.
        values.put("dtend", if (end <= start) 3600000L + start else end)
        values.put("allDay", if (allDay) 1 else 0)
        // The calendar provider expects all-day events to use the UTC time zone.
        values.put("eventTimezone", if (allDay) "UTC" else TimeZone.getDefault().id)
        if (location.isNotEmpty()) {
            values.put("eventLocation", location)
        }
        if (notes.isNotEmpty()) {
            values.put("description", notes)
        }
        val uri = context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, values)
            ?: return "error:insert_failed"
        // On success this returns the new event's row id as text. Failures return strings starting
        // with "error:".
        return uri.lastPathSegment ?: "ok"
    }

    @JvmStatic
    fun notificationBuilder(context: Context, channelId: String): Notification.Builder {
        if (Build.VERSION.SDK_INT >= 26) {
            return PlatformApi.notificationBuilder(context, channelId)
        }
        return Notification.Builder(context)
    }

    @JvmStatic
    fun cancelAlarm(context: Context, id: String) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Extras are ignored when matching PendingIntents, so an empty label still finds the alarm
        // created for this id.
        alarmManager.cancel(createAlarmIntent(context, id, ""))
    }

    @JvmStatic
    fun clearAgentNotifications(context: Context) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                for (notification in manager.activeNotifications) {
                    val channelId = notification.notification.channelId
                    // Only agent and quiet notifications are cleared. Ask notifications stay.
                    if (channelId == "telesia_agent_v3" || channelId == "telesia_quiet") {
                        // The tag must be passed too, or notifications posted with a tag would not
                        // match.
                        manager.cancel(notification.tag, notification.id)
                    }
                }
            }
        } catch (e: Throwable) {}
    }

    @JvmStatic
    fun searchContacts(limit: Int, context: Context, query: String): List<Map<String, Any>> {
        val contacts = LinkedHashMap<Long, MutableMap<String, Any>>()
        val filter = query.trim()
        val uri = if (filter.isEmpty()) ContactsContract.Contacts.CONTENT_URI
            else ContactsContract.Contacts.CONTENT_FILTER_URI.buildUpon().appendPath(filter).build()
        context.contentResolver
            .query(uri, arrayOf("_id", "display_name"), null, null, "display_name ASC")?.use {
                // The limit is clamped to 1..100. The LinkedHashMap keeps the display-name order
                // from the query.
                while (it.moveToNext() && contacts.size < limit.coerceIn(1, 100)) {
                    val contactId = it.getLong(0)
                    val name = it.getString(1) ?: ""
                    contacts[contactId] = mutableMapOf<String, Any>(
                        "name" to name, "phones" to ArrayList<String>(), "emails" to ArrayList<String>())
                }
            }
        // Skips the phone and email queries entirely. An empty id list would also make an invalid
        // IN () clause.
        if (contacts.isEmpty()) {
            return emptyList()
        }
        // Ids are longs read from the provider, so the IN list holds only digits and commas.
        val ids = contacts.keys.joinToString(",")
        context.contentResolver
            .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, arrayOf("contact_id", "data1"),
                "contact_id IN ($ids)", null, null)?.use {
                while (it.moveToNext()) {
                    @Suppress("UNCHECKED_CAST")
                    val phones = contacts[it.getLong(0)]?.get("phones") as? ArrayList<String> ?: continue
                    val phone = it.getString(1)
                    // Exact duplicate strings are skipped. Each contact keeps at most four
                    // numbers.
                    if (phone == null || phones.contains(phone) || phones.size >= 4) continue
                    phones.add(phone)
                }
            }
        context.contentResolver
            .query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, arrayOf("contact_id", "data1"),
                "contact_id IN ($ids)", null, null)?.use {
                while (it.moveToNext()) {
                    @Suppress("UNCHECKED_CAST")
                    val emails = contacts[it.getLong(0)]?.get("emails") as? ArrayList<String> ?: continue
                    val email = it.getString(1)
                    // At most three distinct addresses per contact.
                    if (email == null || emails.contains(email) || emails.size >= 3) continue
                    emails.add(email)
                }
            }
        return contacts.values.toList()
    }

    @JvmStatic
    fun isWakeEnabled(context: Context): Boolean =
        context.getSharedPreferences("telesia_wake", 0).getBoolean("enabled", false)

    @JvmStatic
    fun createNotificationChannels(context: Context) {
        // Channels exist only from API 26. Older releases use the builder without them.
        if (Build.VERSION.SDK_INT < 26) {
            return
        }
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Legacy channels are deleted before the current ones are created. Failures on ids that
        // are already gone are ignored.
        for (id in legacyChannels) {
            try {
                manager.deleteNotificationChannel(id)
            } catch (e: Exception) {}
        }
        PlatformApi.prepareChannel()
        val agentChannel = PlatformApi.newAgentChannel()
        PlatformApi.configureAgentChannel(agentChannel)
        val agentSound = Uri.parse("android.resource://" + context.packageName + "/2131623938")
        val agentAudio = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
        agentChannel.setSound(agentSound, agentAudio)
        PlatformApi.enableChannelVibration(agentChannel)
        // Pattern in milliseconds: no delay, 14 on, 110 off, 22 on.
        agentChannel.vibrationPattern = longArrayOf(0L, 14L, 110L, 22L)
        PlatformApi.finishAlertChannel(agentChannel)
        // Sound and vibration must be set before creation. Once a channel exists, the user's
        // settings for it win over later changes.
        manager.createNotificationChannel(agentChannel)
        PlatformApi.prepareChannel()
        val taskChannel = PlatformApi.newTaskChannel()
        PlatformApi.configureTaskChannel(taskChannel)
        PlatformApi.applySilentDefaults(taskChannel)
        PlatformApi.applyServiceDefaults(taskChannel)
        PlatformApi.applyLowDefaults(taskChannel)
        manager.createNotificationChannel(taskChannel)
        PlatformApi.prepareChannel()
        val wakeChannel = PlatformApi.newWakeChannel()
        PlatformApi.configureWakeChannel(wakeChannel)
        PlatformApi.applySilentDefaults(wakeChannel)
        PlatformApi.applyServiceDefaults(wakeChannel)
        PlatformApi.applyWakeDefaults(wakeChannel)
        manager.createNotificationChannel(wakeChannel)
        PlatformApi.prepareChannel()
        val askChannel = PlatformApi.newAskChannel()
        PlatformApi.configureAskChannel(askChannel)
        val askSound = Uri.parse("android.resource://" + context.packageName + "/2131623939")
        val askAudio = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
        askChannel.setSound(askSound, askAudio)
        PlatformApi.enableChannelVibration(askChannel)
        askChannel.vibrationPattern = longArrayOf(0L, 14L, 110L, 22L)
        PlatformApi.finishAlertChannel(askChannel)
        manager.createNotificationChannel(askChannel)
        PlatformApi.prepareChannel()
        val quietChannel = PlatformApi.newQuietChannel()
        PlatformApi.configureQuietChannel(quietChannel)
        PlatformApi.applyLowDefaults(quietChannel)
        PlatformApi.applySilentDefaults(quietChannel)
        manager.createNotificationChannel(quietChannel)
    }

    @JvmStatic
    fun listCalendarEvents(context: Context, start: Long, days: Int, query: String, limit: Int): ArrayList<Map<String, Any>> {
        val events = ArrayList<Map<String, Any>>()
        // days is clamped to 1..366. Example: 7 days adds 604800000 ms to start.
        val end = days.coerceIn(1, 366) * 86400000L + start
        val builder = CalendarContract.Instances.CONTENT_URI.buildUpon()
        // The Instances table takes the range in its path and expands recurring events into
        // separate rows.
        ContentUris.appendId(builder, start)
        ContentUris.appendId(builder, end)
        val uri = builder.build()
        val projection = arrayOf("event_id", "title", "begin", "end", "allDay", "eventLocation", "description",
            "calendar_displayName")
        val filter = query.trim().lowercase(Locale.ROOT)
        context.contentResolver.query(uri, projection, null, null, "begin ASC")?.use {
            // The limit is clamped to 1..200 and counts only rows that pass the filter.
            while (it.moveToNext() && events.size < limit.coerceIn(1, 200)) {
                val title = it.getString(1) ?: ""
                val place = it.getString(5) ?: ""
                var notes = it.getString(6) ?: ""
                // Case-insensitive match on title, place or notes. An empty query keeps every row.
                if (filter.isNotEmpty() &&
                    !title.lowercase(Locale.ROOT).contains(filter) &&
                    !place.lowercase(Locale.ROOT).contains(filter) &&
                    !notes.lowercase(Locale.ROOT).contains(filter)
                ) {
                    continue
                }
                val eventId = it.getLong(0)
                val begin = it.getLong(2)
                val finish = it.getLong(3)
                val isAllDay = it.getInt(4) == 1
                // Notes longer than 300 characters are cut to 300 plus an ellipsis.
                if (notes.length > 300) {
                    notes = notes.substring(0, 300) + "\u2026"
                }
                val calendar = it.getString(7) ?: ""
                events.add(mapOf("id" to eventId, "title" to title, "start" to begin, "end" to finish,
                    "allDay" to isAllDay, "place" to place, "notes" to notes, "calendar" to calendar))
            }
        }
        return events
    }

    @JvmStatic
    fun showMessageNotification(
        context: Context, id: Int, channelId: String, title: String, body: String, payload: String,
        canReply: Boolean, source: String, ask: Boolean
    ) {
        createNotificationChannels(context)
        var text = body.trim()
        if (text.length > 300) {
            // Long bodies keep 298 characters, trailing space trimmed, plus an ellipsis. The
            // expanded style shows all of that.
            text = text.substring(0, 298).trimEnd() + "\u2026"
        }
        // The collapsed notification shows only the first line.
        val firstBreak = text.indexOf('\n')
        val preview = if (firstBreak > 0) text.substring(0, firstBreak).trim() else text
        var channel = channelId
        // An ask always goes to the ask channel, whatever channelId was passed.
        if (ask) {
            channel = "telesia_asks_v3"
        }
        var name = title
        if (name.isBlank()) {
            name = "Nimbus"
        }
        val builder = notificationBuilder(context, channel).setSmallIcon(R.drawable.ic_stat_telesia)
            .setColor(0xFFC2361B.toInt()).setContentTitle(name).setContentText(preview)
            .setStyle(Notification.BigTextStyle().bigText(text)).setAutoCancel(true).setShowWhen(true)
            .setCategory(Notification.CATEGORY_MESSAGE).setVisibility(Notification.VISIBILITY_PRIVATE)
            .setGroup("telesia_agent").setContentIntent(openAppIntent(id, context, payload))
        // A reply action is added only when there is a payload to send the reply to.
        if (canReply && payload.isNotEmpty()) {
            val input = RemoteInput.Builder("reply_text").setLabel("Reply to $name").build()
            // Inline replies need a mutable intent from Android 12 on.
            val flags = if (Build.VERSION.SDK_INT >= 31)
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            else
                PendingIntent.FLAG_UPDATE_CURRENT
            // Request code 50000 + id keeps the reply intent apart from the content intent, which
            // uses id.
            val reply = PendingIntent.getBroadcast(context, 50000 + id,
                Intent(context, AlarmReceiver::class.java).putExtra("reply_to", payload).putExtra("note", id)
                    .putExtra("name", name), flags)
            val action = Notification.Action.Builder(Icon.createWithResource(context,
                R.drawable.ic_stat_telesia), "Reply", reply).addRemoteInput(input).build()
            builder.addAction(action)
        }
        // The lock-screen copy keeps the sender name but hides the message text.
        builder.setPublicVersion(notificationBuilder(context, channel).setSmallIcon(R.drawable.ic_stat_telesia)
            .setColor(0xFFC2361B.toInt()).setContentTitle(name).setContentText("Something is ready for you.").build())
        val notification = builder.build()
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        try {
            manager.notify(id, notification)
        } catch (e: SecurityException) {}
    }

    @JvmStatic
    fun accessibilityService(): TelesiaA11y? = TelesiaA11y.instance

    @JvmStatic
    fun wakeState(): String = WakeService.state

    /**
     * The Dart side's calls on "telesia/native" and "telesia/system": each function under its own
     * name with its arguments under its parameter names, replying its value (true for none). Other
     * methods go on to handleOpenCodeCall, which returns false for what it does not know.
     */
    @JvmStatic
    fun handleMethodCall(context: Context, call: z9.m_2, result: y9.i): Boolean {
        fun string(key: String, default: String = "") = call.a<Any>(key)?.toString() ?: default
        fun long(key: String, default: Long) = toLongOr(default, call.a<Any>(key))
        fun int(key: String, default: Int) = toLongOr(default.toLong(), call.a<Any>(key)).toInt()
        fun float(key: String, default: Float) = (call.a<Any>(key) as? Number)?.toFloat() ?: default
        fun bool(key: String) = call.a<Any>(key) == true
        val reply: Any? = when (call.a) {
            "showOverlay" -> showOverlay(context, string("mode", "popup"))
            "updateOverlayState" -> updateOverlayState(string("title"), float("level", 0f), string("body"),
                string("subtitle"), bool("muted"), bool("thinking"))
            "hideOverlay" -> hideOverlay()
            "createNotificationChannels" -> createNotificationChannels(context)
            "showTaskNotification" -> showTaskNotification(context, int("id", 0), string("title"), string("body"),
                string("payload"), string("kind"))
            "showMessageNotification" -> showMessageNotification(context, int("id", 0),
                string("channelId", "telesia_agent_v3"), string("title"), string("body"), string("payload"),
                bool("canReply"), string("source"), bool("ask"))
            "clearAgentNotifications" -> clearAgentNotifications(context)
            "scheduleAlarm" -> scheduleAlarm(context, string("id"), long("triggerAt", 0L), string("label"))
            "cancelAlarm" -> cancelAlarm(context, string("id"))
            "showTaskStatus" -> showTaskStatus(context, string("line"))
            "startWakeWord" -> startWakeWord(context, string("model"), float("sensitivity", 0.5f), bool("screenOff"))
            "stopWakeWord" -> stopWakeWord(context)
            "isWakeEnabled" -> isWakeEnabled(context)
            "setWakeSensitivity" -> setWakeSensitivity(float("sensitivity", 0.5f))
            "setLiveSession" -> setLiveSession(context, bool("live"))
            "wakeState" -> wakeState()
            "playWakeChime" -> playWakeChime(context)
            "deviceStatus" -> deviceStatus(context)
            "runDeviceAction" -> runDeviceAction(context, string("action"), string("value"))
            "insertCalendarEvent" -> insertCalendarEvent(context, string("title"), long("start", 0L), long("end", 0L),
                bool("allDay"), string("location"), string("notes"))
            "listCalendarEvents" -> listCalendarEvents(context, long("start", System.currentTimeMillis()),
                int("days", 7), string("query"), int("limit", 50))
            "searchContacts" -> searchContacts(int("limit", 20), context, string("query"))
            "readSms" -> readSms(context, int("limit", 20), string("query"), string("box", "inbox"))
            "mimeTypeFor" -> mimeTypeFor(string("fileName"))
            "searchNotifications" -> OpenCodeServer.searchNotifications(context, int("limit", 20), string("query"),
                string("app"))
            "isNotificationListenerEnabled" -> OpenCodeServer.isNotificationListenerEnabled(context)
            "showBubble" -> BubbleController.show(context, org.json.JSONObject(call.b as Map<*, *>))
            "dismissBubble" -> BubbleController.dismiss()
            "tap", "longPress", "swipe", "setText", "screenshot", "sendWhatsApp" -> {
                // These reply once themselves, when the service has acted.
                val service = accessibilityService()
                when {
                    service == null -> result.error("no_service", "The accessibility service is not connected", null)
                    call.a == "tap" -> service.tap(float("x", 0f), float("y", 0f), result)
                    call.a == "longPress" -> service.longPress(float("x", 0f), float("y", 0f), result)
                    call.a == "swipe" -> service.swipe(float("x1", 0f), float("y1", 0f), float("x2", 0f),
                        float("y2", 0f), long("duration", 300L), result)
                    call.a == "setText" -> service.setText(string("text"), result)
                    call.a == "screenshot" -> service.screenshot(result)
                    else -> service.sendWhatsApp(string("contact"), string("text"), result)
                }
                return true
            }
            else -> return handleOpenCodeCall(context, call, result)
        }
        result.success(if (reply == Unit) true else reply)
        return true
    }

    @JvmStatic
    fun handleOpenCodeCall(context: Context, call: z9.m_2, result: y9.i): Boolean {
        // Returns false for unrecognised methods so the caller can hand them to another handler.
        when (call.a) {
            "ocStart" -> {
                showTaskStatus(context, "Working on your task")
                val baseUrl = call.a<String>("baseUrl") ?: ""
                val token = call.a<String>("token") ?: ""
                val password = call.a<String>("password") ?: ""
                // The port defaults to 4096 when missing or unparsable.
                val port = toLongOr(4096L, call.a<Any>("port")).toInt()
                val cwd = call.a<String>("cwd")
                val skillArgs = call.a<Map<*, *>>("skills") ?: emptyMap<Any, Any>()
                val skillPairs = ArrayList<Pair<String, String>>()
                for (entry in skillArgs.entries) {
                    val key = entry.key as String
                    // Entries whose values are not strings are dropped.
                    val value = entry.value as? String
                    if (value != null) {
                        skillPairs.add(Pair(key, value))
                    }
                }
                val skills = skillPairs.toMap()
                val providerArgs = call.a<List<*>>("providers") ?: emptyList<Any>()
                val providers = ArrayList<Map<String, String>>()
                for (item in providerArgs) {
                    val entries = (item as? Map<*, *>)?.entries
                    val provider = if (entries != null) {
                        val fields = ArrayList<Pair<String, String>>()
                        for (entry in entries) {
                            val key = entry.key
                            val value = entry.value
                            // Only string-to-string fields are kept. Items that are not maps are
                            // skipped.
                            if (key is String && value is String) {
                                fields.add(Pair(key, value))
                            }
                        }
                        fields.toMap()
                    } else {
                        null
                    }
                    if (provider != null) {
                        providers.add(provider)
                    }
                }
                val modelArgs = call.a<List<*>>("models") ?: emptyList<Any>()
                val models = ArrayList<String>()
                for (item in modelArgs) {
                    val model = item as? String
                    if (model != null) {
                        models.add(model)
                    }
                }
                val byokProviders = call.a<String>("byokProviders") ?: ""
                val envArgs = call.a<Map<*, *>>("byokEnv") ?: emptyMap<Any, Any>()
                val envPairs = ArrayList<Pair<String, String>>()
                for (entry in envArgs.entries) {
                    val key = entry.key as String
                    val value = entry.value as? String
                    if (value != null) {
                        envPairs.add(Pair(key, value))
                    }
                }
                val byokEnv = envPairs.toMap()
                val modelOutput = toLongOr(0L, call.a<Any>("modelOutput")).toInt()
                val outputTokenMax = toLongOr(0L, call.a<Any>("outputTokenMax")).toInt()
                // Built on the main looper and handed to the starter together with result.
                val handler = Handler(Looper.getMainLooper())
                val thread = Thread(UpdateDownloadTask(context, baseUrl, token, password, port, cwd, skills, providers,
                    models, byokProviders, byokEnv, modelOutput, outputTokenMax, handler, result))
                // Runs on a new thread. The method returns true before the reply is sent.
                thread.start()
                return true
            }
            "ocToken" -> {
                val baseUrl = call.a<String>("baseUrl")
                // An empty or missing value leaves the stored one unchanged.
                if (baseUrl != null && baseUrl.length > 0) {
                    LaneProxy.laneUrl = baseUrl
                }
                val token = call.a<String>("token")
                if (token != null && token.length > 0) {
                    LaneProxy.token = token
                }
                showTaskStatus(context, "Working on your task")
                result.success(true)
                return true
            }
            "ocStop" -> {
                // Destroy and clear happen under one lock, so a concurrent start or stop sees a
                // consistent state.
                synchronized(OpenCodeServer) {
                    OpenCodeServer.process?.destroy()
                    OpenCodeServer.process = null
                }
                result.success(true)
                return true
            }
            "ocStatus" -> {
                // "Installed" only means the native library file is present.
                val installed = File(context.applicationInfo.nativeLibraryDir, "libopencode.so").exists()
                val process = OpenCodeServer.process
                val running = process != null && process.isAlive
                val port = OpenCodeServer.port
                val log = OpenCodeServer.logBuffer
                // The log buffer is read under its own monitor.
                val tail = synchronized(log) {
                    log.toString().takeLast(4000)
                }
                result.success(mapOf("installed" to installed, "running" to running, "port" to port, "log" to tail))
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun setLiveSession(context: Context, live: Boolean) {
        WakeService.inLiveSession = live
        // Entering live mode starts the service with the "live" action. Start failures are
        // ignored.
        if (live) {
            WakeService.pausedForLive = true
            val intent = Intent(context, WakeService::class.java).setAction("live")
            try {
                if (Build.VERSION.SDK_INT >= 26) {
                    PlatformApi.startForegroundService(context, intent)
                    return
                }
                context.startService(intent)
                return
            } catch (e: Exception) {
                return
            }
        }
        // After a live session, wake listening resumes only if the user left it enabled. Otherwise
        // the service stops.
        if (isWakeEnabled(context)) {
            WakeService.pausedForLive = false
            WakeService.instance?.refresh()
            return
        }
        context.stopService(Intent(context, WakeService::class.java))
    }

    @JvmStatic
    fun mimeTypeFor(fileName: String): String {
        val singleton = MimeTypeMap.getSingleton()
        // No dot gives an empty extension and so application/octet-stream. "Report.PDF" looks up
        // "pdf".
        val extension = fileName.substringAfterLast('.', "").lowercase(Locale.ROOT)
        return singleton.getMimeTypeFromExtension(extension) ?: "application/octet-stream"
    }

    @JvmStatic
    fun setWakeState(state: String) {
        // Repeated states are not broadcast again.
        if (WakeService.state == state) {
            return
        }
        WakeService.state = state
        EventBus.send("wakeState", state)
    }

    @JvmStatic
    fun openAppIntent(requestCode: Int, context: Context, payload: String): PendingIntent {
        val intent = Intent(context, MainActivity::class.java)
        // SINGLE_TOP routes the intent to an existing MainActivity on top instead of stacking a
        // new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("telesia_payload", payload)
        // With FLAG_UPDATE_CURRENT, reusing a request code replaces the payload of the earlier
        // intent.
        return PendingIntent.getActivity(context, requestCode, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    @JvmStatic
    fun createAlarmIntent(context: Context, id: String, label: String): PendingIntent {
        val intent = Intent(context, AlarmReceiver::class.java).putExtra("id", id)
        if (label.isNotEmpty()) {
            intent.putExtra("label", label)
        }
        // The request code is the id's hashCode. With FLAG_UPDATE_CURRENT, scheduling the same id
        // again replaces the earlier alarm, and ids with equal hashCodes share one PendingIntent.
        return PendingIntent.getBroadcast(context, id.hashCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    @JvmStatic
    fun playWakeChime(context: Context) {
        try {
            val resId = context.resources.getIdentifier("telesia_wake", "raw", context.packageName)
            // A missing raw resource means no chime. Any playback error is swallowed.
            if (resId != 0) {
                val player = MediaPlayer()
                player.setAudioAttributes(AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build())
                val descriptor = context.resources.openRawResourceFd(resId)
                player.setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
                // MediaPlayer lets the caller close the descriptor once setDataSource returns.
                descriptor.close()
                player.setVolume(0.8f, 0.8f)
                // The player is released when the chime finishes.
                player.setOnCompletionListener(ReleaseOnCompletionListener())
                player.prepare()
                player.start()
            }
        } catch (e: Exception) {}
    }

    @JvmStatic
    fun readSms(context: Context, limit: Int, query: String, box: String): ArrayList<Map<String, Any>> {
        val messages = ArrayList<Map<String, Any>>()
        // "sent" and "all" select those boxes. Anything else reads the inbox.
        val uri = Uri.parse(if (box == "sent") "content://sms/sent"
            else if (box == "all") "content://sms" else "content://sms/inbox")
        val filter = query.trim().lowercase(Locale.ROOT)
        context.contentResolver
            .query(uri, arrayOf("address", "body", "date", "type", "read"), null, null, "date DESC")?.use {
                val addressColumn = it.getColumnIndex("address")
                val bodyColumn = it.getColumnIndex("body")
                val dateColumn = it.getColumnIndex("date")
                val typeColumn = it.getColumnIndex("type")
                val readColumn = it.getColumnIndex("read")
                var scanned = 0
                // Stops after 3000 rows even when few of them match the filter.
                while (it.moveToNext() && messages.size < limit.coerceIn(1, 200) && scanned < 3000) {
                    scanned++
                    val from = (if (addressColumn >= 0) it.getString(addressColumn) else null) ?: ""
                    var body = ""
                    if (bodyColumn >= 0) {
                        val text = it.getString(bodyColumn)
                        if (text != null) {
                            body = text
                        }
                    }
                    if (filter.isNotEmpty() &&
                        !from.lowercase(Locale.ROOT).contains(filter) &&
                        !body.lowercase(Locale.ROOT).contains(filter)
                    ) {
                        continue
                    }
                    val date = if (dateColumn >= 0) it.getLong(dateColumn) else 0L
                    // Type 2 is the sent-message type in the SMS provider. Columns absent from the
                    // cursor read as false.
                    val sent = typeColumn >= 0 && it.getInt(typeColumn) == 2
                    val read = readColumn >= 0 && it.getInt(readColumn) == 1
                    messages.add(mapOf("from" to from, "body" to body, "date" to date, "sent" to sent, "read" to read))
                }
            }
        return messages
    }

    @JvmStatic
    fun runDeviceAction(context: Context, action: String, value: String): String {
        return try {
            // Any exception from an action becomes a "Could not do that" message instead of
            // propagating.
            when (action) {
                "clipboard_read" -> {
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    var text: String? = null
                    val clip = clipboard.primaryClip
                    if (clip != null && clip.itemCount > 0) {
                        text = clip.getItemAt(0)?.coerceToText(context)?.toString()
                    }
                    // Returns at most 4000 characters.
                    if (text != null && text.length != 0) text.take(4000)
                    else "The clipboard is empty (Android only lets Nimbus read it while Nimbus is open)."
                }
                "ringer" -> {
                    val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    val mode = if (value == "silent") AudioManager.RINGER_MODE_SILENT
                        else if (value == "vibrate") AudioManager.RINGER_MODE_VIBRATE
                        else AudioManager.RINGER_MODE_NORMAL
                    try {
                        // Switching into or out of silent mode without Do Not Disturb access
                        // throws SecurityException. Sound settings are opened instead.
                        audio.ringerMode = mode
                        "Ringer set to " + (if (value.isEmpty()) "normal" else value) + "."
                    } catch (e: SecurityException) {
                        val intent = Intent("android.settings.SOUND_SETTINGS")
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        try {
                            context.startActivity(intent)
                        } catch (e2: Exception) {
                            context.startActivity(Intent("android.settings.SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        }
                        "Android needs Do Not Disturb access for that, so I opened Sound settings."
                    }
                }
                "status" -> deviceStatus(context)
                "volume" -> {
                    val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    val maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                    val digits = StringBuilder()
                    // Only digits are kept, so "75%" gives 75 and "-5" gives 5. A digit string too
                    // long for Int parses as null.
                    for (ch in value) {
                        if (Character.isDigit(ch)) digits.append(ch)
                    }
                    val percent = digits.toString().toIntOrNull()
                    if (percent != null) {
                        val clamped = percent.coerceIn(0, 100)
                        // Example: a maximum of 15 at 60% sets index 9, since 15 * 60 / 100.0 =
                        // 9.0.
                        audio.setStreamVolume(AudioManager.STREAM_MUSIC, (maxVolume * clamped / 100.0).toInt(),
                            AudioManager.FLAG_SHOW_UI)
                        "Media volume set to $clamped%."
                    } else {
                        "Give a volume from 0 to 100."
                    }
                }
                "open_settings" -> {
                    val settingsAction = when (value) {
                        "storage" -> "android.settings.INTERNAL_STORAGE_SETTINGS"
                        "language" -> "android.settings.LOCALE_SETTINGS"
                        "mobile_data" -> "android.settings.DATA_ROAMING_SETTINGS"
                        "airplane" -> "android.settings.AIRPLANE_MODE_SETTINGS"
                        "battery" -> "android.intent.action.POWER_USAGE_SUMMARY"
                        "dnd" -> "android.settings.ZEN_MODE_PRIORITY_SETTINGS"
                        "nfc" -> "android.settings.NFC_SETTINGS"
                        "apps" -> "android.settings.APPLICATION_SETTINGS"
                        "date" -> "android.settings.DATE_SETTINGS"
                        "wifi" -> "android.settings.WIFI_SETTINGS"
                        "sound" -> "android.settings.SOUND_SETTINGS"
                        "hotspot" -> "android.settings.WIRELESS_SETTINGS"
                        "display" -> "android.settings.DISPLAY_SETTINGS"
                        "location" -> "android.settings.LOCATION_SOURCE_SETTINGS"
                        "bluetooth" -> "android.settings.BLUETOOTH_SETTINGS"
                        else -> "android.settings.SETTINGS"
                    }
                    val intent = Intent(settingsAction)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    try {
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        context.startActivity(Intent("android.settings.SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    }
                    "Opened " + (if (value.isEmpty()) "Settings" else value) + " settings."
                }
                "clipboard_write" -> {
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("Nimbus", value))
                    "Copied to the clipboard."
                }
                "media" -> {
                    val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    val keyCode = when (value) {
                        "previous" -> KeyEvent.KEYCODE_MEDIA_PREVIOUS
                        "next" -> KeyEvent.KEYCODE_MEDIA_NEXT
                        "play" -> KeyEvent.KEYCODE_MEDIA_PLAY
                        "pause" -> KeyEvent.KEYCODE_MEDIA_PAUSE
                        else -> KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                    }
                    val uptimeMillis = SystemClock.uptimeMillis()
                    // Both key-down and key-up are sent, so players see one complete press.
                    audio.dispatchMediaKeyEvent(KeyEvent(uptimeMillis, uptimeMillis, KeyEvent.ACTION_DOWN, keyCode, 0))
                    audio.dispatchMediaKeyEvent(KeyEvent(uptimeMillis, uptimeMillis, KeyEvent.ACTION_UP, keyCode, 0))
                    "Done: " + (if (value.isEmpty()) "play/pause" else value) + "."
                }
                "brightness" -> {
                    if (!Settings.System.canWrite(context)) {
                        val intent = Intent("android.settings.action.MANAGE_WRITE_SETTINGS",
                            Uri.parse("package:" + context.packageName))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                        return "Android needs \"Modify system settings\" for Nimbus first. I opened that screen."
                    }
                    val digits = StringBuilder()
                    for (ch in value) {
                        if (Character.isDigit(ch)) digits.append(ch)
                    }
                    val percent = digits.toString().toIntOrNull()
                    if (percent != null) {
                        val clamped = percent.coerceIn(0, 100)
                        // 0 is manual mode. In automatic mode the written level would not be used
                        // directly.
                        Settings.System.putInt(context.contentResolver, "screen_brightness_mode", 0)
                        // Maps percent onto 0..255, so 50% gives 127.
                        Settings.System.putInt(context.contentResolver, "screen_brightness",
                            (clamped * 255 / 100.0).toInt())
                        "Brightness set to $clamped%."
                    } else {
                        "Give a brightness from 0 to 100."
                    }
                }
                "flashlight_on", "flashlight_off" -> {
                    val camera = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
                    val cameraIds = camera.cameraIdList
                    // Uses the first camera id. If it has no flash, setTorchMode throws and the
                    // outer catch reports it.
                    val cameraId = if (cameraIds.isNotEmpty()) cameraIds[0] else null
                    if (cameraId == null) {
                        "This phone has no flashlight."
                    } else {
                        camera.setTorchMode(cameraId, action == "flashlight_on")
                        if (action == "flashlight_on") "Flashlight on." else "Flashlight off."
                    }
                }
                else -> "Unknown action $action."
            }
        } catch (e: Exception) {
            "Could not do that: " + (e.message ?: e.javaClass.simpleName)
        }
    }
}
