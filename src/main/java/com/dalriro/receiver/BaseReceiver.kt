/*
 * Gives broadcast receivers a two-phase handler: onReceive runs onSyncReceive inline and logs its
 * duration when debugging, then posts onAsyncReceive through AppExecutors.mainThread() so it runs
 * as a later task. The companion wraps registering and unregistering so that failures come back as
 * false instead of exceptions.
 */
package com.dalriro.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.dalriro.notificationblocker.DebugFlags
import com.dalriro.utils.AppExecutors
import com.dalriro.utils.LogUtils

abstract class BaseReceiver :BroadcastReceiver(){

    /**
     * 异步接收
     */
    open fun onAsyncReceive(context: Context, intent: Intent) {
    }

    /**
     * 同步接收
     */
    open fun onSyncReceive(context: Context, intent: Intent) {
    }

    companion object {

        /**
         * Read once when the companion initialises, so later changes to DebugFlags.isDebug are not
         * seen here.
         */
        val isDebug: Boolean = DebugFlags.isDebug

        fun register(context: Context, filter : IntentFilter?, receiver :BaseReceiver?) : Boolean{
            return try {
                val intent = context.registerReceiver(receiver, filter)
                if (isDebug)
                    LogUtils.logDebug("BaseReceiver", "register : error -> ${intent == null}")
                true
            } catch (e: Exception) {
                if (isDebug)
                    LogUtils.logDebug("BaseReceiver", "register : error -> $e")
                false
            }
        }

        fun unregister(context: Context, receiver: BaseReceiver?) : Boolean{
            return try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered, and that case returns false here.
                context.unregisterReceiver(receiver)
                true
            } catch (e: Exception) {
                if (isDebug)
                    LogUtils.logDebug("BaseReceiver", "unregister : error -> $e")
                false
            }
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val start = System.currentTimeMillis()
        onSyncReceive(context, intent)
        if (isDebug)
            LogUtils.logDebug("BaseReceiver", "onSyncReceive spend time = ${System.currentTimeMillis() - start}ms")

        // The !! throws if mainThread() returns null; the posted block keeps context and intent
        // reachable until it runs.
        AppExecutors.mainThread()!!.post {
            onAsyncReceive(context, intent)
        }


    }

}
