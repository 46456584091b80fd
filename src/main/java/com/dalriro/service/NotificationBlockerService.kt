/*
 * Runs as the app's notification listener and forwards each posted or removed notification to the
 * injected NotifyBlockListener. The service hands itself to that listener on create, bind and
 * connect, so the listener can call removeSingleNotification back. On creation it broadcasts a
 * local "go_back" intent with granted=true and starts MainService. From any context, the
 * companion's fixService checks whether this listener is running in this process and, if not,
 * starts it and toggles the component off and on.
 */
package com.dalriro.service

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.IBinder
import android.os.Process
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dalriro.kt.util.report
import com.dalriro.notificationblocker.DebugFlags
import com.dalriro.utils.CommonApi
import com.dalriro.utils.LogUtils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class NotificationBlockerService : Hilt_NotificationBlockerService() {
    /**
     * Injected by Hilt during super.onCreate(), so it must not be touched before that call
     * returns.
     */
    @Inject
    lateinit var blockListener: NotifyBlockListener

    private var initSent = false

    /**
     * Null input is ignored; a SecurityException from the system is logged when debugging and
     * reported rather than thrown.
     */
    fun removeSingleNotification(notification: StatusBarNotification?) {
        if (notification == null) {
            return
        }
        val packageName = notification.packageName
        try {
            // Before Lollipop, notifications are cancelled by package, tag and id; from Lollipop
            // on, the single key identifies them.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                cancelNotification(
                    packageName,
                    notification.tag,
                    notification.id
                )
            } else {
                cancelNotification(notification.key)
            }
        } catch (e: SecurityException) {
            if (DebugFlags.isDebug) {
                LogUtils.logDebug(
                    TAG, "removeSingleNotification : e = $e")
            }
            report(Exception("${TAG}removeSingleNotification : e = $e"))

        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        // Each entry point that can start the listener's life re-registers this instance, so the
        // listener holds the current service whichever path runs first.
        blockListener.setBlockerService(this)
        return super.onBind(intent)
    }

    override fun onCreate() {
        super.onCreate()
        if (LogUtils.isDebugEnabled)
            LogUtils.logDebug(TAG, "onCreate()")
        /**
         * 权限状态检测 检测可通知权限状态变化
         */
        if (!initSent) {
            initSent = true
            // Sent through LocalBroadcastManager, so only receivers inside this process see it;
            // initSent limits it to once per instance until onDestroy clears it.
            val intent = Intent("go_back")
            intent.putExtra("granted", true)
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        }

        MainService.startWithAction(this, null)

        blockListener.setBlockerService(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (LogUtils.isDebugEnabled)
            LogUtils.logDebug(TAG, "onDestroy()")


        /**
         * 权限状态检测 检测可通知权限状态变化
         */
        initSent = false
    }

    override fun onListenerConnected() {
        if (LogUtils.isDebugEnabled)
            LogUtils.logDebug(TAG, "onListenerConnected() : ")
        blockListener.setBlockerService(this)
    }

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        if (LogUtils.isDebugEnabled)
            LogUtils.logDebug(TAG, "onNotificationPosted() : $sbn")
        blockListener.addNotify(sbn)
    }

    override fun onNotificationRemoved(notification: StatusBarNotification?) {
        if (notification == null)
            return

        if (LogUtils.isDebugEnabled)
            LogUtils.logDebug(TAG, "onNotificationRemoved() : $notification")
        blockListener.removeNotify(notification)
    }

    /**
     * The incoming intent and flags are ignored; only the restart policy matters.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // If we get killed, after returning from here, restart
        return START_STICKY
    }

    companion object {
        private val TAG = NotificationBlockerService::class.java.simpleName
        /**
         * Does nothing unless notification access is enabled. Example: a running-service entry for
         * this component whose pid differs from Process.myPid() does not count, so the service is
         * started again.
         */
        fun fixService(ctx: Context) {
            if (LogUtils.isDebugEnabled)
                LogUtils.logDebug(TAG, "fixService()")

            if (!CommonApi.isNotificationListenerEnabled) {
                return
            }


            val collectorComponent =
                ComponentName(ctx, NotificationBlockerService::class.java)
            if (LogUtils.isDebugEnabled)
                Log.v(TAG, "ensureCollectorRunning collectorComponent: $collectorComponent")


            var collectorRunning = false
            val manager = ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Int.MAX_VALUE removes the count limit; from Android O, this call lists only the
            // caller's own services.
            val runningServices = manager.getRunningServices(Int.MAX_VALUE)
            if (runningServices == null) {
                if (LogUtils.isDebugEnabled)
                    Log.w(TAG, "ensureCollectorRunning() runningServices is NULL")
                return
            }
            for (service in runningServices) {
                if (service.service == collectorComponent) {
                    if (LogUtils.isDebugEnabled)
                        Log.w(
                            TAG, "ensureCollectorRunning service - pid: " + service.pid + ", currentPID: " + Process.myPid()
                                    + ", clientPackage: " + service.clientPackage + ", clientCount: " + service.clientCount
                                    + ", clientLabel: " + (if (service.clientLabel == 0) "0" else "(" + ctx.resources.getString(
                                service.clientLabel
                            ) + ")")
                        )
                    if (service.pid == Process.myPid()) {
                        collectorRunning = true
                    }
                }
            }
            if (collectorRunning) {
                if (LogUtils.isDebugEnabled)
                    Log.d(TAG, "ensureCollectorRunning: collector is running")
                return
            }
            if (LogUtils.isDebugEnabled)
                Log.d(TAG, "ensureCollectorRunning: collector not running, reviving...")

            try {
                ctx.startService(
                    Intent(
                        ctx,
                        NotificationBlockerService::class.java
                    )
                )
            } catch (e: Exception) {
                // When debugging, the start failure propagates to the caller; otherwise it is
                // reported and the component toggle below still runs.
                if (DebugFlags.isDebug)
                    throw e
                report(e)

            }


            if (LogUtils.isDebugEnabled)
                Log.d(TAG, "toggleNotificationListenerService() called")


            val thisComponent =
                ComponentName(ctx, NotificationBlockerService::class.java)
            (ctx.packageManager).apply {
                // Disabling and then re-enabling the component with DONT_KILL_APP keeps the
                // process alive while the system sees the listener component change, which prompts
                // it to rebind the listener.
                setComponentEnabledSetting(
                    thisComponent,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP
                )

                setComponentEnabledSetting(
                    thisComponent,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP
                )
            }
        }
    }

}
