/*
 * Starts FloatMsgActivity from the application context; NEW_TASK is needed because that context is
 * not an activity.
 */
package com.dalriro.kt.floatbox

import android.content.Intent
import com.dalriro.notificationblocker.MainApplication
import com.dalriro.utils.PackageUtils

fun openFloatMsgActivity() {
    val app = MainApplication.getInstance()
    val appContext = app.applicationContext
    val intent = Intent(appContext, FloatMsgActivity::class.java)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    PackageUtils.startApp(appContext, intent)
}
