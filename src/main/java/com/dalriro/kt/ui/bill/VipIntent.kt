/*
 * Builds the intent that opens VipActivity and starts it through PackageUtils; the other functions
 * and BillLauncher all forward to these two.
 */
package com.dalriro.kt.ui.bill

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.dalriro.utils.PackageUtils

fun createVipIntent(context: Context): Intent =
        Intent(context, VipActivity::class.java).apply {
            // A non-Activity context has no task to join, so the activity needs
            // FLAG_ACTIVITY_NEW_TASK to start.
            if (context !is Activity) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }

fun startVipActivity(context: Context?): Boolean =
        PackageUtils.startApp(context!!, createVipIntent(context))

fun createBillIntent(context: Context): Intent = createVipIntent(context)

fun startBilling(context: Context?): Boolean = startVipActivity(context)

object BillLauncher {
    fun launch(context: Context?): Boolean = startVipActivity(context)
}
