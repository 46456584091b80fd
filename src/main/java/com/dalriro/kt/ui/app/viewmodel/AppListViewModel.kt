/*
 * Loads the app list through the use case and exposes it as state flows, split into non-system
 * apps, system apps and label search results. Every list starts from the private loading flag:
 * each new value reruns the use case, and the derived flows re-filter whatever allAppsList holds.
 * The operations change isSelected in place on the IO dispatcher and write the changed entities to
 * the database. They then flip the flag so that all lists reload. Each flow holds null until its
 * first load.
 */
package com.dalriro.kt.ui.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.block.SelectableAppInfo
import result.successOr
import app.ui.ValueHolder
import com.dalriro.kt.db.database.AppDetailDatabase
import com.dalriro.kt.util.report
import com.dalriro.loader.AppBlockUtils
import com.dalriro.utils.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import model.AppDetail

class AppListViewModel(allListUseCase: AppListUseCasePro, dao: AppDetailDatabase) : ViewModel() {
    private val useCase = allListUseCase
    private val database = dao

    // Toggled after every change so the app list is loaded again
    private val loading = MutableStateFlow(false)

    /**
     * The initial false also triggers a load, and a failed use-case result becomes an empty list.
     * The flag's value is ignored, and StateFlow drops equal consecutive values, so the operations
     * below flip the flag instead of setting it.
     */
    val allAppsList = flow<List<ValueHolder<SelectableAppInfo>>> {
        loading.collect { res ->
            val list = useCase.invoke(UiState.Empty).successOr(emptyList())
                .asSequence().map { newInfo ->
                    ValueHolder<SelectableAppInfo>().also { holder ->
                        holder.value = newInfo
                    }
                }.toList()
            emit(list)
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    val appsList = flow<List<ValueHolder<SelectableAppInfo>>> {
        // filterNotNull skips the null initial value of allAppsList, and every holder there was
        // filled by allAppsList, so value!! holds.
        allAppsList.filterNotNull().collect { ret ->
            val list = ret.asSequence().filter { !it.value!!.isSystem }.toList()
            emit(list)
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    val sysAppList = flow<List<ValueHolder<SelectableAppInfo>>?> {
        allAppsList.filterNotNull().collect { ret ->
            val list = ret.asSequence().filter { it.value!!.isSystem }.toList()
            emit(list)
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    private val searchResult = MutableStateFlow<List<ValueHolder<SelectableAppInfo>>?>(null)

    val searchResultFlow: StateFlow<List<ValueHolder<SelectableAppInfo>>?> = searchResult


    fun filterApp(text: String?) {
        viewModelScope.launch {
            if (text.isNullOrEmpty()) {
                // Null or empty text gives an empty list, not null, so searchResultFlow reads null
                // only before the first search.
                searchResult.value = emptyList()
            } else {
                val ret = withContext(Dispatchers.IO) {
                    val finalList = allAppsList.value?.let { apps ->
                        apps.asSequence().filter {
                            // This is whole-label equality that ignores case, not a substring
                            // search: "mail" matches "Mail" but not "My Mail".
                            it.value!!.label.equals(text, ignoreCase = true)
                        }.toList()
                    }
                    // If allAppsList has not loaded yet, the search gives an empty list.
                    finalList ?: emptyList()
                }

                searchResult.value = ret
            }
        }
    }


    fun opMultiApps(block: Boolean, apps: List<ValueHolder<SelectableAppInfo>>) {
        viewModelScope.launch {
            val list = withContext(Dispatchers.IO) {
                val opList = mutableListOf<AppDetail>()
                // The lazy sequence runs only at toList, so opList is complete before the isEmpty
                // check. Holders are changed in place, so callers see the new isSelected before
                // the reload.
                val result = apps.asSequence().map {
                    val currentA = it.value!!

                    if (block) {
                        //如果当前应用未添加黑名单，那执行添加黑名单操作
                        if (!currentA.isSelected) {
                            currentA.isSelected = true
                            opList.add(currentA.toEntity())
                        }
                    } else {
                        //如果当前应用已添加了黑名单，那执行移除黑名单操作
                        if (currentA.isSelected) {
                            currentA.isSelected = false
                            opList.add(currentA.toEntity())
                        }
                    }
                    it
                }.toList()

                // With nothing to change, the database write is skipped but the apps still come
                // back, so the reload below still happens.
                if (opList.isEmpty()) return@withContext result
                try {
                    database.appDetailDao.updateAll(opList)
                } catch (e: Exception) {
                    // A failed update is reported and swallowed, and the in-memory isSelected
                    // values keep their new state.
                    e.report()
                }
                return@withContext result
            }

            // The result mirrors apps, so any non-empty input flips the flag even if the database
            // write failed.
            if (list.isNotEmpty()) {
                loading.emit(!loading.value)
            }
        }
    }


    fun opSingleApp(app: SelectableAppInfo) {
        viewModelScope.launch {
            val ret = withContext(Dispatchers.IO) {
                val dao = database.appDetailDao
                // The time is stamped only for checked entities, and a returned row id of 0 counts
                // as failure, so no reload follows.
                val result = dao.insert(app.toEntity().apply {
                    if (isChecked) {
                        time = System.currentTimeMillis()
                    }
                })
                LogUtils.logDebug("AppListUseCase", "res = $result, app = ${app.toEntity()}")
                return@withContext result != 0L
            }

            if (ret) {
                loading.emit(!loading.value)
            }
        }
    }


    fun resetAllApps(apps: List<ValueHolder<SelectableAppInfo>>) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                // Before the first load nothing is reset and the empty result skips the reload.
                allAppsList.value?.let { _ ->
                    val opList = mutableListOf<AppDetail>()
                    val whiteList = AppBlockUtils.getWhiteApps()
                    val resetList = apps.asSequence().map {
                        val currentA = it.value!!

                        val whiteStat = whiteList.any { it == currentA.pkgName }

                        // Apps on the white list and system apps end up not selected
                        val target = !(whiteStat || currentA.isSystem)
                        if (currentA.isSelected != target) {
                            currentA.isSelected = target
                            opList.add(currentA.toEntity())
                        }
                        it
                    }.toList()

                    try {
                        // This runs even when opList is empty.
                        database.appDetailDao.updateAll(opList)
                    } catch (e: Exception) {
                        e.report()
                    }

                    return@withContext resetList
                }

                return@withContext emptyList()
            }
            if (result.isNotEmpty()) {
                loading.emit(!loading.value)
            }
        }
    }

}
