/*
 * Wraps DevicePolicyManager for the locker: the LockerReceiver component is the admin identity
 * that is checked, used to lock the screen and named when asking the user for admin rights. The
 * policy manager is fetched from the application context on every access rather than stored.
 */
package com.dalriro.kt.ui.locker

import android.app.Activity
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.dalriro.kt.util.report
import com.dalriro.notificationblocker.MainApplication
import com.dalriro.notifyblocker.R
import com.dalriro.utils.PackageUtils

object DeviceAdminManager {

    @JvmStatic
    fun isAdminActive(): Boolean = devicePolicyManager.isAdminActive(
        getAdminComponent(MainApplication.getInstance())
    )

    @JvmStatic
    val devicePolicyManager: DevicePolicyManager
        get() = MainApplication.getInstance().getSystemService(Context.DEVICE_POLICY_SERVICE)
                as DevicePolicyManager

    @JvmStatic
    fun lockNow() {
        lockScreen(devicePolicyManager)
    }

    @JvmStatic
    fun getAdminComponent(ctx: Context): ComponentName {
        return ComponentName(ctx, LockerReceiver::class.java)
    }

    @JvmStatic
    fun lockScreen(devicePolicyManager: DevicePolicyManager?): Boolean {
        // Locking happens only when a manager is given and the admin is active; otherwise the call
        // does nothing.
        if (devicePolicyManager != null &&
            devicePolicyManager.isAdminActive(
                getAdminComponent(MainApplication.getInstance())
            )
        ) {
            devicePolicyManager.lockNow()
        }
        return false
    }

    /**
     * Asks the user to grant device admin rights.
     */
    @JvmStatic
    fun requestAdminActivation(ctx: Context) {
        val intent = Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
        // Starting an activity from a non-Activity context needs the new task flag.
        if (ctx !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        val component = getAdminComponent(ctx)
        intent.putExtra(
            DevicePolicyManager.EXTRA_ADD_EXPLANATION,
            ctx.getString(R.string.a2)
        )
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, component)
        val packageManager = PackageUtils.getInstance().getPackageManager()
        // Checking for a matching activity first means startActivity is never called when nothing
        // can handle the request. A null package manager gives a null list and also lands in the
        // report branch.
        val list = packageManager?.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        if (!list.isNullOrEmpty()) {
            ctx.startActivity(intent)
        } else {
            IllegalStateException("has no admin activity").report()
        }
    }
}
