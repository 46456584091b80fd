/*
 * Reads the total row count and then a top list from the app-detail DAO, and returns both together
 * in one BlockRulesResult.
 */
package com.dalriro.kt.ui.main

import com.dalriro.kt.di.executor.CoroutinesTask
import app.usage.dao.AppDetailDao
import kotlinx.coroutines.CoroutineDispatcher

class BlockRulesUseCase(private val dao: AppDetailDao, dispatcher : CoroutineDispatcher) :
    CoroutinesTask<BlockRulesParam, BlockRulesResult>(dispatcher) {
    override suspend fun execute(params: BlockRulesParam): BlockRulesResult {
        val count = dao.countAll()
        // Both values from the params are passed to the DAO unchanged.
        val topList = dao.topList(params.time, params.count)
        return BlockRulesResult(count, topList)
    }
}
