/*
 * Builds one ad card from the given Google and Facebook ids and ad count, starts its loading, and
 * hands it back as a single successful result in a cold flow.
 */
package com.dalriro.kt.ui.main

import com.dalriro.kt.ad.AdCard
import com.dalriro.kt.ad.AdFactory
import com.dalriro.kt.ad.AdParams
import com.dalriro.kt.di.executor.FlowTask
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import result.Result

class AdUseCase(dispatcher : CoroutineDispatcher) : FlowTask<AdParams, AdCard>(dispatcher) {
    override fun execute(params: AdParams): Flow<Result<AdCard>> {
        return flow {
            AdFactory.createAd(params.googleAdId, params.facebookAdId, false, params.adCount).apply {
                // The card is emitted right after startLoad returns, and the flow completes after
                // this one value.
                startLoad()
                emit(Result.Success(this))
            }
        }
    }
}
