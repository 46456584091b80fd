/*
 * Keeps a small pool of preloaded interstitial ads and shows them only after a randomized time
 * gap. preloadAds starts at most one load per call, using a random unit id from remote config. The
 * load callback moves each loaded ad into loadedAds, while pendingLoads counts requests that are
 * still in flight. showAd first asks shouldShowAd, which combines an AdManager check with a remote
 * interval, then shows and removes the oldest buffered ad. It also stores the show time that the
 * next gate check reads. loadedAds is locked wherever it is touched, because load callbacks and
 * callers share it.
 */
package com.dalriro.kt.ad

import android.annotation.SuppressLint
import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.dalriro.notificationblocker.DebugFlags
import com.dalriro.notificationblocker.MainApplication
import com.dalriro.utils.LogUtils
import com.dalriro.utils.SharePrefUtils
import com.dalriro.analytics.RemoteConfig
import java.util.concurrent.atomic.AtomicInteger

@SuppressLint("StaticFieldLeak")
object InsertAdManager {
    private const val TAG = "InsertAdManager"
    /**
     * Read once when the object is first used; if the list is empty, randomOrNull yields null and
     * loadAd starts nothing.
     */
    private var adUnitIds = RemoteConfig.instance.getAdIds(3)

    /**
     * Loads are made with the application instance, not with an activity passed in by callers.
     */
    private val appContext = MainApplication.getInstance()
    /**
     * Buffer of loaded ads not yet shown, in load order; showAd takes from the front.
     */
    private val loadedAds = ArrayList<InterstitialAd>()
    /**
     * Count of requests started by loadAd whose callback has not fired yet; preloadAds reads it as
     * a cap on in-flight loads.
     */
    private val pendingLoads = AtomicInteger()

    /**
     * Load callback used for every request: each outcome lowers pendingLoads once, matching the
     * single increment in loadAd, and a success also appends the ad to the buffer.
     */
    class InterstitialLoadCallback : InterstitialAdLoadCallback() {
        override fun onAdFailedToLoad(e: LoadAdError) {
            super.onAdFailedToLoad(e)
            pendingLoads.decrementAndGet()
            if (DebugFlags.isDebug()) {
                LogUtils.logDebug(TAG, "onAdFailedToLoad: $pendingLoads -> ${e.message}")
            }
        }

        override fun onAdLoaded(ad: InterstitialAd) {
            super.onAdLoaded(ad)
            pendingLoads.decrementAndGet()
            synchronized(loadedAds) {
                loadedAds.add(ad)
            }
            if (DebugFlags.isDebug()) {
                LogUtils.logDebug(TAG, "onAdLoaded: currcount = $pendingLoads -> ${ad.adUnitId}")
            }
        }
    }

    /**
     * Logs full-screen lifecycle events only; showAd attaches it just when debug logging is on.
     */
    class AdContentCallback : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent()
            if (DebugFlags.isDebug()) {
                LogUtils.logDebug(TAG, "onAdDismissedFullScreenContent")
            }
        }

        override fun onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent()
            if (DebugFlags.isDebug()) {
                LogUtils.logDebug(TAG, "onAdShowedFullScreenContent")
            }
        }

        override fun onAdImpression() {
            super.onAdImpression()
            if (DebugFlags.isDebug()) {
                LogUtils.logDebug(TAG, "onAdImpression")
            }
        }

        override fun onAdClicked() {
            super.onAdClicked()
            if (DebugFlags.isDebug()) {
                LogUtils.logDebug(TAG, "onAdClicked")
            }
        }
    }

    /**
     * Gate for showAd: true only when AdManager allows ads and the random wait after the last
     * recorded show has passed.
     */
    private fun shouldShowAd() : Boolean {
        if (!AdManager.shouldShowAd()) {//新用户冷却时间
            if (DebugFlags.isDebug()) {
                LogUtils.logDebug(TAG, "新用户冷却时间")
            }
            return false
        }

        // The remote value is taken as hours, and the range runs from that many hours to one day
        // in milliseconds, so a value above 24 gives an empty range and no ad.
        val interval = RemoteConfig.instance.settings.getLong("ad_interval_time").toInt()
        val range = LongRange(interval * 3600L * 1000, 24 * 60 * 60 * 1000L)
        if (range.isEmpty()) {
            return false
        }

        val lastAppShowInsertAdTime = SharePrefUtils.getInstance2().lastAppShowInsertAdTime
        // A new wait is drawn on every call; for example, an interval of 6 gives a value between
        // 21,600,000 and 86,400,000 ms, so the required gap varies from 6 to 24 hours between
        // checks.
        val insertAdInterval = range.random()
        // A stored time of 0 means no show has been recorded yet, so the gap never blocks the
        // first ad.
        if (lastAppShowInsertAdTime != 0L && System.currentTimeMillis() <= lastAppShowInsertAdTime + insertAdInterval) {
            if (DebugFlags.isDebug()) {
                LogUtils.logDebug(TAG, "还没到时间")
            }
            return false
        }

        if (DebugFlags.isDebug()) {
            LogUtils.logDebug(TAG, "可以展示插页广告")
        }
        return true
    }

    /**
     * Starts one interstitial request on a randomly chosen unit id; with no usable id it returns
     * before pendingLoads is raised.
     */
    private fun loadAd() {
        val requestBuilder = AdRequest.Builder()
        val adUnitId = adUnitIds.randomOrNull() ?: ""
        if (adUnitId.isEmpty()) {
            return
        }
        // Incremented after the unit id check, only for a request whose callback lowers it again.
        pendingLoads.incrementAndGet()
        InterstitialAd.load(appContext, adUnitId, requestBuilder.build(), InterstitialLoadCallback())
    }

    /**
     * Starts at most one new request per call, and skips it when five ads are already buffered or
     * seven requests are pending.
     */
    fun preloadAds() {
        synchronized(loadedAds) {
            if (loadedAds.size >= 5) {
                if (DebugFlags.isDebug()) {
                    LogUtils.logDebug(TAG, "待展示的广告已达5")
                }
                return
            }
        }
        if (pendingLoads.get() == 7) {
            if (DebugFlags.isDebug()) {
                LogUtils.logDebug(TAG, "加载的广告已达7")
            }
            return
        }
        loadAd()
    }

    /**
     * Shows the oldest buffered ad if the gate allows; with an empty buffer nothing is shown and
     * the last show time is left unchanged.
     */
    fun showAd(activity: Activity) {
        if (!shouldShowAd()) {
            return
        }

        synchronized(loadedAds) {
            // The ad shown is removed from loadedAds, so each ad is shown once.
            val ad = loadedAds.firstOrNull()
            if (ad != null) {
                if (DebugFlags.isDebug()) {
                    ad.fullScreenContentCallback = AdContentCallback()
                }
                ad.show(activity)
                loadedAds.remove(ad)
                // This timestamp is what shouldShowAd compares against on the next call.
                SharePrefUtils.getInstance2().lastAppShowInsertAdTime = System.currentTimeMillis()
                if (DebugFlags.isDebug()) {
                    LogUtils.logDebug(TAG, "showAd: ${activity.javaClass.simpleName}")
                }
            } else {
                if (DebugFlags.isDebug()) {
                    LogUtils.logDebug(TAG, "mLoadedAds is Empty")
                }
            }
        }
    }

}
