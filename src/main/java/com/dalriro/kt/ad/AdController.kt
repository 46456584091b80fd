package com.dalriro.kt.ad

import android.app.Activity
import android.content.Context
import java.lang.ref.WeakReference

abstract class AdController(
    private val context: Context,
    private val callback: VideoAdListener?
) {
    /**
     * Holds the same listener weakly, while the callback field keeps a strong reference to it.
     */
    private val callbackRef: WeakReference<VideoAdListener?> = WeakReference<VideoAdListener?>(callback)

    protected fun getContext(): Context {
        return context
    }

    protected fun getCallback(): VideoAdListener? {
        return callback
    }

    protected fun getCallbackRef(): WeakReference<VideoAdListener?> {
        return callbackRef
    }

    /**
     * Subclasses define load, readiness, display and the release, reset and destroy lifecycle
     * steps.
     */
    abstract fun load()

    abstract fun isReady(): Boolean

    abstract fun showIn(activity: Activity)

    abstract fun release()

    abstract fun reset()

    abstract fun destroy()
}
