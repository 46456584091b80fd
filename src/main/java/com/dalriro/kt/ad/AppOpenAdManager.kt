/*
 * Loads and shows one full-screen app-open ad in portrait. loadAd picks a random ID from remote
 * config and fills appOpenAd asynchronously. showAd displays the ad only while it is under four
 * hours old; otherwise it reports completion and may start a reload. Every showAd path calls the
 * listener's onCompleted, either at once or when the ad is dismissed or fails to show. The
 * loading, isShowing and appOpenAd fields are shared between these calls and the SDK callbacks.
 */
package com.dalriro.kt.ad

import android.app.Activity
import android.content.Context
import com.dalriro.analytics.RemoteConfig
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.dalriro.utils.LogUtils
import com.dalriro.utils.SharePrefUtils
import java.util.Date
import kotlin.random.Random
import kotlin.random.nextLong

class AppOpenAdManager {

    private var appOpenAd: AppOpenAd? = null
    private var loading = false
    private var loadedTime: Long = 0
    private var adId: String = ""

    var isShowing = false

    fun loadAd(context: Context) {
        if (loading || isAdAvailable() || !AdManager.shouldShowAd()) return

        var newAdId = adId
        // A fresh ID is picked only when none is held; otherwise the held ID, left by a failed
        // load, is loaded again.
        if (adId.isEmpty()) {
            val ids = RemoteConfig.getInstance().getAdIds(2)
            // An empty ID list leaves adId empty, so the load below is skipped.
            newAdId = if (ids.isNotEmpty()) ids.random() else ""
        }
        adId = newAdId

        if (adId.isEmpty()) return

        // Set before the asynchronous request and cleared in both callbacks, so calls made during
        // the request return early.
        loading = true

        val request = AdRequest.Builder().build()
        AppOpenAd.load(context, adId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                    loading = false
                    loadedTime = Date().time
                    adId = ""
                    LogUtils.logDebug(TAG, "onAdLoaded....")
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    loading = false
                    LogUtils.logDebug(TAG, "loadAdError...." + loadAdError.message)
                }
            }
        )
    }

    fun showAdIfAvailable(activity: Activity) {
        showAd(activity, NoOpShowCompleteListener())
    }

    fun showAd(activity: Activity, listener: AdCompletionListener) {
        if (isShowing || !AdManager.shouldShowAd()) {
            LogUtils.logDebug(TAG, "isShowingAd....")
            // Completion is reported at once when an ad is already on screen or ads are not
            // allowed, so callers never wait on a skipped ad.
            listener.onCompleted()
            return
        }

        if (!isAdAvailable()) {
            LogUtils.logDebug(TAG, "The app open ad is not ready yet.....")
            listener.onCompleted()
            // A reload here is also gated by isTimeToShow's randomized delay since the last shown
            // open ad.
            if (isTimeToShow()) loadAd(activity)
            return
        }

        LogUtils.logDebug(TAG, "it will show ad....")

        appOpenAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                appOpenAd = null
                isShowing = false
                LogUtils.logDebug(TAG, "onAdDismissedFullScreenContent")
                listener.onCompleted()
                if (isTimeToShow()) loadAd(activity)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                appOpenAd = null
                isShowing = false
                LogUtils.logDebug(TAG, "onAdFailedToShowFullScreenContent..." + adError.message)
                listener.onCompleted()
                if (isTimeToShow()) loadAd(activity)
            }

            override fun onAdShowedFullScreenContent() {
                LogUtils.logDebug(TAG, "onAdShowedFullScreenContent")
            }

            override fun onAdClicked() {
                super.onAdClicked()
            }
        }

        // isShowing is set before show, so calls made meanwhile report completion at once; the
        // show time is recorded when show is called, not when the ad appears.
        isShowing = true
        appOpenAd?.show(activity)
        SharePrefUtils.getInstance().recordLastShowOpenAd()
    }

    private fun isAdAvailable(): Boolean {
        return appOpenAd != null && isLoadedWithin(4)
    }

    /**
     * For 4 hours the limit is 14,400,000 ms; loadedTime stays 0 until the first load, while
     * appOpenAd is still null.
     */
    private fun isLoadedWithin(hours: Long): Boolean {
        val diff = Date().time - loadedTime
        return diff < hours * 60 * 60 * 1000
    }

    companion object {
        private const val TAG = "AppOpenAdManager"

        private fun isTimeToShow(): Boolean {
            if (!AdManager.shouldShowAd()) return false

            val lastShowTime = SharePrefUtils.getInstance().lastShowOpenAdTime
            val minMs = RemoteConfig.getInstance().settings.getLong("open_time").toInt() * 3600_000L
            // 24 小时
            val maxMs = 86_400_000L
            val range = LongRange(minMs, maxMs)

            // An open_time above 24 makes the range empty, so no reload is ever due.
            if (range.isEmpty()) return false

            // 随机延迟时间（毫秒）
            val timeToAd = Random.nextLong(range)

            // The delay is drawn again on each call: with open_time 6 the draw falls between 6 and
            // 24 hours, and an elapsed 10 hours passes only when the draw is under 10 hours.
            return System.currentTimeMillis() > lastShowTime + timeToAd
        }
    }
}
