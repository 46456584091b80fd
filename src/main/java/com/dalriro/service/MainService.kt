/*
 * Runs a long-lived Android service that keeps a permanent notification and a floating message box
 * alive, listens for screen and package broadcasts, and acts on action strings sent to it in
 * intents. onCreate shows the notification and registers the two receivers that onDestroy later
 * unregisters. It also starts ad setup and a one-time scan of installed apps on the injected
 * coroutine scope. The scan writes one AppDetail per app through the repository, marking a user
 * app checked unless it is white-listed or is a default app for a common role. onStartCommand
 * dispatches each action, and the companion's start helpers build the intents that reach it.
 */
package com.dalriro.service

import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import android.text.TextUtils
import ads.AdInitializer
import com.dalriro.kt.ad.InsertAdManager
import analytics.Analytics
import com.dalriro.kt.db.repository.AppRepository
import com.dalriro.kt.floatbox.FloatMsgBox
import com.dalriro.kt.ui.locker.DeviceAdminManager
import com.dalriro.kt.ui.locker.launchLocker
import com.dalriro.kt.util.report
import com.dalriro.kt.widget.CleanAppWidget
import com.dalriro.loader.AppBlockUtils
import com.dalriro.notificationblocker.DebugFlags
import com.dalriro.notifyblocker.R
import com.dalriro.receiver.BaseReceiver
import com.dalriro.receiver.PackageReceiver
import com.dalriro.receiver.ScreenReceiver
import com.dalriro.ui.notify.PermanentNotify
import com.dalriro.ui.splash.SplashImageLoader
import com.dalriro.utils.CommonApi
import com.dalriro.utils.LogUtils
import com.dalriro.utils.PackageUtils
import com.dalriro.utils.SharePrefUtils
import com.dalriro.utils.ToastUtils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.AppDetail

@AndroidEntryPoint
class MainService : Hilt_MainService() {

    @Inject
    lateinit var permanentNotify: PermanentNotify

    /**
     * All background work of this service is launched here, so the dispatcher it runs on and when
     * it is cancelled are set by whatever provides this scope, not by this class.
     */
    @Inject
    lateinit var coroutineScope: CoroutineScope

    @Inject
    lateinit var appInfoRepository: AppRepository

    /**
     * Both receivers are assigned only in onCreate and read in onDestroy, so onDestroy depends on
     * onCreate having run first.
     */
    private lateinit var mScreenReceiver: BaseReceiver
    private lateinit var mPkgReceiver: BaseReceiver

    /**
     * Clears notifications through a remote interface, then reports the result to the user in a
     * toast and preloads ads.
     */
    private suspend fun clearNotify() {
        // clearCount stays 0 when no binder is registered under this key, when asInterface gives
        // null, or when the remote call throws.
        val binder = BinderPool.getInstance().queryBinder(1)
        var clearCount = 0
        if (binder != null) {
            val manager = NotificationBlockerManager.NotificationBlockerManagerStub.asInterface(binder)
            if (manager != null) {
                try {
                    clearCount = manager.cancelAllNotify()
                } catch (e: RemoteException) {
                    if (DebugFlags.isDebug()) LogUtils.logDebug(TAG, "" + e)
                }
            }
        }
        // For example, 5 cleared notifications formats R.string.f6 with 5, while 0 cleared,
        // including every failure above, selects R.string.f7.
        val toastText = if (clearCount == 0) getString(R.string.f7) else getString(R.string.f6, clearCount)
        // clearNotify runs inside coroutineScope, whose thread is not known here, so the toast is
        // switched to the main thread.
        withContext(Dispatchers.Main) {
            ToastUtils.makeText(this@MainService, toastText).show()
        }
        InsertAdManager.preloadAds()
        // In debug builds, every clear also logs the current default apps.
        if (DebugFlags.isDebug()) doScanDefaultApps()
    }

    override fun onBind(intent: Intent?): IBinder {
        if (LogUtils.isDebugEnabled()) LogUtils.logError(TAG, "onBind()")
        // Every bind returns the same Binder instance, created when the service object is
        // constructed.
        return binder
    }

    override fun onCreate() {
        // Hilt injects the @Inject fields during super.onCreate(), so this call must come before
        // permanentNotify is used.
        super.onCreate()
        permanentNotify.show(this)
        permanentNotify.lockScreenNotify(true)
        FloatMsgBox.getInstance().startListening()
        if (LogUtils.isDebugEnabled()) LogUtils.logError(TAG, "onCreate()")
        mScreenReceiver = ScreenReceiver()
        mPkgReceiver = PackageReceiver()
        // The one variable is reused for both filters, and each filter is registered with its own
        // receiver.
        var intentFilter = ScreenReceiver.getIntentFilter()
        BaseReceiver.register(this, intentFilter, mScreenReceiver)
        intentFilter = PackageReceiver.getIntentFilter()
        BaseReceiver.register(this, intentFilter, mPkgReceiver)
        // Ad initialisation and the app scan are launched as separate coroutines rather than run
        // in sequence on onCreate's thread.
        coroutineScope.launch {
            AdInitializer.init()
        }
        coroutineScope.launch {
            doScanAllApps()
        }
    }

    /**
     * Seeds the repository once with the white apps, and then with every launchable installed app
     * and its checked state.
     */
    private suspend fun doScanAllApps() {
        // The flag is saved before any insert, so later service starts skip the scan even if this
        // run throws partway through.
        if (SharePrefUtils.getInstance2().isWhiteAppLoaded()) return
        SharePrefUtils.getInstance2().setWhiteAppLoaded(true)

        // This copy is mutable because the default apps found below are added to it before
        // installed apps are classified.
        val whiteApps = AppBlockUtils.getWhiteApps().toMutableSet()
        whiteApps.forEach { pkgName ->
            val app = AppDetail().also {
                it.pkg = pkgName
                it.isSysApp = false
                it.isChecked = false
            }
            // A failed insert for one white app is ignored, and the loop goes on with the next
            // one.
            runCatching {
                appInfoRepository.insertApp(app)
            }
        }

        // Default apps of common categories and roles are treated like white apps and stay unchecked
        val categories = listOf(
                Intent.CATEGORY_APP_BROWSER,
                Intent.CATEGORY_APP_CALCULATOR,
                Intent.CATEGORY_APP_CALENDAR,
                Intent.CATEGORY_APP_CONTACTS,
                Intent.CATEGORY_APP_EMAIL,
                Intent.CATEGORY_APP_GALLERY,
                Intent.CATEGORY_APP_MAPS,
                Intent.CATEGORY_APP_MESSAGING,
                Intent.CATEGORY_APP_MUSIC,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) Intent.CATEGORY_APP_FILES else "",
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Intent.CATEGORY_APP_WEATHER else "",
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Intent.CATEGORY_APP_FITNESS else "",
                Intent.CATEGORY_APP_MARKET,
        ).filter { it.isNotEmpty() }

        // Each category becomes an ACTION_MAIN intent, and the matching activities are reduced to
        // non-empty package names. toSet() drops a package that serves several categories, so each
        // package appears once.
        val defaultApps = categories
                .asSequence()
                .map { category ->
                    Intent(Intent.ACTION_MAIN).also { intent ->
                        intent.addCategory(category)
                    }
                }
                .map { intent ->
                    packageManager.queryIntentActivities(intent, 0)
                            .asSequence()
                            .map(PackageUtils::obtainPackageName)
                            .filter { it.isNotEmpty() }
                            .toList()
                }
                .flatten()
                .toSet()
        // The default phone, SMS, email and contacts apps join the white set too, so they also
        // stay unchecked.
        val phones = PackageUtils.getDefaultPhoneApps(this).toSet()
        val smss = PackageUtils.getDefaultSmsApps(this).toSet()
        val email = PackageUtils.getDefaultEmailApps(this).toSet()
        val contacts = PackageUtils.getDefaultContactsApps(this).toSet()
        whiteApps.addAll(defaultApps)
        whiteApps.addAll(phones)
        whiteApps.addAll(smss)
        whiteApps.addAll(email)
        whiteApps.addAll(contacts)

        // If listing installed apps throws, the list is empty and no installed app is inserted.
        val installedApps = runCatching { AppBlockUtils.getInstalledApps() }.getOrElse { emptyList() }

        // Only packages that have a launch intent are stored, so apps with no launcher entry are
        // skipped.
        installedApps.filter { packageManager.getLaunchIntentForPackage(it.pkgName) != null }
                .forEach { selApp ->
                    val pkgName = selApp.pkgName
                    val app = AppDetail().also {
                        it.pkg = pkgName
                        it.isSysApp = selApp.isSystem
                        // For example, a system app is false whatever the sets hold, a user app
                        // found in whiteApps is false, and any other user app is true.
                        it.isChecked = !selApp.isSystem && !whiteApps.contains(pkgName)
                    }
                    // result falls back to 0L when the insert throws, and it is used only in the
                    // debug log.
                    val result = runCatching {
                        appInfoRepository.insertApp(app)
                    }.getOrDefault(0L)
                    if (DebugFlags.isDebug()) LogUtils.logDebug("MainService", "doScanAllApps : pkgName = $pkgName, checked = ${app.isChecked}, result = $result")
                }
    }

    /**
     * Builds the same category and role lists as doScanAllApps, but pairs each package with its
     * label and only logs them, writing nothing.
     */
    private fun doScanDefaultApps() {
        val categories = listOf(
                Intent.CATEGORY_APP_BROWSER,//default app of Browser
                Intent.CATEGORY_APP_CALCULATOR,//default app of Calculator
                Intent.CATEGORY_APP_CALENDAR,//default app of Calendar
                Intent.CATEGORY_APP_CONTACTS,//default app of Contacts
                Intent.CATEGORY_APP_EMAIL,//default app of Email
                Intent.CATEGORY_APP_GALLERY,//default app of Gallery
                Intent.CATEGORY_APP_MAPS,//default app of Maps
                Intent.CATEGORY_APP_MESSAGING,//default app of Messaging (SMS)
                Intent.CATEGORY_APP_MUSIC,//default app of Music
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) Intent.CATEGORY_APP_FILES else "", //default app of Files
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Intent.CATEGORY_APP_WEATHER else "", //default app of Weather
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Intent.CATEGORY_APP_FITNESS else "", //default app of Fitness
                Intent.CATEGORY_APP_MARKET, //default app of Market
        ).filter { it.isNotEmpty() }

        val pm = packageManager
        val defaultApps = categories
                .asSequence()
                .map { category ->
                    Intent(Intent.ACTION_MAIN).also { intent ->
                        intent.addCategory(category)
                    }
                }
                .map { intent ->
                    intent.categories.first() to pm.queryIntentActivities(intent, 0)
                            .asSequence()
                            .map(PackageUtils::obtainPackageName)
                            .filter { it.isNotEmpty() }
                            .map { PackageUtils.getAppLabel(it) to it }
                            .toList()
                }
                .toList()
        defaultApps.forEach { (category, apps) ->
            LogUtils.logError("DefaultApps", "category: $category, apps = $apps")
        }
        val phones = PackageUtils
                .getDefaultPhoneApps(this)
                .asSequence()
                .map { PackageUtils.getAppLabel(it) to it }
                .toList()
        val smss = PackageUtils
                .getDefaultSmsApps(this)
                .asSequence()
                .map { PackageUtils.getAppLabel(it) to it }
                .toList()
        val email = PackageUtils
                .getDefaultEmailApps(this)
                .asSequence()
                .map { PackageUtils.getAppLabel(it) to it }
                .toList()
        val contacts = PackageUtils
                .getDefaultContactsApps(this)
                .asSequence()
                .map { PackageUtils.getAppLabel(it) to it }
                .toList()
        LogUtils.logError("DefaultApps", "phones: $phones")
        LogUtils.logError("DefaultApps", "smss: $smss")
        LogUtils.logError("DefaultApps", "email: $email")
        LogUtils.logError("DefaultApps", "contacts: $contacts")
    }

    override fun onDestroy() {
        super.onDestroy()
        // This unregisters the same receiver instances that onCreate registered.
        BaseReceiver.unregister(this, mScreenReceiver)
        BaseReceiver.unregister(this, mPkgReceiver)
        // Removes the permanent notification that onCreate showed.
        permanentNotify.cancelNotify(this, -1, true)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (LogUtils.isDebugEnabled()) LogUtils.logError(TAG, "onStartCommand()")
        // A null intent returns START_NOT_STICKY, while every non-null intent returns
        // START_STICKY, whatever its action.
        if (intent == null) return START_NOT_STICKY
        val action = intent.action
        // A null action, or one that matches none of the strings below, does nothing.
        action?.run {
            if ("action_update_permanent_notify" == action) {
                permanentNotify.show(this@MainService)
                FloatMsgBox.getInstance().updateView()
                CleanAppWidget.notifyCleanWidget(this@MainService)
            } else if ("action_clean_notify" == action) {
                // clearNotify suspends, so it is launched on the scope instead of blocking this
                // callback.
                coroutineScope.launch {
                    clearNotify()
                }
            } else if ("action_show_normal_notify" == action) {
                permanentNotify.showNormalNotify(this@MainService)
            } else if ("action_remove_normal_notify" == action) {
                permanentNotify.reset()
            } else if ("action_update_splash_img" == action) {
                SplashImageLoader.loadSplashImage()
            } else if ("action_lock_screen_notify" == action) {
                // When device admin is active the screen is locked at once and an analytics event
                // is logged; otherwise the locker UI is opened.
                if (DeviceAdminManager.isAdminActive()) {
                    DeviceAdminManager.lockNow()
                    Analytics.getInstance().logEvent("locker_click_lock_notify")
                } else {
                    launchLocker(this@MainService)
                }
            } else if ("action_show_lock_screen_notify" == action) {
                // If the intent has no "show" extra, the default is true, which shows the
                // lock-screen notification.
                val show = intent.getBooleanExtra("show", true)
                permanentNotify.lockScreenNotify(show)
            }
        }
        return START_STICKY
    }

    companion object {
        private val TAG: String = MainService::class.java.simpleName

        /**
         * A null context is ignored here and in startMainService, so callers need not check it.
         */
        fun startWithAction(context: Context?, action: String?) {
            // A null context is ignored, and the intent then carries no extras.
            if (context == null) return
            startMainService(context, action, null)
        }

        // The other names callers use for startWithAction (sendAction also passes extras).
        @JvmStatic @JvmOverloads
        fun sendAction(context: Context?, action: String?, extras: Bundle? = null) = startMainService(context, action, extras)
        /**
         * Like start, this simply forwards to startWithAction.
         */
        fun startAction(context: Context?, action: String?) = startWithAction(context, action)
        fun start(context: Context?, action: String?) = startWithAction(context, action)

        /**
         * Builds an explicit intent for this service and starts it, which delivers the action to
         * onStartCommand.
         */
        fun startMainService(context: Context?, action: String?, extras: Bundle?) {
            if (context == null) return

            val msgIntent = Intent(context, MainService::class.java)
            // A null or empty action leaves the intent without one, so onStartCommand only returns
            // START_STICKY.
            if (!TextUtils.isEmpty(action)) msgIntent.action = action
            if (extras != null) msgIntent.putExtras(extras)
            // startService can throw, for example IllegalStateException when background starts are
            // not allowed on Android O and later. The exception is caught and reported, not
            // rethrown to the caller.
            try {
                context.startService(msgIntent)
            } catch (e: Exception) {
                if (DebugFlags.isDebug()) e.printStackTrace()
                report(Exception("$TAG-> startMainService() : $e"))
            }
        }
    }

    /**
     * This is initialised when the service is constructed, before any onBind call can read it.
     */
    private val binder: Binder = BinderPool.Stub()

}
