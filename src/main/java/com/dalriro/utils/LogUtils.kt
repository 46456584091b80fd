package com.dalriro.utils

import android.util.Log
import com.dalriro.notificationblocker.DebugFlags

object LogUtils {
    
    private val debugEnabled: Boolean = DebugFlags.isDebug()

    fun logDebug(tag: String?, message: String?) {
        if (debugEnabled) {
            Log.d(tag, message!!)
        }
    }
    
    fun logError(tag: String?, message: String?) {
        if (debugEnabled) {
            Log.e(tag, message!!)
        }
    }
    
    fun isDebugEnabled(): Boolean = debugEnabled
}
