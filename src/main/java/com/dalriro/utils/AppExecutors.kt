package com.dalriro.utils

import android.os.Handler
import android.os.HandlerThread

/**
 * One lazily started background thread. Posted work runs serially, in posting order.
 */
object AppExecutors : HandlerThread("BackgroundThread") {
    private var handler: Handler? = null

    private fun startIfNeeded() {
        if (handler == null) {
            start()
            handler = Handler(looper)
        }
    }

    fun runOnBackground(run: Runnable?) {
        // The lock keeps start() to a single call, since a second call throws
        // IllegalThreadStateException. A null run throws.
        synchronized(AppExecutors::class.java) {
            startIfNeeded()
            handler!!.post(run!!)
        }
    }

    fun getHandler(): Handler? {
        synchronized(AppExecutors::class.java) {
            startIfNeeded()
            return handler
        }
    }
}
