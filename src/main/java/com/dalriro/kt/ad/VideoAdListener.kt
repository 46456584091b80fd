/*
 * Callbacks a rewarded-video controller reports: ready, unavailable, dismissed, rewarded.
 */
package com.dalriro.kt.ad

interface VideoAdListener {
    fun onAdReady()
    fun onAdUnavailable()
    fun onAdDismissed()
    fun onRewardEarned()
}
