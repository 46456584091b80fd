/*
 * Gathers stateless helpers the app calls for Android version checks, permission and settings
 * state, and for building or starting system screens. Most methods either read a system service or
 * setting and return a Boolean, or build an Intent that the caller or PackageUtils.startApp
 * starts. Starts use the application context, so those intents carry the new-task flag. Both
 * feedback mail methods append a footer with the device model, API level and a fixed app version.
 * The trailing members are mostly other names that delegate to the earlier ones.
 */
package com.dalriro.utils

import android.annotation.SuppressLint
import android.app.AppOpsManager
import android.app.Notification
import android.app.NotificationManager
import android.app.StatusBarManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.provider.Settings
import android.text.TextUtils
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.FileProvider
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.dalriro.analytics.RemoteConfig
import com.dalriro.kt.util.buildShareText
import com.dalriro.kt.util.copyPathAsync
import com.dalriro.kt.util.report
import com.dalriro.kt.util.resolveFile
import com.dalriro.kt.util.shareFile
import com.dalriro.kt.util.shareText
import com.dalriro.notificationblocker.DebugFlags
import com.dalriro.notificationblocker.MainApplication
import com.dalriro.notifyblocker.R
import com.dalriro.service.NotificationBlockerService
import java.io.File
import java.util.function.Consumer

object CommonApi {
    var token = "REPLACE_WITH_KEY"
        private set

    /**
     * Default callback for requestAddTile when the caller passes none. It only logs the result
     * code, and only while DebugFlags.isDebug is set.
     */
    private fun logTileResult(resultCode: Int?) {
        if (DebugFlags.isDebug) {
            LogUtils.logDebug("CommonAPi", "addTile result = $resultCode")
        }
    }

    fun isDateSettingsAvailable(): Boolean {
        val pm = PackageUtils.getPackageManager()
        // Throws if PackageUtils.getPackageManager() is null. Returns true when at least one
        // activity handles the date settings action.
        val list = pm!!.queryIntentActivities(dateSettingsIntent, 0)
        return list.isNotEmpty()
    }

    fun isOreoOrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    }


    /**
     * Only MODE_ALLOWED counts as access. MODE_DEFAULT, where the permission grant decides,
     * returns false, and so does MODE_IGNORED.
     */
    fun hasUsageStatsAccess(context: Context): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // Below API 29, where unsafeCheckOpRaw does not exist, the op is read with checkOpNoThrow.
        val mode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            appOps.unsafeCheckOpRaw(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName)
        } else {
            appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName)
        }
        return mode == AppOpsManager.MODE_ALLOWED
    }

    /**
     * Builds the body from the caller's text (empty when null), then a footer of device model, API
     * level and a fixed app version between dashed lines. It then starts a send intent addressed
     * to to, with subject as both the mail subject and the chooser title.
     */
    fun sendFeedbackEmail(subject: String?, message: String?, to: String = "feedback@mail.example"): Boolean {
        val context = MainApplication.getApplication()
        val sbInfo = StringBuilder(message ?: "")
        sbInfo.append("\n----------------------------\n")
        sbInfo.append(context.getString(R.string.feedback_device_model, Build.MODEL)).append("\n")
        sbInfo.append(context.getString(R.string.feedback_android_api, Build.VERSION.SDK_INT)).append("\n")
        sbInfo.append(context.getString(R.string.feedback_app_version, "4.7.5")).append("\n")
        sbInfo.append("----------------------------\n")

        var intent = Intent(Intent.ACTION_SEND)
        intent.type = "plain/text"
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, sbInfo.toString())
        val chooser = Intent.createChooser(intent, subject)
        // When the mail package is installed, the send intent goes straight to it. Otherwise the
        // chooser wrapping it is started, so the user can pick any handler.
        if (PackageUtils.isPackageInstalled("com.google.android.gm")) {
            intent.setPackage("com.google.android.gm")
        } else {
            intent = chooser
        }

        // startApp is given the application context, not an activity, so the new-task flag is
        // needed to start an activity from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return PackageUtils.startApp(context, intent)
    }

    /**
     * Feedback to the given address, with the app's name as the subject.
     */
    fun sendMail(to: String, text: String): Boolean {
        // The subject is the app's label as shown to the user.
        val context = MainApplication.application
        return sendFeedbackEmail(context.applicationInfo.loadLabel(context.packageManager).toString(), text, to)
    }

    /**
     * Uses the same body and routing as sendFeedbackEmail, always sent to that method's default
     * address, and adds the file at attachment as a stream named log.txt.
     */
    fun sendFeedbackEmailWithAttachment(subject: String?, message: String?, attachment: String): Boolean {
        val context = MainApplication.getApplication()

        val sbInfo = StringBuilder(message ?: "")
        sbInfo.append("\n----------------------------\n")
        sbInfo.append(context.getString(R.string.feedback_device_model, Build.MODEL)).append("\n")
        sbInfo.append(context.getString(R.string.feedback_android_api, Build.VERSION.SDK_INT)).append("\n")
        sbInfo.append(context.getString(R.string.feedback_app_version, "4.7.5")).append("\n")
        sbInfo.append("----------------------------\n")

        var intent = Intent(Intent.ACTION_SEND)
        intent.type = "plain/text"
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@mail.example"))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, sbInfo.toString())

        try {
            // getUriForFile throws IllegalArgumentException when the file lies outside the roots
            // configured for this provider authority. The exception is reported and the mail still
            // goes out, without an attachment and keeping the plain text type.
            FileProvider.getUriForFile(context, context.packageName + ".fileprovider", File(attachment), "log.txt").also { uri ->
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                // The attachment is not text, so the type is widened to any.
                intent.type = "*/*"
            }
        } catch (e: IllegalArgumentException) {
            e.report()
        }

        val chooser = Intent.createChooser(intent, subject)
        if (PackageUtils.isPackageInstalled("com.google.android.gm")) {
            intent.setPackage("com.google.android.gm")
        } else {
            intent = chooser
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return PackageUtils.startApp(context, intent)
    }

    fun shareUrl() {
        shareText(buildShareText("com.dalriro.notifyblocker"), "")
    }

    /**
     * Copies the installed APK from packageCodePath into the external cache as notify_blocker.apk,
     * overwriting any older copy, and shares it once the asynchronous copy calls back. When there
     * is no external cache dir, nothing happens.
     */
    fun shareFileTo() {
        val context = MainApplication.getApplication()
        val cacheDir = context.externalCacheDir ?: return
        val file: File = cacheDir.resolveFile("notify_blocker.apk")
        val path: String = context.packageCodePath
        val destFile: String = file.absolutePath
        path.copyPathAsync(destFile, overwrite = true) { path: String ->
            val title: String = buildShareText("com.dalriro.notifyblocker")
            // The lambda's path parameter shadows the outer path, so the file shared is the one at
            // the path the copy callback hands in.
            File(path).shareFile(title, "", "")
        }
    }

    /**
     * A getter, so each read builds a fresh intent and callers may change it freely.
     */
    val dateSettingsIntent: Intent
        get() = Intent(Settings.ACTION_DATE_SETTINGS)

    /**
     * Starts the usage access screen only when an activity resolves for it. Returns false when
     * none resolves or startApp fails, and throws if PackageUtils.getPackageManager() is null.
     */
    fun openUsageAccessSettings(context: Context): Boolean {
        var result = false
        val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
        intent.data = Uri.parse("package:com.dalriro.notifyblocker")
        val pm = PackageUtils.getPackageManager()
        if (intent.resolveActivityInfo(pm!!, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            result = PackageUtils.startApp(context, intent)
        }
        return result
    }

    /**
     * Dismissable means neither the ongoing bit nor the no-clear bit is set. Flags 0x22 (ongoing
     * 0x2 plus no-clear 0x20) give false, flags 0x10 (auto-cancel only) give true, and null gives
     * false.
     */
    fun isDismissable(notification: Notification?): Boolean {
        return (notification != null
                && notification.flags and Notification.FLAG_ONGOING_EVENT == 0
                && notification.flags and Notification.FLAG_NO_CLEAR == 0)
    }

    fun areNotificationsEnabled(context: Context): Boolean {
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    fun isApiLevelOreo(): Boolean {
        return Build.VERSION_CODES.O <= Build.VERSION.SDK_INT
    }

    /**
     * Wraps the raw status code in ConnectionResult, so isSuccess is true only for SUCCESS.
     * Missing, disabled or outdated services all give false.
     */
    fun Context.isGooglePlayServicesAvailable(): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val status = ConnectionResult(googleApiAvailability.isGooglePlayServicesAvailable(this))
        return status.isSuccess
    }

    /**
     * True when PackageUtils.getPackageInfo finds the store package.
     */
    fun isPlayStoreInstalled(): Boolean {
        return PackageUtils.getPackageInfo("com.android.vending", PackageManager.GET_ACTIVITIES) != null
    }

    fun openPlayStore() {
        val app = MainApplication.getApplication().applicationContext
        val packageName = app.packageName
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // When the store app is present, it is addressed directly with a market URI. Otherwise a
        // web page for the same package id is opened in whatever handles it.
        if (isPlayStoreInstalled()) {
            intent.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity")
            intent.data = Uri.parse("market://details?id=$packageName")
        } else {
            intent.data = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
        }
        PackageUtils.startApp(app, intent)
    }

    /**
     * With withCheck false, the start is attempted even when nothing handles the action, and the
     * outcome is left to PackageUtils.startApp.
     */
    fun Context.openDateSettings(withCheck: Boolean) {
        if (withCheck && !isDateSettingsAvailable()) {
            return
        }
        PackageUtils.startApp(this, dateSettingsIntent)
    }

    private fun hasNotificationChannels(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    }
    /**
     * When considerBlockedApp is set, checks the app-wide switch first, then checks the channel's
     * importance on API 26 and up, where a channel set to none reads as disabled. Below API 26
     * there are no channels, so the result is true once the app check passes.
     */
    fun Context.isNotificationChannelEnabled(
        considerBlockedApp: Boolean = true,
        channelId: String
    ): Boolean {
        if (considerBlockedApp && !areNotificationsEnabled(this)) return false
        if (hasNotificationChannels()) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE)
                    as NotificationManager
            val channel = notificationManager.getNotificationChannel(channelId)
            return channel.importance != NotificationManager.IMPORTANCE_NONE
        }

        return true
    }
    fun isLollipopOrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    }

    /**
     * Each read builds a new view intent for a fixed web address, flagged for a new task.
     */
    val facebookIntent: Intent
        get() {
            val i = Intent(Intent.ACTION_VIEW)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            i.data = Uri.parse("https://social.example/app")
            return i
        }

    /**
     * On API 33 and up, asks the system to offer adding this tile; on older versions nothing
     * happens and the callback is never called. The callback runs on the main executor, and
     * without one the result is only logged. The raw statusbar service name is why lint's constant
     * check is suppressed.
     */
    @SuppressLint("WrongConstant")
    fun requestAddTile(
            context: Context, componentName: ComponentName, title: CharSequence,
            iconId: Int,
            resultCallback: Consumer<Int?>?
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val statusBarManager: StatusBarManager = context.getSystemService(
                    "statusbar") as StatusBarManager
            val icon = Icon.createWithResource(context, iconId)
            statusBarManager.requestAddTileService(componentName, title, icon,
                    context.mainExecutor,
                    resultCallback ?: Consumer { logTileResult(it) })
        }
    }

    /**
     * An explicit component in the system Settings package. Call isNotificationStationAvailable
     * before starting it.
     */
    val notificationStationIntent: Intent
        get() {
            val i = Intent()
            i.component = ComponentName.unflattenFromString("com.android.settings/com.android.settings.Settings\$NotificationStationActivity")
            return i
        }

    /**
     * True when at least one activity resolves for notificationStationIntent. Throws if the
     * package manager is null.
     */
    val isNotificationStationAvailable: Boolean
        get() {
            val intent: Intent = notificationStationIntent
            val pm = PackageUtils.getPackageManager()
            val list = pm!!.queryIntentActivities(intent, 0)
            return list.isNotEmpty()
        }

    /**
     * Asks the user to exempt this package from battery optimization. Lint flags this action,
     * hence the suppression.
     */
    @SuppressLint("BatteryLife")
    fun getIgnoreBatteryOptimizationIntent(context: Context): Intent {
        val intent = Intent()
        intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
        intent.data = Uri.parse("package:" + context.packageName)
        return intent
    }

    fun collapseStatusBar(context: Context) {
        try {
            // collapsePanels is not public API, so it is reached through reflection
            val statusBarManager = context.getSystemService("statusbar")
            val method = statusBarManager.javaClass.getMethod("collapsePanels")
            method.invoke(statusBarManager)
        } catch (ex: Exception) {
            if (DebugFlags.isDebug) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * From API 30, opens the detail page of this app's listener service and ignores pressBack.
     * Below that, opens the general listener list. When pressBack is true, the flattened component
     * name is added under the fragment-args key, both as a plain extra and inside the
     * show-fragment-args bundle.
     */
    fun getNotificationListenerSettingsIntent(pressBack: Boolean = true): Intent {
        val intent: Intent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            intent = Intent(Settings.ACTION_NOTIFICATION_LISTENER_DETAIL_SETTINGS)
            val componentName = ComponentName("com.dalriro.notifyblocker", NotificationBlockerService::class.java.name)
            val componentNameString = componentName.flattenToString()
            intent.putExtra(Settings.EXTRA_NOTIFICATION_LISTENER_COMPONENT_NAME, componentNameString)
        } else {
            intent = Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
            if (pressBack) {
                val flatComponentName = "com.dalriro.notifyblocker/" + NotificationBlockerService::class.java.name
                val showArgs = ":settings:fragment_args_key"
                val bundle = Bundle()
                bundle.putString(showArgs, flatComponentName)
                intent.putExtra(showArgs, flatComponentName)
                intent.putExtra(":settings:show_fragment_args", bundle)
            }
        }
        return intent
    }

    /**
     * Reads the secure setting that lists enabled listeners as colon-separated flattened component
     * names. True only when one entry parses to this package and NotificationBlockerService's
     * class. For example, a value with two entries, the second being this package, a slash and the
     * service class, splits into two names and the second matches. An empty or missing value gives
     * false.
     */
    val isNotificationListenerEnabled: Boolean
        get() {
            val app = MainApplication.getApplication()
            val ss = Settings.Secure.getString(app.contentResolver, "enabled_notification_listeners")
            if (TextUtils.isEmpty(ss)) {
                if (LogUtils.isDebugEnabled) {
                    LogUtils.logDebug(CommonApi::class.java.simpleName, "NotificationBlockerService switch is off")
                }
                return false
            }
            if (LogUtils.isDebugEnabled) {
                LogUtils.logDebug(CommonApi::class.java.simpleName, ss)
            }
            // A limit of 0 means no limit, so every entry is kept.
            val names = Regex(":").split(ss, 0).toTypedArray()
            val packageName = app.packageName
            val className = NotificationBlockerService::class.java.canonicalName
            for (name in names) {
                // unflattenFromString expands a short class name that starts with a dot into the
                // full name, so both forms match. Malformed entries give null and are skipped.
                val componentName = ComponentName.unflattenFromString(name)
                if (componentName != null
                        && packageName == componentName.packageName
                        && className == componentName.className) {
                    if (LogUtils.isDebugEnabled) {
                        LogUtils.logDebug(CommonApi::class.java.simpleName, "NotificationBlockerService switch is on")
                    }
                    return true
                }
            }
            return false
        }

    /**
     * From API 26, uses the public package extra. On API 21 to 25, uses the app_package and
     * app_uid extras, which need PackageUtils.getApplicationInfo to return non-null or the call
     * throws. Below 21, opens the general app details page. withNewFlag adds the new-task flag for
     * starts from a non-activity context.
     */
    fun getAppNotificationSettingsIntent(pkgName: String, withNewFlag: Boolean = false): Intent {
        val intent = Intent()
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, pkgName)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra("app_package", pkgName)
            intent.putExtra("app_uid", PackageUtils.getApplicationInfo(pkgName)!!.uid)
        } else {
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = Uri.parse("package:$pkgName")
        }
        if (withNewFlag) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return intent
    }

    // The names other callers use for members above.
    fun isNotificationAllowed(context: Context, considerBlockedApp: Boolean, channelId: String): Boolean =
        context.isNotificationChannelEnabled(considerBlockedApp, channelId)
    /**
     * Delegates to openDateSettings, so it opens the system date settings screen.
     */
    fun openAccessibility(context: Context, withCheck: Boolean) = context.openDateSettings(withCheck)
    fun openMarket() = openPlayStore()
    /**
     * Same result as isDismissable.
     */
    fun isDefaultNotify(notification: Notification?): Boolean = isDismissable(notification)
    /**
     * True on API 26 and up.
     */
    fun supportSnooze(): Boolean = isOreoOrLater()

    /**
     * Hidden notifications are snoozed ones, and snoozing needs Android 8.
     */
    fun hideEnable(): Boolean = supportSnooze()

    /**
     * Reads the boolean open_function from the config that RemoteConfig returns.
     */
    fun remoteOpenFunctionEnable(): Boolean =
        RemoteConfig.getInstance().getFirebaseConfig().getBoolean("open_function")

    /**
     * A notification's own priority, sound, vibration and full-screen intent are recorded on
     * every version (from Android 8 the channel may override them).
     */
    fun isAlertInfoEnabled(): Boolean = true

    /**
     * Pairing with a companion device needs Android 8 and the companion device feature.
     */
    fun isSupported(): Boolean = isOreoOrLater() &&
        MainApplication.application.packageManager.hasSystemFeature(PackageManager.FEATURE_COMPANION_DEVICE_SETUP)

    /**
     * No new-task flag is added, so a caller starting it from a non-activity context must add one.
     */
    fun getAppDetailsIntent(pkgName: String): Intent =
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$pkgName"))

    /**
     * The key of the whitelist asset: none is shipped, so the list stays empty.
     */
    fun getDesKey(): String = ""
}
