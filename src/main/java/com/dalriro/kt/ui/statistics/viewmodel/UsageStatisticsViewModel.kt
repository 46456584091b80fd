package com.dalriro.kt.ui.statistics.viewmodel

import androidx.lifecycle.ViewModel
import com.dalriro.kt.ui.home.viewmodel.todayStart
import com.dalriro.notificationblocker.MainApplication
import com.dalriro.utils.CommonApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.mapNotNull
import model.NotifyUsageResult
import model.TimeUsageResult
import result.Results

class UsageStatisticsViewModel(private val combineUsageUseCase: CombineUsageUseCase) : ViewModel() {

    /**
     * Today's screen time and notifications; a failed query emits nothing.
     */
    fun getAllData(): Flow<Pair<TimeUsageResult, NotifyUsageResult>> {
        // The day is fixed when this is called; after midnight call it again for the new day.
        return combineUsageUseCase(todayStart()).mapNotNull { Results.successOr(it, null) }
    }

    /**
     * Whether usage access is granted, read again on every collection.
     */
    val permissionState: Flow<Boolean> = flow {
        // Emits one value and completes.
        emit(CommonApi.hasUsageStatsAccess(MainApplication.application))
    }
}
