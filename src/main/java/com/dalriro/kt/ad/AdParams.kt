/*
 * Holds both networks' ad unit IDs and an ad count, matching the parameters of AdFactory.createAd.
 */
package com.dalriro.kt.ad

data class AdParams(
    val googleAdId: String,
    val facebookAdId: String,
    val adCount: Int,
)
