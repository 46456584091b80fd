/*
 * Exposes two StateFlows that start at null: block-rule data from one use-case call, and an ad
 * card whose Google id is picked at random from remote config. The rules query runs only while the
 * flow is collected, but ad loading starts when the ViewModel is created.
 */
package com.dalriro.kt.ui.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalriro.kt.ad.AdCard
import com.dalriro.kt.ad.AdParams
import com.dalriro.notificationblocker.MainApplication
import com.dalriro.notifyblocker.R
import com.dalriro.analytics.RemoteConfig
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import result.successOr

class BlockRulesViewModel(private val blockAppsUseCase: BlockRulesUseCase,
                          private val adUseCase: AdUseCase
) : ViewModel() {
    private val resources = MainApplication.getInstance().resources

    val blockRulesFlow: StateFlow<BlockRulesResult?> = flow {
        // Time 0L and count 5 are passed through to dao.topList.
        emit(blockAppsUseCase(BlockRulesParam(0L, 5)).successOr(null))
    }.stateIn(viewModelScope, started = SharingStarted.WhileSubscribed(), null)

    val adFlow: StateFlow<AdCard?>
    init {
        val unitIds = RemoteConfig.getInstance().getAdIds(1)
        // With no remote ids, the Google id becomes an empty string. The 1 in AdParams reaches
        // createAd as adCount.
        val unitId = if (unitIds.isEmpty()) null else unitIds.random()

        val googleAdId = unitId ?: ""
        val facebookAdId = resources.getString(R.string.facebook_main_card_ad)
        adFlow = adUseCase(AdParams(googleAdId, facebookAdId, 1)).map { it.successOr(null) }.stateIn(viewModelScope, SharingStarted.Eagerly,
            null
        )
    }
}
