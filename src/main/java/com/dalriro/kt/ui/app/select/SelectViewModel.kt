/*
 * Holds the lists behind an app-selection screen: visibleApps loads apps from one of two use
 * cases, and searchApps and allApps are copied or filtered from its current value on request.
 * showSystemApps drives reloading, while the time filter is only read during a reload, so
 * setTimeFilter must come before changeShowSystemApps to take effect. updateApps then writes
 * allApps through the DAO and logs one analytics event per app.
 */
package com.dalriro.kt.ui.app.select

import analytics.Analytics
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalriro.kt.ui.app.viewmodel.UiState
import com.dalriro.kt.ui.app.viewmodel.AppListUseCasePro
import com.dalriro.kt.ui.app.viewmodel.NewAppsUseCase
import app.usage.dao.AppDetailDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.block.SelectableAppInfo
import result.successOr

class SelectViewModel(private val allListUseCase: AppListUseCasePro, private val newAppsUseCase: NewAppsUseCase, private val dao: AppDetailDao) : ViewModel() {

    /**
     * Starts true, so the first load passes UiState.Empty unless the time filter is already on.
     */
    private val showSystemApps = MutableStateFlow(true)
    val showSystemAppsFlow: StateFlow<Boolean> = showSystemApps

    //快速选择中近几天使用过的
    private val timeFilterEnabled = MutableStateFlow(false)
    /**
     * Cutoff handed to newAppsUseCase until setTimeFilter replaces it.
     */
    private var timeFilterMillis: Long = System.currentTimeMillis() - 259200000L

    /**
     * Only a new showSystemApps value, or a fresh subscription after none, reruns this block;
     * timeFilterEnabled and timeFilterMillis are read once per run. The value stays null until the
     * first use case call returns.
     */
    val visibleApps: StateFlow<List<SelectableAppInfo>?> = showSystemAppsFlow.transform { showSys ->
        if (!timeFilterEnabled.value) {
            if (showSys) {
                emit(allListUseCase(UiState.Empty).successOr(emptyList()))
            } else {
                emit(allListUseCase(UiState.Idle).successOr(emptyList()))
            }
        } else {
            emit(newAppsUseCase(timeFilterMillis).successOr(emptyList()))
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    /**
     * Written only by selectApp.
     */
    private val mutableAllApps = MutableStateFlow<List<SelectableAppInfo>?>(null)
    val allApps: StateFlow<List<SelectableAppInfo>?> = mutableAllApps

    private val mutableSearchApps = MutableStateFlow<List<SelectableAppInfo>?>(null)
    val searchApps: StateFlow<List<SelectableAppInfo>?> = mutableSearchApps

    private val mutableUpdating = MutableStateFlow(false)
    val updating: StateFlow<Boolean> = mutableUpdating

    /**
     * Does not reload by itself.
     */
    fun setTimeFilter(enable: Boolean, timeMillis: Long) {
        timeFilterEnabled.value = enable
        timeFilterMillis = timeMillis
    }

    /**
     * Setting the current value again emits nothing, since StateFlow skips equal values, so no
     * reload happens.
     */
    fun changeShowSystemApps(showSys: Boolean) {
        viewModelScope.launch {
            showSystemApps.value = showSys
        }
    }

    fun filterApps(text: String?) {
        viewModelScope.launch {
            // An empty query mirrors visibleApps, including its null before loading; a real query
            // on unloaded data gives an empty list instead.
            if (text == null || text.isEmpty()) {
                mutableSearchApps.value = visibleApps.value
            } else {
                withContext(Dispatchers.IO) {
                    // Case-insensitive substring match on label, e.g. "cam" matches "Camera".
                    visibleApps.value?.asSequence()?.filter { it.label.contains(text, true) }?.toList() ?: emptyList()
                }.also {
                    mutableSearchApps.value = it
                }
            }
        }
    }

    fun selectApp(app: SelectableAppInfo) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // Rebuilds allApps from every visibleApps item whose isSelected is set, replacing
                // the previous list.
                visibleApps.value?.asSequence()?.filter { it.isSelected }?.toList() ?: emptyList()
            }.also {
                mutableAllApps.value = it
            }
        }
    }

    fun updateApps() {
        viewModelScope.launch {
            // Checked apps get the current time on their entity; unchecked ones keep whatever time
            // toEntity set.
            allApps.value.orEmpty().asSequence().map {
                it.toEntity().apply {
                    if (isChecked) {
                        time = System.currentTimeMillis()
                    }
                }
            }.toList().also {
                // More than 50 entities are inserted one by one, e.g. 51 gives 51 insert calls; 50
                // or fewer go through one updateAll call.
                if (it.size > 50) {
                    it.forEach { di -> dao.insert(di) }
                } else {
                    dao.updateAll(it)
                }
                // Set after the DAO calls return and before analytics logging.
                mutableUpdating.value = true
                withContext(Dispatchers.IO) {
                    it.forEach { di ->
                        Analytics.getInstance().logEvent("apps_select_checked", Bundle().apply {
                            putString("op", "1")
                            putString("pkg", di.pkg)
                        })
                    }
                }
            }
        }
    }
}
