package com.dalriro.kt.ui.main

import android.content.res.Resources
import androidx.collection.ArrayMap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalriro.analytics.RemoteConfig
import app.block.BlockNotify
import app.main.MainBlockNotify
import app.main.NotifyGroup
import result.Results
import app.ui.ValueHolder
import com.dalriro.kt.ad.AdCard
import com.dalriro.kt.ad.AdParams
import com.dalriro.kt.db.database.BlockNotifyDatabase
import com.dalriro.kt.ui.app.viewmodel.NewAppsUseCase
import com.dalriro.notificationblocker.MainApplication
import com.dalriro.notifyblocker.R
import com.dalriro.utils.LogUtils
import com.dalriro.utils.SharePrefUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@OptIn(ExperimentalCoroutinesApi::class)
class NewMainViewModel(
    private val blockUseCase: NewMainUseCase,
    private val adUseCase: AdUseCase,
    private val newAppsUseCase: NewAppsUseCase,
) : ViewModel() {

    private val resources: Resources = MainApplication.getInstance().resources

    val defaultSelectTime = SharePrefUtils.getInstance().lastClickNewAppsTime
    /**
     * Stays 0 and is never reassigned here, so records are always requested with 0.
     */
    private var selectTime: Long = 0L

    /** The collector of the latest requestData; a new request cancels it. */
    private var requestJob: Job? = null

    /**
     * Held as a StateFlow so the initial true is kept, but it is shared with replay 0, so a
     * subscriber arriving after an emission sees nothing until the next one.
     */
    private val isRefreshing: MutableSharedFlow<Boolean> = MutableStateFlow(true)
    val refreshing: SharedFlow<Boolean> =
        isRefreshing.shareIn(viewModelScope, SharingStarted.WhileSubscribed(), 0)

    private val blockNotifyState: MutableStateFlow<List<BlockNotify>?> = MutableStateFlow(null)
    val blockList: StateFlow<List<BlockNotify>?> = blockNotifyState
    /**
     * mapLatest drops an in-flight conversion when a newer list arrives; the null filter keeps the
     * empty initial state from being converted.
     */
    val appList = blockList.filterNotNull().mapLatest(::convertList)
        .flowOn(Dispatchers.IO)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)
    val groupList = blockList.filterNotNull().mapLatest(::convertGroup)
        .flowOn(Dispatchers.IO)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    val unreadCount = flow {
        val time = SharePrefUtils.getInstance().lastMainHasAppTime
        emit(
            BlockNotifyDatabase.getInstance(MainApplication.getInstance()).blockNotifyDao
                .countAfter(time) ?: 0
        )
    }.flowOn(Dispatchers.IO)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    val newApps = flow {
        val list = newAppsUseCase(defaultSelectTime)
        emit(Results.successOr(list, emptyList()).size)
    }.flowOn(Dispatchers.IO)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    init {
        requestData()
    }

    /**
     * Loading starts eagerly at construction, so the ad is requested even before any screen
     * collects it.
     */
    val specialAd: StateFlow<AdCard?> = run {
        val key = RemoteConfig.getInstance()
            .getAdIds(1).randomOrNull() ?: ""
        val title = resources.getString(R.string.facebook_main_card_ad)
        adUseCase(AdParams(key, title, 2)
        ).map { Results.successOr(it, null) }
            .stateIn(viewModelScope, SharingStarted.Eagerly, null)
    }

    private fun convertGroup(list: List<BlockNotify>): List<ValueHolder<NotifyGroup>> {
        val temp = ArrayMap<String, MutableList<BlockNotify>>()
        list.forEach {
            val key = it.pkgName
            val result = temp.getOrPut(key) { mutableListOf() }
            result.add(it)
            temp[key] = result
        }
        val result = mutableListOf<ValueHolder<NotifyGroup>>()
        temp.forEach {
            result.add(
                ValueHolder<NotifyGroup>().apply {
                    value = NotifyGroup().apply {
                        title = it.key
                        items = it.value
                        // Each group is non-empty by construction, so index 0 exists; the group
                        // time is that of its first record in input order, not necessarily the
                        // newest.
                        this.timestamp = it.value[0].postTime
                    }
                }
            )
        }
        // Groups are sorted newest timestamp first, because an ArrayMap iterates in key-hash order
        // rather than insertion order.
        return result.sortedWith(GroupTimeComparator())
    }

    private fun convertList(list: List<BlockNotify>): List<ValueHolder<MainBlockNotify>> {
        val result = mutableListOf<ValueHolder<MainBlockNotify>>()
        for (blockNotify in list) {
            result.add(
                ValueHolder<MainBlockNotify>().apply {
                    value = MainBlockNotify().apply {
                        this.blockNotify = blockNotify
                        // Every converted row starts out checked.
                        isChecked = true
                    }
                }
            )
        }
        return result
    }

    fun requestData() {
        requestJob?.cancel()
        requestJob = viewModelScope.launch {
            isRefreshing.emit(true)
            LogUtils.logDebug(
                NewMainUseCase::class.java.simpleName,
                "request() isRefreshing = true, mSelectTime = $selectTime ms",
            )
            // emitAll collects an open-ended flow, so this coroutine runs until the scope is
            // cancelled or the next requestData replaces it.
            blockNotifyState.emitAll(blockUseCase(selectTime).map {
                val result = Results.successOr(it, emptyList())
                LogUtils.logDebug(
                    NewMainUseCase::class.java.simpleName,
                    "requestData() result : size = ${result.size}"
                )
                // The refresh flag drops on every emission from the loader, not only the first, so
                // later updates also report refreshing as false.
                isRefreshing.emit(false)
                result
            })
        }
    }

    // Orders groups with the newest timestamp first
    class GroupTimeComparator : Comparator<ValueHolder<NotifyGroup>> {
        /**
         * Throws if either holder has no value; convertGroup always sets one.
         */
        override fun compare(o1: ValueHolder<NotifyGroup>, o2: ValueHolder<NotifyGroup>): Int {
            return compareValues(o2.value!!.timestamp, o1.value!!.timestamp)
        }
    }
}
