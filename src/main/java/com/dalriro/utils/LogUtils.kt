/*
 * Both logging methods write only when the debug flag, read once at first use, is set. The alias
 * members either forward to these methods or return the object itself.
 */
package com.dalriro.utils

import android.util.Log
import com.dalriro.notificationblocker.DebugFlags

object LogUtils {
    
    private val debugEnabled: Boolean = DebugFlags.isDebug()

    // The other call forms that callers use; each forwards to the members below.
    @get:JvmName("instance")
    val instance: LogUtils get() = this
    fun getInstance(): LogUtils = this
    fun d(tag: String?, message: String?) = logDebug(tag, message)
    fun debug(tag: String?, message: String?) = logDebug(tag, message)
    /**
     * The JvmName gives this getter its own JVM name, because the default isDebugEnabled would
     * clash with the function of that name.
     */
    @get:JvmName("debugEnabled")
    val isDebugEnabled: Boolean get() = isDebugEnabled()

    fun logDebug(tag: String?, message: String?) {
        if (debugEnabled) {
            // A null message throws here, but only when debug is enabled.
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
