/*
 * Shows one Audience Network native ad in the card. loadAd creates the NativeAd, keeps it in
 * nativeAd and raises loading. On success the listener clears loading, sets loaded and calls
 * showAd; on error it only clears loading. onAdReady renders the kept ad as a 300-height template
 * with the app's button colors into cardLayout.
 */
package com.dalriro.kt.ad

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeAdView
import com.facebook.ads.NativeAdViewAttributes
import com.dalriro.notificationblocker.DebugFlags
import com.dalriro.notifyblocker.R
import com.dalriro.utils.LogUtils

class FacebookAdCard(adId: String, autoLoad: Boolean = false, adCount: Int = 1) : AdCard(adId, autoLoad, adCount) {

    private var nativeAd: NativeAd? = null

    override fun loadAd() {
        nativeAd = NativeAd(context, adId).apply {
            loadAd(buildLoadAdConfig().withAdListener(object : NativeAdListener{
                override fun onAdLoaded(ad: Ad?) {
                    if (facebookDebug) LogUtils.logDebug(facebookTag, "onAdLoaded(): $ad")
                    // Clears loading before marking loaded so showAd sees a finished load.
                    loading.compareAndSet(true, false)
                    loaded.compareAndSet(false, true)
                    showAd()
                }

                override fun onError(ad: Ad?, adError: AdError?) {
                    if (facebookDebug) LogUtils.logDebug(facebookTag, "onError(): ${adError?.errorMessage}")
                    // loaded stays false after an error, so this card never renders anything for
                    // the failed request.
                    loading.compareAndSet(true, false)
                }

                override fun onAdClicked(ad: Ad?) {}
                override fun onLoggingImpression(ad: Ad?) {}
                override fun onMediaDownloaded(ad: Ad?) {}
            }).build())
        }
        // compareAndSet raises the flag only if it is not already set.
        loading.compareAndSet(false, true)
    }

    override fun buildAdView() {

    }

    override fun onAdReady() {
        // Rendered once; a later attach shows the same view again.
        if ((cardLayout?.childCount ?: 0) > 0) return
        val nativeAdAttributes = NativeAdViewAttributes().apply {
            setButtonColor(context.resources.getColor(R.color.a))
            setButtonTextColor(context.resources.getColor(R.color.fp))
        }
        // The ad is rendered with the container's context, and the button colors set above apply
        // to the template.
        val contentView = NativeAdView.render(container?.context, nativeAd, NativeAdView.Type.HEIGHT_300, nativeAdAttributes)
        cardLayout?.addView(contentView)
    }
}

/**
 * Evaluated once per process; both values serve as the debug switch and log tag for this file.
 */
internal val facebookDebug = DebugFlags.isDebug()
internal val facebookTag = FacebookAdCard::class.java.simpleName
