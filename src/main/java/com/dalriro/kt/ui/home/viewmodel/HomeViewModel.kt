package com.dalriro.kt.ui.home.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalriro.kt.cp.viewmodel.ClipboardUseCase
import com.dalriro.kt.db.database.BlockNotifyDatabase
import com.dalriro.kt.ui.home.HomeCardState
import com.dalriro.kt.ui.home.HomeHideCardData
import com.dalriro.kt.ui.home.HomeView
import com.dalriro.service.NotificationBlockerManager
import com.dalriro.utils.CommonApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mvp.Presenter
import result.Results
import java.util.Calendar

/**
 * Home's presenter: feeds the cards of the view it is bound to with today's usage time and
 * notification count, the apps blocked today, the clipboard count and the ongoing notifications.
 */
class HomeViewModel(
    private val hourlyUsageUseCase: HourlyUsageUseCase,
    private val clipboardUseCase: ClipboardUseCase,
    private val database: BlockNotifyDatabase,
    private val notificationService: NotificationBlockerManager?,
) : ViewModel(), Presenter {

    /**
     * Null while detached; every update goes through view?, so results that arrive after detach
     * are dropped.
     */
    private var view: HomeView? = null
    private var loadJob: Job? = null

    /**
     * The view model outlives a recreated activity, so each new activity binds itself here.
     */
    fun bindView(view: HomeView): HomeViewModel {
        this.view = view
        return this
    }

    /**
     * Nothing happens on attach; loading starts only with loadData.
     */
    override fun attach() {
    }

    override fun detach() {
        // Cancelling the parent job stops all four child collectors at once.
        loadJob?.cancel()
        view = null
    }

    /**
     * Restarts the collectors; they keep pushing changes to the view until it is detached.
     */
    fun loadData() {
        // Cancelled first so a repeated call never leaves two sets of collectors feeding the view.
        loadJob?.cancel()
        // Taken once per load, so the counts stay on the same day past midnight until loadData
        // runs again.
        val dayStart = todayStart()
        loadJob = viewModelScope.launch {
            launch {
                // A failed result is skipped, so the last shown values stay.
                hourlyUsageUseCase(dayStart).collect { result ->
                    Results.successOr(result, null)?.let { (usageTime, notifyCount) ->
                        view?.updateUsageTime(usageTime)
                        view?.setNotifyCount(notifyCount)
                    }
                }
            }
            launch {
                // A failed result shows as zero clips.
                clipboardUseCase(Unit).collect { result ->
                    view?.setClipboardCount(Results.successOr(result, emptyList()).size)
                }
            }
            launch {
                // Several blocked notifications from one app count as one app.
                database.getBlockNotifyDao().observeAfter(dayStart).collect { list ->
                    val blockedApps = list.map { it.pkgName }.distinct()
                    view?.updateNotifyCard(HomeCardState().apply {
                        // Listener state is read each time a list arrives, not observed.
                        enabled = CommonApi.isNotificationListenerEnabled
                        appCount = blockedApps.size
                        packages = blockedApps
                    })
                }
            }
            launch {
                // Read once per load and off the main thread; later changes do not show until the
                // next load.
                val hideData = withContext(Dispatchers.IO) { hideCardData() }
                if (hideData != null) {
                    view?.updateHideCard(hideData)
                }
            }
        }
    }

    /**
     * Hidden (snoozed) ongoing notifications when there are any, else the ongoing ones that can be
     * hidden; null without the listener service.
     */
    private fun hideCardData(): HomeHideCardData? {
        val service = notificationService ?: return null
        // A null list counts as empty.
        val hidden = service.snoozedNotifications.orEmpty()
        return if (hidden.isNotEmpty()) {
            HomeHideCardData(hidden.size, true)
        } else {
            HomeHideCardData(service.ongoingNotifications.orEmpty().size, false)
        }
    }
}

/**
 * Local midnight of today: the start the usage queries count from.
 */
internal fun todayStart(): Long {
    // In the default time zone; called at 15:42 it returns today's 00:00:00.000 local time.
    val calendar = Calendar.getInstance()
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    return calendar.timeInMillis
}
