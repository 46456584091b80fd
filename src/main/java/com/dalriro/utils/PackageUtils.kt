/*
 * Looks up installed apps through the Android PackageManager: labels, icons, version codes,
 * install and system flags, and which packages handle contacts, email, dialing and SMS. One
 * PackageManager, taken from the application context, is fetched lazily and kept in
 * cachedPackageManager. Most lookups go through getApplicationInfo or getPackageInfo, which turn
 * empty names and failed lookups into null, and callers map that null to "", 0, false or a null
 * result. Icons come either directly from ApplicationInfo.loadIcon, drawn onto a bitmap when
 * needed, or from the image loader on the IO dispatcher while the caller blocks. The default-app
 * queries resolve intents and reduce each match to a package name through obtainPackageName,
 * returning an empty list on any throwable.
 */
package com.dalriro.utils

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.os.SystemClock
import android.provider.Telephony
import android.telecom.TelecomManager
import android.text.TextUtils
import image.ImageLoader
import image.ImageSource
import com.dalriro.kt.util.report
import com.dalriro.notificationblocker.DebugFlags
import com.dalriro.notificationblocker.MainApplication
import com.dalriro.notifyblocker.R
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

object PackageUtils {
    /**
     * Read once when the object is initialized, and only startApp uses it; the other methods call
     * DebugFlags.isDebug() each time they run.
     */
    private val debugEnabled = DebugFlags.isDebug()

    /**
     * Filled on the first getPackageManager() call and reused afterwards; nothing clears it.
     */
    private var cachedPackageManager: PackageManager? = null

    fun getAppIconBitmap(pkg: String?): Bitmap? {
        val iconDrawable = getAppIconDrawable(pkg) ?: return null

        var bmp: Bitmap? = null
        // A BitmapDrawable hands back its own bitmap without any redrawing.
        if (iconDrawable is BitmapDrawable) {
            bmp = iconDrawable.bitmap
        } else if (iconDrawable.intrinsicWidth > 0 && iconDrawable.intrinsicHeight > 0) {
            // Adaptive, vector and other drawn icons are drawn onto a bitmap of their own size.
            bmp = Bitmap.createBitmap(
                iconDrawable.intrinsicWidth,
                iconDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bmp)
            iconDrawable.setBounds(0, 0, canvas.width, canvas.height)
            iconDrawable.draw(canvas)
        }

        // A drawable with no intrinsic size, for example one reporting a width of -1, skips both
        // branches, so null is returned.
        return bmp
    }

    fun getAppIconDrawable(pkg: String?): Drawable? {
        val info = getApplicationInfo(pkg) ?: return null

        var icon: Drawable? = null

        // OutOfMemoryError and Resources.NotFoundException are reported and give null; any other
        // throwable from loadIcon propagates to the caller.
        try {
            icon = info.loadIcon(getPackageManager())
        } catch (e: OutOfMemoryError) {
            if (DebugFlags.isDebug()) {
                e.printStackTrace()
            }
            e.report()
        } catch (e: Resources.NotFoundException) {
            e.report()
        }

        return icon
    }

    fun getLaunchIntent(pkg: String?): Intent? {
        // PackageManager returns null here when the package has no launchable activity.
        return getPackageManager()!!.getLaunchIntentForPackage(pkg!!)
    }

    fun getAppLabel(pkg: String?): String {
        // An uninstalled package or a missing label falls back to the name itself, so
        // "com.example.app" comes back unchanged.
        if (pkg.isNullOrEmpty()) return ""

        val info = getApplicationInfo(pkg)

        return info?.loadLabel(getPackageManager()!!)?.toString() ?: pkg.toString()
    }

    fun getApplicationInfo(pkg: String?): ApplicationInfo? {
        if (TextUtils.isEmpty(pkg)) return null

        val pm = getPackageManager()

        var info: ApplicationInfo? = null
        // Every exception, including NameNotFoundException for an uninstalled package, is
        // swallowed, so null means either "not installed" or "lookup failed".
        try {
            info = pm!!.getApplicationInfo(pkg!!, 0)
        } catch (e: Exception) {
            if (DebugFlags.isDebug()) {
                LogUtils.instance.logDebug("PackageUtils", "$e")
            }
        }

        return info
    }

    /**
     * Matches whose package name can't be resolved become "" and are dropped by the filter;
     * getDefaultEmailApp below works the same way with the email category.
     */
    fun Context.getDefaultContactsApp(): List<String> {
        return try {
            val pm = packageManager

            pm.queryIntentActivities(Intent(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_APP_CONTACTS)
            }, 0)
                .asSequence()
                .map { obtainPackageName(it) }
                .filter { it.isNotEmpty() }
                .toList()

        } catch (ignore: Throwable) {
            emptyList()
        }
    }

    fun Context.getDefaultEmailApp(): List<String> {
        return try {
            val pm = packageManager
            pm.queryIntentActivities(Intent(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_APP_EMAIL)
            }, 0)
                .asSequence()
                .map { obtainPackageName(it) }
                .filter { it.isNotEmpty() }
                .toList()

        } catch (ignore: Throwable) {
            emptyList()
        }
    }

    fun Context.getDefaultPhoneApps(): List<String> {
        return try {
            var default: TelecomManager? = null

            // getDefaultDialerPackage exists only from Android M (API 23) on, so on API 21 and 22
            // the service is fetched but the check below still takes the query path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                default = getSystemService(Context.TELECOM_SERVICE) as TelecomManager
            }

            if (default == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                val pm = packageManager
                // Every activity that accepts ACTION_DIAL in the default category is listed, not
                // just one default.
                pm.queryIntentActivities(Intent(Intent.ACTION_DIAL).apply {
                    addCategory(Intent.CATEGORY_DEFAULT)
                }, 0)
                    .asSequence()
                    .map { obtainPackageName(it) }
                    .filter { it.isNotEmpty() }
                    .toList()
            } else {
                listOf(default.getDefaultDialerPackage())
            }
        } catch (ignore: Throwable) {
            emptyList()
        }
    }

    fun Context.getDefaultSmsApps(): List<String> {
        return try {
            val default = Telephony.Sms.getDefaultSmsPackage(this)

            // The system default SMS app wins; only when none is set are the packages that view
            // the mms-sms type listed instead.
            if (default.isNullOrEmpty()) {
                packageManager.queryIntentActivities(Intent(Intent.ACTION_VIEW).apply {
                    addCategory(Intent.CATEGORY_DEFAULT)
                    type = "vnd.android-dir/mms-sms"
                }, 0)
                    .asSequence()
                    .map { obtainPackageName(it) }
                    .filter { it.isNotEmpty() }
                    .toList()
            } else {
                listOf(default)
            }
        } catch (ignore: Throwable) {
            emptyList()
        }
    }

    // The forms other callers use: the object through instance or getInstance(), and the default
    // apps with the Context passed in.
    @get:JvmName("instance")
    val instance: PackageUtils get() = this
    fun getInstance(): PackageUtils = this
    /**
     * JvmName gives Java callers the names defaultPhoneApps and defaultSmsApps.
     */
    @JvmName("defaultPhoneApps")
    fun getDefaultPhoneApps(context: Context): List<String> = context.getDefaultPhoneApps()
    @JvmName("defaultSmsApps")
    fun getDefaultSmsApps(context: Context): List<String> = context.getDefaultSmsApps()
    fun getDefaultEmailApps(context: Context): List<String> = context.getDefaultEmailApp()
    fun getDefaultContactsApps(context: Context): List<String> = context.getDefaultContactsApp()

    /**
     * flag goes to PackageManager.getPackageInfo unchanged; only NameNotFoundException is caught
     * here, whereas getApplicationInfo catches every exception.
     */
    fun getPackageInfo(pkg: String?, flag: Int): PackageInfo? {
        if (TextUtils.isEmpty(pkg)) return null

        val pm = getPackageManager()

        var info: PackageInfo? = null
        try {
            info = pm!!.getPackageInfo(pkg!!, flag)
        } catch (e: PackageManager.NameNotFoundException) {
            if (DebugFlags.isDebug()) {
                LogUtils.instance.logDebug("PackageUtils", "$e")
            }
        }

        return info
    }

    fun getPackageManager(): PackageManager? {
        if (null == cachedPackageManager) {
            // Requires MainApplication to exist before the first lookup from any method here.
            val application = MainApplication.getApplication().applicationContext
            cachedPackageManager = application.packageManager
        }
        return cachedPackageManager
    }

    fun getVersionCode(pkg: String?): Int {
        if (TextUtils.isEmpty(pkg)) return 0

        val info = getPackageInfo(pkg, 0)

        // An empty name and a missing package both give 0, so 0 can't tell them apart from a real
        // version code of 0.
        return info?.versionCode ?: 0
    }

    fun isPackageInstalled(pkg: String?): Boolean {
        return !TextUtils.isEmpty(pkg) && getPackageInfo(pkg, 0) != null
    }

    fun isSystemApp(pkg: String?): Boolean {
        val info = getApplicationInfo(pkg) ?: return false

        // Bit test on the flags: flags 0x81 with FLAG_SYSTEM 0x1 gives 0x1, so true;
        // isUpdatedSystemApp tests 0x80 against the same value and is also true.
        return (info.flags and ApplicationInfo.FLAG_SYSTEM) != 0
    }

    fun isUpdatedSystemApp(pkg: String?): Boolean {
        val info = getApplicationInfo(pkg) ?: return false

        return (info.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
    }

    fun loadAppIcon(pkgName: String, versionCode: Int = 0): Bitmap? {
        // runBlocking holds the calling thread, the main thread included, until the IO work below
        // finishes.
        return runBlocking {
            val startTime = SystemClock.uptimeMillis()
            val res = withContext(Dispatchers.IO) {
                var bitmap: Bitmap? = null
                try {
                    val context = MainApplication.getApplication()
                    // The package name and versionCode are passed together as the ImageSource, and
                    // error() is given the default app icon resource.
                    val target = ImageLoader.with(context)
                        .asBitmap()
                        .load(ImageSource(pkgName, versionCode))
                        .error(R.drawable.app_default_icon)
                        .submit()
                    try {
                        bitmap = target.get()
                    } finally {
                        // Cleared once get() has returned or thrown; clearing releases the target so
                        // the loader can reuse its resources.
                        ImageLoader.with(context).clear(target)
                    }
                } catch (e: InterruptedException) {
                    // Interruption and execution failures are reported and leave bitmap null.
                    e.report()
                } catch (e: ExecutionException) {
                    e.report()
                }
                bitmap
            }
            // The elapsed time covers the dispatcher switch and the whole load; the log also
            // records whether the caller was on the main looper.
            if (DebugFlags.isDebug()) LogUtils.instance.logDebug(
                "PackageUtils",
                "this is ${if (Looper.getMainLooper() == Looper.myLooper()) "is" else "not"} ui thread. spend time = ${SystemClock.uptimeMillis() - startTime} ms"
            )
            res
        }
    }

    fun obtainPackageName(info: ResolveInfo): String {
        // An empty or null resolvePackageName falls through: with "" and activityInfo.packageName
        // "com.example.mail", the result is "com.example.mail"; "" when both are missing.
        return info.resolvePackageName.takeUnless { it.isNullOrEmpty() }
            ?: info.activityInfo?.packageName
            ?: ""
    }

    fun startApp(context: Context?, intent: Intent?): Boolean {
        if (null == context || null == intent) {
            return false
        }

        // Any exception from startActivity, such as ActivityNotFoundException, becomes false
        // rather than propagating.
        return try {
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            if (debugEnabled) {
                LogUtils.instance.logDebug("PackageUtils", "startApp : error !! \n$e")
            }
            false
        }
    }

    fun uninstallPackage(pkgName: String): Boolean {
        if (!TextUtils.isEmpty(pkgName)) {
            val intent = Intent(Intent.ACTION_UNINSTALL_PACKAGE)
            intent.data =
                Uri.parse("package:${pkgName}") // 得到 App 型的 Uri 应该是这样表示:package:com.package.name
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) // 设置启动模式为新任务

            // 判断有没有卸载的 Activity 存在
            if (getPackageManager()!!.resolveActivity(intent, 0) != null) {
                // The activity starts from the application context rather than an activity, which
                // is why the new-task flag is set above.
                MainApplication.getApplication().startActivity(intent)
                return true
            }
        }
        return false
    }
}
