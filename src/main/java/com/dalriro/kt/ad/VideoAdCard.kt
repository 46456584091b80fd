/*
 * Handles one rewarded video for a screen and reports each step to the VideoAdListener it reaches
 * through callbackRef. load first takes a pooled ad from AdPreloader. If none is pooled, it
 * requests one here and reports onAdUnavailable when no unit id exists or the load fails. isReady
 * only checks whether rewardedAd is set. showIn displays it; handleReward reports the reward and
 * releases the ad, and dismissal reports onAdDismissed.
 */
package com.dalriro.kt.ad

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.dalriro.notificationblocker.DebugFlags
import com.dalriro.utils.LogUtils
import com.dalriro.analytics.RemoteConfig

class VideoAdCard(activity: Context, listener: VideoAdListener?) : AdController(activity, listener) {

    private var rewardedAd: RewardedAd? = null

    /**
     * Passed as the reward listener to show. It clears the ad reference and full-screen callback
     * after reporting, so isReady turns false and the same ad is not shown again from this card.
     */
    private fun handleReward(rewardItem: RewardItem) {
        callbackRef.get()?.onRewardEarned()
        release()
    }

    override fun release() {
        rewardedAd?.fullScreenContentCallback = null
        rewardedAd = null
    }

    /**
     * A finishing activity or a missing ad makes this a no-op.
     */
    override fun showIn(activity: Activity) {
        if (activity.isFinishing) return
        rewardedAd?.show(activity, this::handleReward)
    }

    override fun isReady(): Boolean = rewardedAd != null

    /**
     * Attached only to ads loaded directly by this card. Only dismissal acts; the other overrides
     * just call super.
     */
    class FullScreenCallback(private val card: VideoAdCard) : FullScreenContentCallback() {
        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            super.onAdFailedToShowFullScreenContent(adError)
        }

        override fun onAdImpression() {
            super.onAdImpression()
        }

        override fun onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent()
        }

        override fun onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent()
            card.callback?.onAdDismissed()
            // Drops the ad after dismissal so isReady turns false until the next load.
            card.release()
        }
    }

    override fun reset() {
    }

    override fun destroy() {
    }

    /**
     * A pooled ad gets an inline callback that reports dismissal without releasing, and onAdReady
     * fires at once. When the pool is empty, takeRewardedAd has already started a pool load, and
     * the branch below requests a separate ad for this card.
     */
    override fun load() {
        rewardedAd = AdPreloader.takeRewardedAd()
        rewardedAd?.apply {
            fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()
                    callbackRef.get()?.onAdDismissed()
                }
            }
            callbackRef.get()?.onAdReady()
        } ?: run {
            val requestBuilder = AdRequest.Builder()
            // takeIf skips random() on an empty list, where it would throw NoSuchElementException.
            val adUnitId = RemoteConfig.instance.adIds(4).takeIf { it.isNotEmpty() }?.random() ?: ""
            if (adUnitId.isEmpty()) {
                callbackRef.get()?.onAdUnavailable()
                return
            }
            RewardedAd.load(context, adUnitId, requestBuilder.build(),
                object : RewardedAdLoadCallback() {
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        super.onAdFailedToLoad(loadAdError)
                        // Clearing the ad keeps isReady false after the failure.
                        rewardedAd = null
                        callbackRef.get()?.onAdUnavailable()
                        if (DebugFlags.isDebug()) {
                            LogUtils.logDebug("VideoAd", "onAdFailedToLoad: code = ${loadAdError.code}, msg = ${loadAdError.message}, error = ${loadAdError.cause?.message}")
                        }
                    }

                    override fun onAdLoaded(ad: RewardedAd) {
                        super.onAdLoaded(ad)
                        if (DebugFlags.isDebug()) {
                            LogUtils.logDebug("VideoAd", "onAdLoaded success")
                        }
                        // The ad is stored before onAdReady so a listener that checks isReady or
                        // shows right away finds it.
                        rewardedAd = ad
                        callback?.onAdReady()
                        ad.fullScreenContentCallback = FullScreenCallback(this@VideoAdCard)
                    }
                })
        }
    }
}
