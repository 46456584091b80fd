/*
 * Tracks activity and process lifecycles to decide when ads are shown. register must be called
 * first, because it creates the AppOpenAdManager that the callbacks and onMoveToForeground use,
 * observes the process lifecycle and hooks the activity callbacks. Started activities become
 * foregroundActivity unless an app-open ad is showing, and a BaseSimpleActivity that allows back
 * press gets an interstitial. When the process returns to the foreground, the app-open ad is
 * offered over the last recorded activity.
 */
package com.dalriro.kt.framework

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.dalriro.kt.ad.AppOpenAdManager
import com.dalriro.kt.ad.InsertAdManager
import com.dalriro.ui.base.BaseSimpleActivity
import android.app.Application.ActivityLifecycleCallbacks
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicInteger

class ActivityTracker : LifecycleObserver {
    /**
     * Any access before register throws an UninitializedPropertyAccessException.
     */
    private lateinit var appOpenAdManager: AppOpenAdManager
    /**
     * Resumes minus pauses, clamped so it never stays below zero.
     */
    private val activityCount: AtomicInteger = AtomicInteger()
    /**
     * Strong reference; it is cleared only when that same activity is destroyed.
     */
    private var foregroundActivity: Activity? = null
    /**
     * Weak, so the activity itself is not kept alive; any destroy clears it, even for a different
     * activity.
     */
    private var currentActivity: WeakReference<Activity?>? = null
    fun register(application: Application) {
        appOpenAdManager = AppOpenAdManager()
        // ON_START from ProcessLifecycleOwner fires when the app as a whole comes to the
        // foreground, not for each activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        application.registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityResumed(activity: Activity) {
                currentActivity = WeakReference(activity)
                activityCount.incrementAndGet()
            }

            override fun onActivityPaused(activity: Activity) {
                val count = activityCount.decrementAndGet()
                // never let the resumed count drop below zero
                if (count < 0) activityCount.set(0)
            }

            override fun onActivityStarted(activity: Activity) {
                // While an app-open ad is showing, started activities are neither recorded nor
                // given interstitials.
                if (!appOpenAdManager.isShowing) {
                    foregroundActivity = activity
                    if (activity is BaseSimpleActivity) {
                        if (activity.allowsBackPress()) {
                            InsertAdManager.showAd(activity)
                        }
                    }
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                currentActivity = null
                if (foregroundActivity === activity) foregroundActivity = null
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                InsertAdManager.preloadAds()
            }
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        foregroundActivity?.let {
            appOpenAdManager.showAdIfAvailable(it)
        }
    }

}
