package com.dalriro.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import com.dalriro.notificationblocker.MainApplication

object FeatureUtils {
    /**
     * The floating message box is an overlay window. From Android 10 on, low-RAM (Go) devices do
     * not grant apps the overlay permission, so the box cannot be shown there.
     */
    @JvmStatic
    fun isFloatMsgUnsupported(): Boolean {
        // Below Android 10 the box is always allowed, even on low-RAM devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return false
        val am = MainApplication.application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return am.isLowRamDevice
    }
}
