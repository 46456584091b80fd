/*
 * Turns the repository's recent-usage stream for the given input into lists of BlockNotify,
 * converting each row with toNotifyRecord.
 */
package com.dalriro.kt.floatbox

import app.block.BlockNotify
import com.dalriro.kt.db.repository.PackageUsageRepository
import com.dalriro.kt.di.executor.FlowTask
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import model.toNotifyRecord
import result.Result

class FloatUseCase(
    private val repository: PackageUsageRepository,
    dispatcher: CoroutineDispatcher
) : FlowTask<Int, List<BlockNotify>>(dispatcher) {

    override fun execute(input: Int): Flow<Result<List<BlockNotify>>> {
        // Every emission becomes Result.Success, so this mapping never produces a failure result
        // itself.
        return repository.getRecentUsage(input)
            .map { list -> Result.Success(list.map { it.toNotifyRecord() }) }
    }
}
