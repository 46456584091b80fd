/*
 * Holds the state for one app's notification screen. setPkg stores the package and starts loading
 * the app detail, then streams that app's notifications into a list state. removeAllNotify deletes
 * the package's stored notifications and icons on the IO dispatcher, then asks MainService to
 * refresh its permanent notification. updateAppInfo saves the checked flag and republishes the
 * detail. Every method reads the package last set, so setPkg must come first.
 */
package com.dalriro.kt.ui.app.notify.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.main.MainBlockNotify
import app.ui.ValueHolder
import com.dalriro.kt.ui.app.notify.AppNotifyActivity
import com.dalriro.kt.util.report
import com.dalriro.notificationblocker.DebugFlags
import com.dalriro.notificationblocker.MainApplication
import com.dalriro.service.MainService
import com.dalriro.utils.ImageSaver
import com.dalriro.utils.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import model.AppDetail
import result.successOr

class AppNotifyViewModel(
    val appUseCase: AppInfoUseCase,
    private val notifyUseCase: AppNotifyUseCase
) : ViewModel() {

    //app pkg
    private var pkg = ""

    //app info
    private val appInfoState = MutableStateFlow<AppDetail?>(null)
    val appInfoFlow: MutableStateFlow<AppDetail?> = appInfoState

    private val notifyList = MutableStateFlow<List<ValueHolder<MainBlockNotify>>?>(null)
    val notifyListFlow: Flow<List<ValueHolder<MainBlockNotify>>?> = notifyList


    fun setPkg(pkg: String) {
        this.pkg = pkg
        requestNotify()
    }

    private fun requestNotify() {
        viewModelScope.launch {
            // A failed lookup publishes null instead of throwing, so observers simply see no app
            // detail.
            appInfoState.value = appUseCase(pkg).successOr(null)

            // emitAll suspends for as long as the use case's flow keeps emitting, and a failure
            // maps to an empty list, so null in notifyList only means not yet loaded.
            notifyList.emitAll(notifyUseCase(pkg).map {
                LogUtils.logDebug(
                    AppNotifyActivity::class.java.simpleName,
                    "requestNotify: size = ${
                        it.successOr(emptyList()).size
                    }"
                )

                it.successOr(emptyList())
            })
        }
    }

    fun removeAllNotify() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    // An error from either delete is reported and swallowed, so the service
                    // refresh below still runs.
                    notifyUseCase.repository.deleteByPackage(pkg)
                    ImageSaver.deleteAppIcons(pkg)
                } catch (e: Exception) {
                    e.report()
                }
            }
            //notify service

            MainService.startWithAction(MainApplication.instance, "action_update_permanent_notify")

        }
    }


    fun updateAppInfo(checked: Boolean) {
        viewModelScope.launch {
            val app = appInfoState.value
            // With no app loaded there is nothing to save, and assigning null again emits nothing
            // new.
            if (app == null) {
                appInfoState.value = null
                return@launch
            }
            // This changes the object the state flow already holds, so collectors hear nothing
            // until the copy below is assigned.
            app.isChecked = checked
            val id = try {
                appUseCase.repository.insertApp(app)
            } catch (e: Exception) {
                e.report()
                // 0 marks a failed insert, so the debug log shows changed = false.
                0L
            }
            if (DebugFlags.isDebug) {
                LogUtils.logDebug(
                    AppNotifyViewModel::class.java.simpleName,
                    "updateAppInfo: checked = ${checked}, changed = ${id > 0}"
                )
            }
            // A new object, as the state flow takes the held one as an equal value and emits nothing.
            appInfoState.value = AppDetail(app.pkg, app.isChecked, app.isSysApp, app.time)
        }
    }

}
