/*
 * Sets up the app once per process in onCreate. It stores itself in the companion field, registers
 * the activity tracker and then runs initComponents. That setup moves the old theme flags and sets
 * night mode, starts the SDKs through StartUpUtils, applies debug-only Facebook and Mobile Ads
 * settings, records the first install time, creates the main handler and initializes ads and
 * FloatMsgBox. Below Android O it also fixes the blocker service. Every companion accessor returns
 * the same stored instance and throws if called before onCreate has set it.
 */
package com.dalriro.notificationblocker

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import ads.AdInitializer
import android.os.Build
import android.os.Handler
import androidx.appcompat.app.AppCompatDelegate
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.dalriro.billing.BillingClientLifecycle
import com.dalriro.kt.floatbox.FloatMsgBox
import com.dalriro.kt.framework.ActivityTracker
import com.dalriro.kt.util.report
import com.dalriro.service.NotificationBlockerService
import com.dalriro.utils.AppExecutors
import com.dalriro.utils.LogUtils
import com.dalriro.utils.SharePrefUtils
import com.dalriro.utils.ThemeMode
import java.io.IOException

class MainApplication : Hilt_MainApplication() {

  /**
   * Created once in initComponents on the main looper, so getMainHandler throws if it is called
   * before that.
   */
  private var mainHandler: Handler? = null
  private val activityTracker: ActivityTracker = ActivityTracker()

  /**
   * Moves the old separate dark and schedule flags into themeMode. Each old key is removed as it
   * is read, and the dark flag removes both, so this move happens only once and the dark flag
   * wins if both were set.
   */
  private fun applyThemeMode() {
    val prefUtils = SharePrefUtils.instance
    if (prefUtils.isThemeModeDark) {
      prefUtils.removeThemeModeIsDark()
      prefUtils.removeThemeModeScheduleOpen()
      prefUtils.themeMode = ThemeMode.Dark
    } else if (prefUtils.isScheduleOpen) {
      prefUtils.removeThemeModeScheduleOpen()
      prefUtils.themeMode = ThemeMode.SCHEDULE
    }
    // SCHEDULE is turned into a fixed mode from isDarkThemeActive at the moment this runs. For
    // example, active gives MODE_NIGHT_YES; this method does not switch it again later.
    when (prefUtils.themeMode) {
      ThemeMode.Dark -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
      ThemeMode.Light -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
      ThemeMode.SYSTEM -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
      ThemeMode.SCHEDULE -> if (prefUtils.isDarkThemeActive) {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
      } else {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
      }
      else -> {
      }
    }
  }

  private fun initComponents() {
    applyThemeMode()
    StartUpUtils.initAll()

    if (DebugFlags.isDebug) {
      FacebookSdk.setIsDebugEnabled(true)
      FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
    }
    if (DebugFlags.isDebug) {
      val app: MainApplication = this
      // The advertising ID lookup is a blocking Play services call, so it is kept off the main
      // thread.
      AppExecutors.runOnWorkThread { logAdvertisingId(app) }
      // 设置测试设备
      val list = listOf("YOUR_TEST_DEVICE_ID")
      val requestConfiguration = RequestConfiguration.Builder()
        .setTestDeviceIds(list).build()
      MobileAds.setRequestConfiguration(requestConfiguration)
    }
    // Zero means no install time is stored yet. Only the first launch records one, and later
    // launches keep that value.
    if (SharePrefUtils.instance.getFirstInstallTime() == 0L) {
      SharePrefUtils.instance.recordFirstInstall()
    }
    if (mainHandler == null) {
      mainHandler = Handler(mainLooper)
    }

    AdInitializer.init()
    FloatMsgBox.ensureInitialized(this@MainApplication)

    // A debug build rethrows the failure and crashes startup. Otherwise it is reported and the
    // rest of startup goes on.
    try {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        NotificationBlockerService.fixService(this)
      }
    } catch (e: Exception) {
      if (DebugFlags.isDebug) {
        throw e
      } else {
        e.report()
      }
    }
  }

  fun getBillingLifecycle(): BillingClientLifecycle {
    return BillingClientLifecycle.getInstance(this)
  }

  override fun onCreate() {
    super.onCreate()
    // Must be set before initComponents, because StartUpUtils' tasks read
    // MainApplication.application, and app!! throws while this is still null.
    app = this
    activityTracker.register(this)
    val start = System.currentTimeMillis()
    initComponents()
    if (DebugFlags.isDebug) {
      LogUtils.logDebug(
        MainApplication::class.java.simpleName, "init() spend time: " +
          (System.currentTimeMillis() - start) + " ms"
      )
    }
  }

  fun getMainHandler(): Handler {
    return mainHandler!!
  }

  companion object {
    /**
     * Null until onCreate runs; it is the only backing value for application, instance,
     * getInstance and getApplication.
     */
    private var app: MainApplication? = null
    @get:JvmName("application")
    val application: MainApplication
      get() {
        return app!!
      }
    // The other names callers use for the same application.
    @get:JvmName("instance")
    val instance: MainApplication get() = application
    @JvmStatic fun getInstance(): MainApplication = application
    @JvmStatic fun getApplication(): MainApplication = application

    /**
     * Only debug builds call this. Any lookup failure is printed and otherwise ignored.
     */
    private fun logAdvertisingId(app: MainApplication) {
      try {
        val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(app)
        LogUtils.logDebug(
          MainApplication::class.java.simpleName,
          "getAdvertisingIdInfo: aaid = " + adInfo.id
        )
      } catch (e: IOException) {
        e.printStackTrace()
      } catch (e: GooglePlayServicesNotAvailableException) {
        e.printStackTrace()
      } catch (e: GooglePlayServicesRepairableException) {
        e.printStackTrace()
      }
    }
  }
}
