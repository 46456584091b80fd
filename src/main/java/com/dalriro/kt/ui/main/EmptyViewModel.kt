/*
 * Backs a status screen by turning single reads of notification access, battery optimization,
 * ongoing notifications, ad state and newly found apps into StateFlows that the UI collects. Each
 * flow emits once per collection and starts from a default shown until that read finishes. The
 * WhileSubscribed flows stop when the last collector leaves and read again for the next one, so
 * they refresh each time the screen resubscribes. The permission request and rating are the only
 * actions that change state here.
 */
package com.dalriro.kt.ui.main

import android.Manifest.permission.POST_NOTIFICATIONS
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PowerManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalriro.kt.ad.AdManager
import com.dalriro.kt.ui.app.viewmodel.NewAppsUseCase
import com.dalriro.notificationblocker.DebugFlags
import com.dalriro.service.NotificationBlockerManager
import com.dalriro.utils.CommonApi
import com.dalriro.utils.PackageUtils
import com.dalriro.utils.SharePrefUtils
import app.block.SelectableAppInfo
import permission.PermissionRequester
import result.Results
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class EmptyViewModel(
    val mApplicationContext: Context,
    private val powerManager: PowerManager,
    val notificationService: NotificationBlockerManager?,
    private val newAppsUseCase: NewAppsUseCase
) : ViewModel() {
    /**
     * Holds the active permission request subscription so a new request or onCleared can cancel
     * it.
     */
    private var requestDisposable: Disposable? = null

    val postPermissionStatus: StateFlow<Boolean> = flow {
        emit(CommonApi.areNotificationsEnabled(mApplicationContext))
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), true)

    /**
     * Before API 23 there is no battery optimization to exempt from, so true is emitted.
     */
    val backgroundStatus: StateFlow<Boolean> = flow {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            emit(powerManager.isIgnoringBatteryOptimizations(mApplicationContext.packageName))
        } else {
            emit(true)
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), true)

    val showRate: StateFlow<Boolean> = flow {
        // True when the notification listener is enabled, or always in debug builds.
        emit(CommonApi.isNotificationListenerEnabled || DebugFlags.isDebug())
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), true)


    /**
     * -1 is the initial value: no star picked yet.
     */
    private val ratingState = MutableStateFlow(-1f)
    val rating: StateFlow<Float> = ratingState

    val ongoingCount: StateFlow<Int> = flow {
        // -1 when the service is absent or returns no list, matching the initial value, so -1
        // means the count is unknown.
        emit(notificationService?.getOngoingNotifications()?.size ?: -1)
    }.flowOn(Dispatchers.IO).stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(),
        -1
    )

    /**
     * Eagerly runs this once when the ViewModel is created, so the random pick below is made once
     * and kept for the ViewModel's lifetime rather than redrawn on each collection.
     */
    val removeAdsStatus: StateFlow<MainTab> = flow {
        emit(
            if (AdManager
                    .shouldShowAdSwitch()
            ) {
                if (SharePrefUtils.getInstance2().isDonated || AdManager.isInNoAdWindow()) {
                    MainTab.HomeTab
                } else {
                    // picks AppsTab with a one in three chance
                    if (listOf(1, 2, 3).random() == 1) {
                        MainTab.AppsTab
                    } else {
                        MainTab.SettingsTab
                    }
                }
            } else {
                if (AdManager.isInNoAdWindow()) {
                    MainTab.HomeTab
                } else {
                    MainTab.AppsTab
                }
            }
        )
    }.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        MainTab.SettingsTab
    )

    /**
     * Read once at construction, so new apps are always counted from the time stored when this
     * ViewModel was built.
     */
    val lastCheckTime: Long = SharePrefUtils.getInstance2().lastClickNewAppsTime

    /**
     * Null is the initial value meaning not loaded yet, while emptyList() is the fallback passed
     * to successOr, so the UI can tell loading apart from an empty result.
     */
    val newApps: StateFlow<List<SelectableAppInfo>?> = flow {
        emit(
            Results.successOr(
                newAppsUseCase(lastCheckTime),
                emptyList()
            )
        )
    }.flowOn(Dispatchers.IO).stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(), null
    )

    override fun onCleared() {
        super.onCleared()
        // Cancels a pending permission request so its callback does not run after the ViewModel is
        // gone.
        requestDisposable?.dispose()
    }

    fun openSettings(context: Context) {
        (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) CommonApi
            .getIgnoreBatteryOptimizationIntent(context) else null)?.also { context.startActivity(it) }
    }

    fun requestNotificationPermission(fragment: Fragment, result: (Boolean) -> Unit) {
        // Disposing first keeps at most one permission request subscribed at a time.
        requestDisposable?.dispose()
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions open the
        // app details screen instead and never call result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            fragment.let { fra ->
                requestDisposable = PermissionRequester(fragment)
                    .requestWithManager(fra.childFragmentManager, POST_NOTIFICATIONS)
                    .subscribe { isGranted ->
                        if (!isGranted) {
                            // After a denial from the manager-based request, a second plain
                            // request is made and its grant state is what result receives.
                            requestDisposable?.dispose()
                            requestDisposable = PermissionRequester(fra)
                                .request(POST_NOTIFICATIONS).subscribe { isGranted ->
                                    result(isGranted)
                                }
                        } else {
                            result(false)
                            PackageUtils.startApp(
                                fra.requireContext(),
                                CommonApi.getAppDetailsIntent("com.dalriro.notifyblocker")
                            )
                        }
                    }
            }
        } else {
            PackageUtils.startApp(
                fragment.requireContext(),
                CommonApi.getAppDetailsIntent("com.dalriro.notifyblocker")
            )
        }

    }

    fun rate(rating: Float) {
        viewModelScope.launch {
            // StateFlow skips equal values, so picking the same rating twice emits once.
            ratingState.value = rating
        }
    }
}
