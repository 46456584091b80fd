/*
 * Chooses the card implementation. When AdNetworkConfig.getAdNetwork() returns 2 it builds a
 * FacebookAdCard from facebookAdId, which gets no adCount; otherwise it builds a GoogleAdCard from
 * googleAdId. adsDisabled copies DebugFlags.isDebug once, when the object is initialized.
 */
package com.dalriro.kt.ad

import adnetwork.AdNetworkConfig
import com.dalriro.notificationblocker.DebugFlags

object AdFactory {
    private val adsDisabled: Boolean = DebugFlags.isDebug

    fun isAdsDisabled(): Boolean {
        return adsDisabled
    }

    /**
     * @param adCount  如果是 Google，传给 GoogleAdCard(...) 的第三个参数
     */
    fun createAd(
        googleAdId: String,
        facebookAdId: String,
        autoLoad: Boolean = false,
        adCount: Int = 1
    ): AdCard {
        return if (AdNetworkConfig.getAdNetwork() == 2) {
            FacebookAdCard(facebookAdId, autoLoad)
        } else {
            GoogleAdCard(googleAdId, autoLoad, adCount)
        }
    }
}
