/*
 * Pairs notification usage and time usage for one time value into a single Flow, and leaves to
 * subclasses how each list becomes a result. FlowTask.invoke then wraps it with error handling and
 * the dispatcher.
 */
package com.dalriro.kt.db.repository

import com.dalriro.kt.di.executor.FlowTask
import model.NotifyUsage
import model.TimeUsage
import result.Result
import result.Result.Success
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/*
 * Usage flow use case (Flow-based)
 * - Accepts a time (Long params for FlowTask) and returns
 *   Flow<Result<Pair<T, N>>> by combining notify and time repositories.
 */
abstract class UsageFlowUseCase<T, N>(
    private val timeUsageRepository: TimeUsageRepository,
    private val notifyUsageRepository: NotifyUsageRepository,
    dispatcher: CoroutineDispatcher
) : FlowTask<Long, Pair<T, N>>(dispatcher) {

    override fun execute(params: Long): Flow<Result<Pair<T, N>>> {
        // combine emits nothing until both sources have emitted, then rebuilds the pair whenever
        // either one changes. Passing true excludes ongoing notifications.
        return combine(
            notifyUsageRepository.getNotifyUsage(params, true),
            timeUsageRepository.getTimeUsage(params)
        ) { notifyList, timeList ->
            Success(
                buildTimeResult(params, timeList) to buildNotifyResult(notifyList, params)
            )
        }
    }

    abstract fun buildNotifyResult(notifyList: List<NotifyUsage>, params: Long): N
    abstract fun buildTimeResult(params: Long, timeList: List<TimeUsage>): T
}
