/*
 * Maps the database's stream of block-notify rows after a given value into a stream of Success
 * results. Each row becomes a BlockNotify with its app label filled in. Every execute call gets
 * its own label map, which lasts as long as that flow. For example, ten rows from one package
 * across several emissions lead to a single PackageUtils.getAppLabel call.
 */
package com.dalriro.kt.ui.main

import app.block.BlockNotify
import com.dalriro.kt.db.database.BlockNotifyDatabase
import com.dalriro.kt.di.executor.FlowTask
import com.dalriro.utils.LogUtils
import com.dalriro.utils.PackageUtils
import result.Result
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import model.toNotifyRecord

class NewMainUseCase(
    private val database: BlockNotifyDatabase,
    dispatcher: CoroutineDispatcher,
) : FlowTask<Long, List<BlockNotify>>(dispatcher) {

    override fun execute(params: Long): Flow<Result<List<BlockNotify>>> {
        val dao = database.getBlockNotifyDao()
        // Caches resolved app labels by package name across emissions
        val appNameSet = LinkedHashMap<String, String>()
        return dao.observeAfter(params).map { blockNotifyDetails ->
            LogUtils.logDebug(
                NewMainUseCase::class.java.simpleName,
                "result : size = ${blockNotifyDetails.size}"
            )
            Result.Success(
                blockNotifyDetails.asSequence()
                    .map {
                        val blockNotify = it.toNotifyRecord()
                        // The !! throws a NullPointerException when a converted record has no
                        // package name. Otherwise the label is looked up only on the first sight
                        // of that package.
                        val appName = appNameSet.getOrPut(blockNotify.pkgName!!) {
                            PackageUtils.getAppLabel(blockNotify.pkgName)
                        }
                        blockNotify.appName = appName
                        blockNotify
                    }
                    .toList()
            )
        }
    }
}
