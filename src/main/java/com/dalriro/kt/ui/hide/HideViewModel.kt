/*
 * Builds the hide-screen list and snoozes notifications through NotificationBlockerManager.
 * blockNotification snoozes by key and, only on success, adds the notification to or removes it
 * from the HideNotifyHelper record that the list reads.
 */
package com.dalriro.kt.ui.hide

import android.app.AlarmManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.block.BlockNotify
import com.dalriro.notificationblocker.DebugFlags
import com.dalriro.service.NotificationBlockerManager
import com.dalriro.utils.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn

class HideViewModel(private val service: NotificationBlockerManager?) : ViewModel() {

    /**
     * Starts as null and emits a single list on Dispatchers.Default. With WhileSubscribed the list
     * is rebuilt only when collection restarts after every collector has left.
     */
    val hideList: StateFlow<List<HideItem<BlockNotify>>?> = flow {
        // The order is ongoing, then local records, then snoozed. For example, ongoing A and B
        // with no snoozed entries and records B and C gives A, B, C, and the record B is dropped
        // as a duplicate.
        val list : List<HideItem<BlockNotify>> = if (service != null) {
            val currList = service.ongoingNotifications.orEmpty().asSequence()
                .mapNotNull {
                    BlockNotify.toBlockNotify(it)
                }.map {
                    HideItem<BlockNotify>().apply {
                        flag = false
                        value = it
                    }
                }.toList()

            val myNotifies = HideNotifyHelper.instance.getNotifies()

            val sysList = service.snoozedNotifications.orEmpty().asSequence()
                .mapNotNull {
                    BlockNotify.toBlockNotify(it)
                }.map {
                    if (DebugFlags.isDebug) {
                        LogUtils.logDebug("HideViewModel", "sysList: $it")
                    }
                    HideItem<BlockNotify>().apply {
                        flag = true
                        value = it
                    }
                }.toList()

            // 仅在 sysList 为空时补充本地记录的通知
            val lastList = if (sysList.isEmpty()) {
                myNotifies.asSequence().map {
                    // 已经在 currList 中的跳过
                    if (currList.any { i -> i.value!!.matchesBlock(it) }) {
                        null
                    } else {
                        HideItem<BlockNotify>().apply {
                            flag = true
                            value = it
                        }
                    }
                }.mapNotNull {
                    it
                }.toList()
            } else {
                emptyList()
            }
            currList + lastList + sysList
        } else {
            emptyList()
        }
        emit(list)
    }.flowOn(Dispatchers.Default).stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    fun blockNotification(blockNotify: BlockNotify, durationMillis: Long = AlarmManager.INTERVAL_DAY, remove: Boolean = false): Boolean {
        // A null key is sent as an empty string; with no service the call is skipped and the
        // method returns false.
        val result = service?.snoozeNotify(blockNotify.key ?: "", durationMillis)
        // A refused snooze leaves the local record unchanged.
        if (result == true) {
            if (remove) {
                HideNotifyHelper.instance.removeNotify(blockNotify)
            } else {
                HideNotifyHelper.instance.addNotify(blockNotify)
            }
        }
        return result ?: false
    }

    fun blockNotifyBriefly(blockNotify: BlockNotify): Boolean {
        // Snoozes for one second and drops the notification from the local record.
        return blockNotification(blockNotify, 1000, true)
    }
}
