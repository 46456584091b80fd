/*
 * Decides from remote config, stored preferences and the clock whether ads may be shown or loaded.
 * shouldShowAd needs a non-debug build, the show_a switch on, no donation, the new-user delay
 * passed and no active no-ad window. shouldLoadAd adds a 10-hour gap since the last app ad of the
 * given kind.
 */
package com.dalriro.kt.ad

import com.dalriro.analytics.RemoteConfig
import com.dalriro.notificationblocker.DebugFlags
import com.dalriro.utils.LogUtils
import com.dalriro.utils.SharePrefUtils

object AdManager {
    /** The remote ad switch alone (show_a). */
    fun shouldShowAdSwitch(): Boolean = RemoteConfig.getInstance().settings.getBoolean("show_a")

    fun shouldShowAd(): Boolean {
        if (DebugFlags.isDebug) return false
        if (!RemoteConfig.getInstance().settings.getBoolean("show_a")) {
            if (DebugFlags.isDebug) LogUtils.logDebug(TAG, "cloud ad switch is off")
            return false
        }

        val isDonated = SharePrefUtils.getInstance().isDonated
        if (isDonated) {
            if (DebugFlags.isDebug) LogUtils.logDebug(TAG,"isDonated : " + isDonated)
            return false
        }

        val firstInstall = SharePrefUtils.getInstance().getFirstInstallTime()
        val delayHours = RemoteConfig.getInstance().settings.getLong("new_user_ad_time")
        // new_user_ad_time is in hours: a value of 24 gives 86,400,000 ms, so ads start one day
        // after first install, and 0 allows them at once.
        if (System.currentTimeMillis() - firstInstall >= delayHours * 3600_000L) {
            val inNoAdWindow = isInNoAdWindow()
            if (DebugFlags.isDebug) LogUtils.logDebug(TAG, "no ads time : $inNoAdWindow")
            return !inNoAdWindow
        }
        if (DebugFlags.isDebug) LogUtils.logDebug(TAG,"new user can not load ad")
        return false
    }

    fun shouldLoadAd(isOpenAd: Boolean): Boolean {
        if (DebugFlags.isDebug) return true
        if (!shouldShowAd()) return false

        val lastTime = SharePrefUtils.getInstance().getLastAppAdTime(isOpenAd)
        // 10 小时
        return (System.currentTimeMillis() - lastTime) >= 36_000_000L
    }

    /**
     * The window covers the 48 hours after the last no-ads time, which VideoAdPlayerDialog records
     * when it grants a reward; the exact boundary counts as inside.
     */
    fun isInNoAdWindow(): Boolean {
        if (DebugFlags.isDebug) return false
        val lastTime = SharePrefUtils.getInstance().getLastNoAdsTime()
        // 48 小时
        return (System.currentTimeMillis() - lastTime) <= 172_800_000L
    }

    private const val TAG = "AdManager"
}
