/*
 * Fills a card from the AdPreloader native pool rather than the network. loadAd takes up to
 * adCount ads; each is wrapped in a template view inside a new card view, marks the card loaded
 * and calls showAd. onAdReady attaches each view that has no parent yet, with an 8dp bottom
 * margin. If the pool returns nothing, loading stays set and nothing is added on that call.
 */
package com.dalriro.kt.ad

import android.view.View
import android.widget.LinearLayout
import com.google.android.ads.nativetemplates.NativeGoogleAdView
import com.google.android.gms.ads.nativead.NativeAd
import com.dalriro.notificationblocker.DebugFlags
import com.dalriro.utils.DisplayUtils
import com.dalriro.utils.LogUtils

class GoogleAdCard(adId: String, autoLoad: Boolean, adCount: Int) : AdCard(adId, autoLoad, adCount) {

    private val adViews = mutableListOf<View>()

    override fun loadAd() {
        loading.compareAndSet(false, true)
        val time = System.currentTimeMillis()
        val list = AdPreloader.takeNativeAds(adCount)
        list.forEach { addNativeAd(it) }
        if (DebugFlags.isDebug()) LogUtils.logDebug("AdCard", "loadAds = " + (System.currentTimeMillis() - time) + " ms")
    }

    private fun addNativeAd(unifiedNativeAd: NativeAd) {
        // 判断两种布局
        val isContent = if (adCount == 1 && isFirstAd) isFirstAd else adViews.size % 2 == 0
        val adView = NativeGoogleAdView(context).apply {
            setAdViewTemplate(isContent)
            setNativeAd(unifiedNativeAd)

        }
        val adCardView = createCardView()
        adCardView.addView(adView)
        // Each added ad marks the card loaded and shows it, so showAd runs once per ad.
        loaded.compareAndSet(false, true)
        loading.compareAndSet(true, false)
        adViews.add(adCardView)
        showAd()
    }

    override fun buildAdView() {}

    override fun onAdReady() {
        val cardLayout = cardLayout ?: return

        // Skipping views that already have a parent stops repeated showAd calls from re-adding
        // them, which addView would reject with an IllegalStateException.
        adViews.filter { it.parent == null }
            .forEach {
                cardLayout.addView(it, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    .apply { bottomMargin = DisplayUtils.dipToPx(8f) })
            }
    }
}

/**
 * Also used by AdPreloader for its debug switch and log tag.
 */
internal val googleDebug = DebugFlags.isDebug()
internal val googleTag = GoogleAdCard::class.java.simpleName
