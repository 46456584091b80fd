/*
 * Holds the guide's step state as flows. Notification access is read from CommonApi when
 * collection starts. Access granted comes from a local broadcast, and post permission from
 * EmptyViewModel. The next button needs both access and post permission. The receiver is
 * registered on construction and unregistered in onCleared, so the two calls stay paired for the
 * view model's life. The companion device check and request are skipped below Android O.
 */
package com.dalriro.ui.splash

import android.app.Activity
import android.companion.AssociationRequest
import android.companion.CompanionDeviceManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.os.Build
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dalriro.kt.ui.main.EmptyViewModel
import com.dalriro.kt.util.report
import com.dalriro.utils.CommonApi
import com.dalriro.utils.PackageUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn

/**
 * State of the splash guide's steps: notification access, the post-notification permission (from
 * EmptyViewModel) and the optional companion device.
 */
class SplashViewModel(
    private val context: Context,
    private val emptyViewModel: EmptyViewModel,
) : ViewModel() {

    /**
     * Starts false, so a guide that collects before any broadcast sees access as not yet granted.
     */
    private val accessGrantedState = MutableStateFlow(false)

    /**
     * Turns true once the listener service reports access granted ("go_back"), so the guide can
     * bring the app back from the system settings.
     */
    val accessGranted: StateFlow<Boolean> = accessGrantedState

    private val accessReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A go_back broadcast without the granted extra sets the state back to false.
            accessGrantedState.value = intent.getBooleanExtra("granted", false)
        }
    }

    init {
        LocalBroadcastManager.getInstance(context).registerReceiver(accessReceiver, IntentFilter("go_back"))
    }

    /**
     * Checked again each time a collector starts, so a return from the settings shows the new state.
     */
    val accessAllowed: StateFlow<Boolean> = flow {
        // Emits once and completes; the initial value given to stateIn is a separate read, made
        // when the view model is built.
        emit(CommonApi.isNotificationListenerEnabled)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), CommonApi.isNotificationListenerEnabled)

    val postFlow: StateFlow<Boolean> = emptyViewModel.postPermissionStatus

    /**
     * True only when both are true. The initial value combines their current values: access true
     * and post false gives false until the post permission arrives.
     */
    val nextButtonEnabled: StateFlow<Boolean> = combine(accessAllowed, postFlow) { access, post ->
        access && post
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), accessAllowed.value && postFlow.value)

    /**
     * True when this app is associated with a companion device.
     */
    val deviceConnected: Flow<Boolean> = flow {
        // The && stops before the manager is fetched on releases below O, where that service does
        // not exist, so those releases emit false.
        emit(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && companionDeviceManager().associations.isNotEmpty())
    }

    fun openNotificationSettings(fragment: Fragment) {
        PackageUtils.startApp(fragment.requireContext(), CommonApi.getNotificationListenerSettingsIntent())
    }

    fun requestPostPermission(fragment: Fragment, result: (Boolean) -> Unit) {
        emptyViewModel.requestNotificationPermission(fragment, result)
    }

    /**
     * Shows the system's device chooser; choosing a device there creates the association.
     */
    fun requestAssociation(activity: Activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        // No device filters are added to the request.
        val request = AssociationRequest.Builder().build()
        @Suppress("DEPRECATION")
        companionDeviceManager().associate(request, object : CompanionDeviceManager.Callback() {
            override fun onDeviceFound(chooserLauncher: IntentSender) {
                try {
                    // The chooser's result comes back to the activity's onActivityResult under
                    // request code 1.
                    activity.startIntentSenderForResult(chooserLauncher, REQUEST_ASSOCIATION, null, 0, 0, 0)
                } catch (e: IntentSender.SendIntentException) {
                    e.report()
                }
            }

            override fun onFailure(error: CharSequence?) {
                // A failed association is only reported; no state changes and the caller is not
                // told.
                IllegalStateException("association failed: $error").report()
            }
        }, null)
    }

    private fun companionDeviceManager(): CompanionDeviceManager {
        return context.getSystemService(Context.COMPANION_DEVICE_SERVICE) as CompanionDeviceManager
    }

    override fun onCleared() {
        super.onCleared()
        // Balances the registration in init; without it the receiver would keep this view model
        // reachable after it is cleared.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(accessReceiver)
    }

    companion object {
        private const val REQUEST_ASSOCIATION = 1
    }
}
