package com.dalriro.utils

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import java.util.concurrent.Executor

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

    // The other names callers use for running work on this thread.
    fun execute(run: Runnable?) = runOnBackground(run)
    fun runOnWorkThread(run: Runnable?) = runOnBackground(run)
    val diskIO: Executor = Executor { runOnBackground(it) }

    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * A handler on the main thread, for posting results back to the UI.
     */
    fun mainThread(): Handler? = mainHandler

    fun getHandler(): Handler? {
        synchronized(AppExecutors::class.java) {
            startIfNeeded()
            return handler
        }
    }
}
