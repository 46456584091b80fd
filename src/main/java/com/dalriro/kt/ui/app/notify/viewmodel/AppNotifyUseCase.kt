/*
 * Turns the notification usage records stored for one package into selectable list items, each
 * tagged with that package's app label. Every emission of the repository flow is remapped as a
 * whole, so a repository update produces a fresh list.
 */
package com.dalriro.kt.ui.app.notify.viewmodel

import com.dalriro.kt.db.repository.PackageUsageRepository
import com.dalriro.kt.di.executor.FlowTask
import com.dalriro.utils.LogUtils
import com.dalriro.utils.PackageUtils
import model.toNotifyRecord
import app.ui.ValueHolder
import app.main.MainBlockNotify
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import result.Result

class AppNotifyUseCase(
    val repository: PackageUsageRepository,
    dispatcher: CoroutineDispatcher
) : FlowTask<String, List<ValueHolder<MainBlockNotify>>>(dispatcher) {
    override fun execute(params: String): Flow<Result<List<ValueHolder<MainBlockNotify>>>> {
        // Resolved once per execute call, so every record in every later emission shares this
        // label.
        val appName = PackageUtils.instance.getAppLabel(params)
        LogUtils.instance.logDebug(TAG, "query : execute: pkg = $params, appName = $appName")
        return repository.getUsageByPackage(params)
            .map { result ->
                val listResult = ArrayList<ValueHolder<MainBlockNotify>>()
                // An empty result gives an empty list, still wrapped in Success.
                for (appUsage in result) {
                    val appUsageWrapper = ValueHolder<MainBlockNotify>()
                    val mainAppUsage = MainBlockNotify()
                    val usage = appUsage.toNotifyRecord()
                    usage.appName = appName
                    mainAppUsage.blockNotify = usage
                    // Every item starts out selected.
                    mainAppUsage.isChecked = true
                    appUsageWrapper.value = mainAppUsage
                    listResult.add(appUsageWrapper)
                }
                // Copies into a read-only list so the emitted value is detached from the builder.
                val resultList = listResult.toList()
                LogUtils.instance.logDebug(
                    TAG,
                    "query : execute: pkg = $params, result = ${resultList.size}"
                )
                // There is no failure branch here, so each emission becomes Success.
                Result.Success(resultList)
            }
    }

    companion object {
        private const val TAG = "AppNotifyUseCase"
    }
}
