/*
 * Keeps one shared pool of Google native ads and one of rewarded ads, filled in the background and
 * drained by ad cards. preload starts a batch on AppExecutors. Each native ad that arrives is
 * appended under lock, and PreloadListener clears isLoading when the batch succeeds or fails.
 * takeNativeAds hands ads out and starts a five-ad refill when it empties the pool. Rewarded loads
 * are allowed only when a time window has passed since the stored last-show time;
 * RewardedLoadCallback fills the list that takeRewardedAd and isRewardedReady read.
 */
package com.dalriro.kt.ad

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.dalriro.notificationblocker.DebugFlags
import com.dalriro.notificationblocker.MainApplication
import com.dalriro.utils.AppExecutors
import com.dalriro.utils.LogUtils
import com.dalriro.utils.SharePrefUtils
import com.dalriro.analytics.RemoteConfig
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 广告预加载
 */
object AdPreloader {

    private val context = MainApplication.instance
    /**
     * Set only when preload actually starts a batch and cleared by PreloadListener; takeNativeAds
     * reads it so it does not start a second refill while one is running.
     */
    private var isLoading = false
    private val nativeAds = mutableListOf<NativeAd>()
    /**
     * Guards nativeAds and rewardedAds across caller threads and SDK callbacks.
     */
    private val lock = Any()
    private val preloading = AtomicBoolean(false)
    private val rewardedAds = CopyOnWriteArrayList<RewardedAd>()

    /**
     * The default picks a random unit id from RemoteConfig list 1, or "" when that list is empty;
     * an empty id or shouldShowAd returning false skips the load, and isLoading stays unchanged.
     */
    fun preload(adId: String = RemoteConfig.instance.adIds(1).randomOrNull() ?: "", count: Int = 1) {
        if (AdManager.shouldShowAd() && adId.isNotEmpty()) {
            isLoading = true
            AppExecutors.execute {
                loadNativeAd(adId, count)
            }
        }
    }

    private fun loadNativeAd(unitId: String, count: Int) {
        val adLoader = AdLoader.Builder(context, unitId)
            .forNativeAd { onNativeAdLoaded(it) }
            .withAdListener(PreloadListener())
            .build()
        val time = System.currentTimeMillis()
        // One request asks for count ads, and each one that arrives is passed separately to
        // onNativeAdLoaded.
        adLoader.loadAds(AdRequest.Builder().build(), count)
        if (DebugFlags.isDebug()) LogUtils.logDebug(googleTag, "preload: ${System.currentTimeMillis() - time} ms")
    }

    private fun onNativeAdLoaded(unifiedNativeAd: NativeAd) {
        if (googleDebug) LogUtils.logDebug(googleTag, "onUnifiedNativeAdLoaded(): unifiedNativeAd = $unifiedNativeAd")
        synchronized(lock) { nativeAds.add(unifiedNativeAd) }
    }

    private fun isCleanDue(): Boolean {
        val startShowTime = SharePrefUtils.instance.lastMainShowVideoAdTime
        val keepTime = RemoteConfig.instance.settings.getLong("clean_time").toInt()
        // random wait between the configured hours and one day
        val duration = LongRange(keepTime * (60 * 60 * 1000L), 24 * 60 * 60 * 1000L).randomOrNull() ?: return false
        // Example: with clean_time 6, duration is between 21,600,000 and 86,400,000 ms, and it is
        // drawn again on every call, so two calls close together can disagree. With clean_time
        // above 24 the range is empty and the result is false. A stored time of 0 makes it true.
        return startShowTime == 0L || (System.currentTimeMillis() > startShowTime + duration)
    }

    /**
     * Same rule as isCleanDue, but it uses lastShowVideoAdTime and the "home_time" setting.
     */
    private fun isHomeDue(): Boolean {
        val startShowTime = SharePrefUtils.instance.lastShowVideoAdTime
        val keepTime = RemoteConfig.instance.settings.getLong("home_time").toInt()
        val duration = LongRange(keepTime * (60 * 60 * 1000L), 24 * 60 * 60 * 1000L).randomOrNull() ?: return false
        return startShowTime == 0L || (System.currentTimeMillis() > startShowTime + duration)
    }

    /**
     * Returns true only when a pooled ad exists and the chosen window has passed. An ad that is in
     * the pool but not yet due still gives false. The refill runs inside the lock, and
     * loadRewardedAd checks the window again with its own random draw.
     */
    fun isRewardedReady(load: Boolean, clean: Boolean = false): Boolean = synchronized(lock) {
        if (AdManager.shouldShowAd()) {
            val ready = rewardedAds.firstOrNull() != null
            // 没有广告，需要预加载
            if (!ready && load) loadRewardedAd(clean)
            if (clean) {
                if (isCleanDue()) ready else false
            } else if (isHomeDue()) ready else false
        } else {
            false
        }
    }

    fun getNativeAdCount() = nativeAds.size

    /**
     * With 3 pooled ads, count 1 returns the first and leaves 2. Count 3 or more returns all 3,
     * empties the pool and starts preload(count = 5) unless a batch is already loading.
     */
    fun takeNativeAds(count: Int) = synchronized(lock) {
        if (getNativeAdCount() <= count) {
            nativeAds.toList().apply {
                nativeAds.clear()
                if (!isLoading) preload(count = 5)
                else {
                    if (DebugFlags.isDebug()) LogUtils.logDebug("AdCard", "getAds = isLoadingAd = $isLoading")
                }
            }
        } else {
            // toList copies the subList view before removeAll changes the backing list, because
            // removeAll checks each element through the view after the list has changed and would
            // throw ConcurrentModificationException.
            nativeAds.subList(0, count).toList().apply { nativeAds.removeAll(this) }
        }
    }

    /**
     * Returns the first pooled ad or null. When it returns null, it starts a load under the home
     * window so a later call may find one.
     */
    fun takeRewardedAd() = synchronized(lock) {
        // The ad is taken out of the list, so it is handed out (and shown) once.
        rewardedAds.firstOrNull()?.also { rewardedAds.remove(it) }.apply { if (this == null) loadRewardedAd() }
    }

    /**
     * Only load success and failure act here. Both clear isLoading so the next takeNativeAds that
     * empties the pool can refill it.
     */
    class PreloadListener : AdListener() {
        override fun onAdFailedToLoad(error: LoadAdError) {
            super.onAdFailedToLoad(error)
            if (googleDebug) LogUtils.logDebug(googleTag, "onAdFailedToLoad2(): error = $error")
            isLoading = false
        }

        override fun onAdLoaded() {
            super.onAdLoaded()
            if (googleDebug) LogUtils.logDebug(googleTag, "onAdLoaded2():")
            isLoading = false
        }

        override fun onAdClosed() {
            super.onAdClosed()
        }

        override fun onAdOpened() {
            super.onAdOpened()
        }

        override fun onAdClicked() {
            super.onAdClicked()
        }
    }

    /**
     * clean selects the clean window, otherwise the home window applies. The unit comes at random
     * from RemoteConfig list 4, and an empty list means no request is made.
     */
    fun loadRewardedAd(clean: Boolean = false) {
        if (AdManager.shouldShowAd() && (if (clean) isCleanDue() else isHomeDue())) {
            val requestBuilder = AdRequest.Builder()
            val adUnitId = RemoteConfig.instance.adIds(4).randomOrNull() ?: ""
            if (adUnitId.isEmpty()) return
            RewardedAd.load(context, adUnitId, requestBuilder.build(), RewardedLoadCallback())
        }
    }

    /**
     * A successful load joins the pool under lock. A failure adds nothing, so the next take or
     * readiness check with load set starts another request.
     */
    class RewardedLoadCallback : RewardedAdLoadCallback() {
        override fun onAdLoaded(rewardedAd: RewardedAd) {
            super.onAdLoaded(rewardedAd)
            synchronized(lock) {
                rewardedAds.add(rewardedAd)
            }
        }

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            super.onAdFailedToLoad(loadAdError)
        }
    }
}
