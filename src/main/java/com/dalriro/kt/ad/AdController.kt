/*
 * Base for a video ad wrapper built from a context and an optional VideoAdListener, which is also
 * kept as a weak reference. Subclasses implement loading, readiness, showing in an activity, and
 * the release, reset and destroy steps.
 */
package com.dalriro.kt.ad

import android.app.Activity
import android.content.Context
import java.lang.ref.WeakReference

abstract class AdController(
    protected val context: Context,
    protected val callback: VideoAdListener?
) {
    protected val callbackRef: WeakReference<VideoAdListener?> = WeakReference<VideoAdListener?>(callback)

    abstract fun load()

    abstract fun isReady(): Boolean

    abstract fun showIn(activity: Activity)

    abstract fun release()

    abstract fun reset()

    abstract fun destroy()
}
