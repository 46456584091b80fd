package com.dalriro.kt.floatbox

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dalriro.kt.db.database.BlockNotifyDatabase
import com.dalriro.kt.util.report
import com.dalriro.notificationblocker.MainApplication
import com.dalriro.notifyblocker.R
import com.dalriro.utils.DisplayUtils
import com.dalriro.utils.PackageUtils
import com.dalriro.utils.SharePrefUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The floating bubble over other apps. While listening (the float-box setting on and the overlay
 * permission granted) it shows the app icon with the number of notifications blocked since the
 * list was last seen; a tap opens that list (FloatMsgActivity). It hides again when nothing new
 * was blocked.
 */
class FloatMsgBox private constructor(context: Context) {
    /**
     * Application context, so the singleton holds no activity.
     */
    private val appContext: Context = context.applicationContext
    private val windowManager = appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    /**
     * Main dispatcher because window and view calls belong on the main thread; SupervisorJob keeps
     * one failed update from cancelling later ones.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var listening = false
    private var bubble: View? = null
    /**
     * The badge inside bubble; set when the bubble is built and cleared when it is removed.
     */
    private var countView: TextView? = null

    fun show() = startListening()

    fun hide() = stopListening()

    /**
     * Does nothing while the setting is off or the overlay permission is missing, so callers
     * that start it unconditionally (the service) show no bubble then.
     */
    fun startListening() {
        if (!SharePrefUtils.getInstance().isSettingFloatMsgBox || !isRegistered()) return
        listening = true
        updateView()
    }

    /**
     * With no bubble shown the removal does nothing.
     */
    fun stopListening() {
        listening = false
        removeBubble()
    }

    /**
     * Recounts the blocked notifications since the last visit of the list and shows or removes
     * the bubble to match.
     */
    fun updateView() {
        if (!listening) return
        // Each call starts its own count; when calls overlap, the last one to finish decides what
        // is shown.
        scope.launch {
            val since = SharePrefUtils.getInstance().lastMainHasAppTime
            val count = withContext(Dispatchers.IO) {
                try {
                    // A null count or a failed query counts as zero, which removes the bubble.
                    BlockNotifyDatabase.getInstance(appContext).getBlockNotifyDao().countAfter(since) ?: 0
                } catch (e: Exception) {
                    e.report()
                    0
                }
            }
            // Listening may have stopped while counting.
            if (!listening || !isRegistered()) {
                removeBubble()
            } else if (count > 0) {
                showBubble(count)
            } else {
                removeBubble()
            }
        }
    }

    private fun showBubble(count: Int) {
        // An added bubble is reused; a new one is kept only after addView succeeds, so after a
        // failed add bubble stays null and the next update tries again.
        val view = bubble ?: createBubble().also { view ->
            try {
                windowManager.addView(view, createLayoutParams())
                bubble = view
            } catch (e: Exception) {
                e.report()
                return
            }
        }
        view.visibility = View.VISIBLE
        // Counts above 99 show as 99+ to fit the 20dp badge, so 150 reads 99+.
        countView?.text = if (count > 99) "99+" else count.toString()
    }

    private fun removeBubble() {
        val view = bubble ?: return
        // Fields are cleared before removeView, so even a failed removal leaves no old bubble
        // referenced.
        bubble = null
        countView = null
        try {
            windowManager.removeView(view)
        } catch (e: Exception) {
            e.report()
        }
    }

    private fun createBubble(): View {
        val size = DisplayUtils.dipToPx(48f)
        val badgeSize = DisplayUtils.dipToPx(20f)
        val root = FrameLayout(appContext)
        val icon = ImageView(appContext).apply {
            setImageResource(R.mipmap.ic_launcher)
        }
        root.addView(icon, FrameLayout.LayoutParams(size, size, Gravity.CENTER))
        val badge = TextView(appContext).apply {
            gravity = Gravity.CENTER
            textSize = 10f
            setTextColor(Color.WHITE)
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(0xFFE53935.toInt())
            }
        }
        root.addView(badge, FrameLayout.LayoutParams(badgeSize, badgeSize, Gravity.TOP or Gravity.END))
        countView = badge
        root.setOnClickListener {
            openFloatMsgActivity()
        }
        return root
    }

    private fun createLayoutParams(): WindowManager.LayoutParams {
        // TYPE_PHONE is deprecated, and from Android O overlay windows must use
        // TYPE_APPLICATION_OVERLAY.
        @Suppress("DEPRECATION")
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_PHONE
        }
        // Not focusable, so key input keeps going to the app underneath; the bubble sits at the
        // end edge, vertically centred.
        return WindowManager.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        ).apply {
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
        }
    }

    companion object {
        @Volatile
        private var instance: FloatMsgBox? = null

        fun ensureInitialized(context: Context): FloatMsgBox {
            // Double-checked creation; the first context passed in is used and later ones are
            // ignored.
            return instance ?: synchronized(this) {
                instance ?: FloatMsgBox(context).also { instance = it }
            }
        }

        @JvmStatic
        fun getInstance(): FloatMsgBox = ensureInitialized(MainApplication.application)

        /**
         * The bubble can be registered with the window manager only with the overlay permission.
         */
        fun isRegistered(): Boolean {
            // Before Android M this permission is granted at install, so no check is needed.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                Settings.canDrawOverlays(MainApplication.application)
        }

        /**
         * Answers on the main looper, after the caller has returned. Without the permission it
         * opens the system page that grants it and answers false; the caller can be switched on
         * again once the permission is granted.
         */
        fun whenRegistered(callback: (Boolean) -> Unit) {
            val main = Handler(Looper.getMainLooper())
            if (isRegistered()) {
                main.post { callback(true) }
                return
            }
            val context = MainApplication.application
            // The package URI opens the permission page of this app directly.
            val intent = Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.packageName)
            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            PackageUtils.startApp(context, intent)
            main.post { callback(false) }
        }
    }
}
