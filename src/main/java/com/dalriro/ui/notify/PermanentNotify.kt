/*
 * Builds and posts status-bar notifications that summarize the notifications recorded since the
 * start of today, reading counts and per-app groups from BlockNotifyDatabase. One shared instance
 * comes from getOrCreate, and its coroutine scope runs all suspend work. show posts the ongoing
 * notification 1000 and may promote the service to the foreground. showNormalNotify posts the
 * dismissible notification 2000, and lockScreenNotify posts or cancels notification 2001.
 * updateNotify fills a RemoteViews layout through bindNotifyItems, which loads app icons
 * synchronously. The methods share notificationManager, service, foregroundStarted, shownCount and
 * the updating flag, so calls from different coroutines depend on that flag and on the order in
 * which they run.
 */
package com.dalriro.ui.notify

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.text.Html
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import image.ImageLoader
import image.ImageSource
import com.bumptech.glide.request.FutureTarget
import com.dalriro.kt.db.database.BlockNotifyDatabase
import com.dalriro.kt.ui.home.viewmodel.todayStart
import com.dalriro.kt.ui.main.NewMainActivity
import com.dalriro.kt.util.report
import com.dalriro.notificationblocker.DebugFlags
import com.dalriro.notificationblocker.MainApplication
import com.dalriro.notifyblocker.R
import com.dalriro.service.MainService
import com.dalriro.utils.CommonApi
import com.dalriro.utils.DeviceUtils
import com.dalriro.utils.DisplayUtils
import com.dalriro.utils.LogUtils
import com.dalriro.utils.PackageUtils
import com.dalriro.utils.SharePrefUtils
import model.BlockNotifyConverter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.ExecutionException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The constructor is private, so instances come only from getOrCreate, and the init block
 * therefore runs once for the shared instance.
 */
class PermanentNotify private constructor(private val scope: CoroutineScope) {
    /**
     * Filled in by init before any public method can run; every later use dereferences it with !!
     * on that basis.
     */
    private var notificationManager: NotificationManager? = null
    /**
     * Stored by show and showNormalNotify; updateNotify uses it for startForeground, and
     * cancelNotify uses it for stopForeground.
     */
    private var service: Service? = null
    /**
     * Set by the first non-cancelable updateNotify that has a service, and cleared again by
     * cancelNotify.
     */
    private var foregroundStarted = false
    /**
     * Compared with today's record count in cancelable updates; reset and showNormalNotify put it
     * back to 0.
     */
    private var shownCount = 0
    private val updating = AtomicBoolean(false)

    init {
        initNotificationManager()
    }

    //Silent, low-importance notification channel
    private fun createChannel(channelId: String) {
        // Channels exist only from API 26; below that, NotificationCompat ignores the channel id
        // that the builders pass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_LOW
            // The id and the name are the same "Notify Blocker" string that the builders and
            // isNotificationAllowed use, so all four must stay equal.
            val channel = NotificationChannel(channelId, channelId, importance)
            channel.enableLights(true) //Set the indicator light
            channel.setBypassDnd(true) //Set bypass dnd mode
            channel.enableVibration(false) //No vibration
            channel.setSound(null, null)
            notificationManager!!.createNotificationChannel(channel)
        }
    }

    /**
     * Groups today's records by package, passing 5, which equals the number of slots in
     * itemViewIds. A failed query is reported and turns into an empty list, which bindNotifyItems
     * treats like a multi-app day with no icons.
     */
    private suspend fun getTodayList(): List<app.block.BlockNotify> =
        try {
            BlockNotifyDatabase.getDatabase(context).blockNotifyDao
                .getGroupedByPkg(todayStart(), 5).map { BlockNotifyConverter.toNotifyRecord(it) }
        } catch (e: Exception) {
            e.report()
            emptyList()
        }

    private fun initNotificationManager() {
        // The elvis operator keeps an existing manager, but createChannel below still runs on
        // every call.
        notificationManager = notificationManager
            ?: context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        createChannel("Notify Blocker")
    }

    /**
     * Picks one of three layouts of the same views: null means nothing blocked today, one group
     * shows the app label plus its icon, and any other size shows only icons.
     */
    private fun bindNotifyItems(list: List<app.block.BlockNotify>?, views: RemoteViews) {
        // updateNotify passes null exactly when today's count is 0.
        if (list == null) {
            val content = context.getString(R.string.ff)
            views.setViewVisibility(R.id.hm, View.VISIBLE)
            views.setTextViewText(R.id.hm, content)

            // With nothing to show, every icon slot is removed so that the text alone fills the
            // row.
            for (id in itemViewIds) {
                views.setViewVisibility(id, View.GONE)
            }
        } else if (list.size == 1) {
            val content = PackageUtils.getAppLabel(list[0].pkgName)
            views.setViewVisibility(R.id.hm, View.VISIBLE)
            views.setTextViewText(R.id.hm, content)

            for (i in itemViewIds.indices) {
                val id = itemViewIds[i]
                var bitmap: Bitmap? = null

                // Only index 0 gets a bitmap; the other four slots keep a null bitmap and are
                // hidden below.
                if (i < 1) {
                    val item = list[i]
                    try {
                        val dp20 = DisplayUtils.dipToPx(20f)
                        val app = MainApplication.getApplication()

                        // submit(...).get() blocks the coroutine's thread until the icon is
                        // decoded, scaled to 20dp by 20dp.
                        val futureTarget: FutureTarget<Bitmap> =
                            ImageLoader.with(app).asBitmap()
                                .load(ImageSource(item.pkgName!!))
                                .placeholder(R.drawable.bs)
                                .submit(dp20, dp20)
                        try {
                            // get() throws ExecutionException when the load fails and
                            // InterruptedException when the thread is interrupted; both are
                            // reported, and the slot stays empty.
                            bitmap = futureTarget.get()
                        } finally {
                            //release the request once the bitmap is loaded or the load failed
                            ImageLoader.with(app).clear(futureTarget)
                        }
                    } catch (e: InterruptedException) {
                        e.report()
                    } catch (e: ExecutionException) {
                        e.report()
                    }
                }

                // A null bitmap from any failure hides the slot instead of leaving an earlier
                // image visible in it.
                if (bitmap != null) {
                    views.setViewVisibility(id, View.VISIBLE)
                    views.setImageViewBitmap(id, bitmap)
                } else {
                    views.setViewVisibility(id, View.GONE)
                }
            }
        } else {
            // Reached with an empty list or with two or more groups; hm is hidden in both cases.
            views.setViewVisibility(R.id.hm, View.GONE)

            val size = list.size
            // Caps the filled slots at the slot count. For example, 7 groups fill all 5 slots,
            // while 3 groups fill the first 3 and hide the last 2.
            val length = if (size >= itemViewIds.size) itemViewIds.size else size
            val dp20 = DisplayUtils.dipToPx(20f)

            for (i in itemViewIds.indices) {
                val id = itemViewIds[i]
                var bitmap: Bitmap? = null

                if (i < length) {
                    val item = list[i]
                    try {
                        val app = MainApplication.getApplication()
                        val futureTarget: FutureTarget<Bitmap> =
                            ImageLoader.with(app).asBitmap()
                                .load(ImageSource(item.pkgName!!))
                                .placeholder(R.drawable.bs)
                                .submit(dp20, dp20)
                        try {
                            bitmap = futureTarget.get()
                        } finally {
                            //release the request once the bitmap is loaded or the load failed
                            ImageLoader.with(app).clear(futureTarget)
                        }
                    } catch (e: Exception) {
                        e.report()
                    }
                }

                if (bitmap != null) {
                    views.setViewVisibility(id, View.VISIBLE)
                    views.setImageViewBitmap(id, bitmap)
                } else {
                    views.setViewVisibility(id, View.GONE)
                }
            }
        }
    }

    /**
     * Shows the ongoing lock screen notification
     */
    private fun showLockScreenNotify() {
        // The request code 2 is also used by resetIntent in updateNotify, but the different
        // actions make the intents unequal, so the two PendingIntents stay separate.
        val intent = Intent(context, MainService::class.java)
        intent.action = "action_lock_screen_notify"
        // FLAG_IMMUTABLE exists only from API 23; FLAG_CANCEL_CURRENT replaces any earlier
        // PendingIntent that has the same request code and intent.
        val pendingIntent: PendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.getService(
                context,
                2,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getService(
                context,
                2,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT
            )
        }

        val builder =
            NotificationCompat.Builder(context)
        builder.setPriority(NotificationCompat.PRIORITY_HIGH)

        builder.setSmallIcon(R.drawable.e_)
            .setChannelId("Notify Blocker")
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setContentTitle(context.getString(R.string.dw))
            .setContentText(context.getString(R.string.dv))
            .setContentIntent(pendingIntent)
            .setOngoing(true)
        // Posting is skipped when notifications or this channel are disabled; 2001 is the id that
        // cancelLockNotify removes.
        if (CommonApi.isNotificationAllowed(context, false, "Notify Blocker")) {
            notificationManager!!.notify(
                2001,
                builder.build()
            )
        }
    }


    /**
     * cancelable selects the variant: false posts ongoing id 1000 with a working h8 reset action,
     * and true posts dismissible id 2000 with h8 hidden.
     */
    private suspend fun updateNotify(cancelable: Boolean) {
        // Only one update runs at a time; a call made while another is in flight returns at once
        // and is dropped, not queued. The flag is cleared in the finally block, on every return and
        // on an exception alike.
        if (!updating.compareAndSet(false, true)) return
        try {
            val notifyIntent = Intent(context, NewMainActivity::class.java)
            // The activity is started from the application context, which needs NEW_TASK.
            notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val pendingIntent: PendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.getActivity(context, 2, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            } else {
                PendingIntent.getActivity(context, 2, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT)
            }

            val intent = Intent(context, MainService::class.java)
            // Delivered to MainService when the user presses h8 on the ongoing notification.
            intent.action = "action_clean_notify"
            val resetIntent: PendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.getService(context, 2, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            } else {
                PendingIntent.getService(context, 2, intent, PendingIntent.FLAG_CANCEL_CURRENT)
            }

            var todayTimeString = context.getString(R.string.al)
            // A null result or a database error counts as 0, so the notification then shows the
            // zero-state text and no icons.
            val count: Int = try {
                BlockNotifyDatabase.getDatabase(context).blockNotifyDao.countAfter(todayStart()) ?: 0
            } catch (e: Exception) {
                e.report()
                0
            }
            var smallIcon = R.drawable.gs
            // A cancelable update stops before building anything when the count equals shownCount.
            // For example, with shownCount 0 and no records today, no notification 2000 is posted.
            if (cancelable && shownCount == count) {
                return
            }

            val list: List<app.block.BlockNotify>?
            var badgeCount = 0
            if (count > 0) {
                list = getTodayList()
                // The plural form is chosen by count, and count is also the format argument.
                todayTimeString = context.resources.getQuantityString(R.plurals.a, count, count)
                val lastTime = SharePrefUtils.instance.lastMainHasAppTime
                try {
                    // Counts records newer than lastMainHasAppTime; any positive value swaps in
                    // the alternate small icon and, below API 31, the badge.
                    badgeCount = BlockNotifyDatabase.getDatabase(context).blockNotifyDao.countAfter(lastTime) ?: 0
                } catch (e: Exception) {
                    e.report()
                }

                if (DebugFlags.isDebug()) LogUtils.logDebug(PermanentNotify::class.java.simpleName, "状态栏显示红点 : $badgeCount")
                if (badgeCount > 0) {
                    smallIcon = R.drawable.fx
                }
            } else {
                list = null
            }

            val builder = NotificationCompat.Builder(context, "Notify Blocker")
            builder.setPriority(NotificationCompat.PRIORITY_HIGH)
            builder.setSmallIcon(smallIcon)

            // From API 31 the layout depends on tablet versus phone and the system draws the frame
            // through DecoratedCustomViewStyle; before that, the dark-theme preference picks the
            // layout.
            val drawCustomNotifyView = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S // >= android 12.0
            //自定义通知栏显示UI
            val remoteViews = RemoteViews(
                context.packageName,
                if (drawCustomNotifyView) {
                    if (DeviceUtils.isTablet(context)) R.layout.cr else R.layout.cs
                } else {
                    if (SharePrefUtils.instance.isDarkThemeActive) R.layout.cq else R.layout.cp
                }
            )

            // fromHtml renders any markup contained in the string resources instead of showing it
            // literally.
            remoteViews.setTextViewText(R.id.hn, Html.fromHtml(todayTimeString))
            if (!cancelable) {
                remoteViews.setOnClickPendingIntent(R.id.h8, resetIntent) //Reset
            } else {
                remoteViews.setViewVisibility(R.id.h8, View.GONE)
            }

            bindNotifyItems(list, remoteViews)

            if (!drawCustomNotifyView) {
                remoteViews.setViewVisibility(
                    R.id.hj,
                    if (badgeCount > 0) {
                        // Two characters at most: a badgeCount of 12 shows "9+" and a badgeCount
                        // of 3 shows "3".
                        remoteViews.setTextViewText(R.id.hj, (if (badgeCount > 9) "9+" else badgeCount.toString()))
                        View.VISIBLE
                    } else {
                        //取消显示badge
                        View.INVISIBLE
                    }
                )
            }

            builder.setCustomContentView(remoteViews)
            builder.setContentIntent(pendingIntent)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // >= android 12.0
                builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
            }

            // Post failures are swallowed and reported only in debug builds, so a failed post does
            // not stop the foreground step below.
            try {
                if (CommonApi.isNotificationAllowed(context, false, "Notify Blocker")) {
                    if (!cancelable) {
                        builder.setOngoing(true)
                        notificationManager!!.notify(1000, builder.build())
                    } else {
                        notificationManager!!.notify(2000, builder.build())
                    }
                }
            } catch (e: Exception) {
                if (DebugFlags.isDebug()) e.report()
            }

            //Only below Android 9 the service is moved to the foreground
            if (!foregroundStarted && service != null && !cancelable) {
                // Set before the attempt, so a failed startForeground, or an API level of P or
                // higher, is never retried until cancelNotify clears the flag.
                foregroundStarted = true
                try {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                        // Reuses id 1000, so the foreground notification is the same ongoing one
                        // just posted.
                        service!!.startForeground(1000, builder.build())
                    }
                } catch (e: Exception) {
                    if (DebugFlags.isDebug()) {
                        e.printStackTrace()
                    }
                    Exception("PermanentNotify: updateNotify() $e").report()
                }
            }
        } finally {
            updating.set(false)
        }
    }


    /**
     * Showing requires both preferences; with show true and either preference off, nothing is
     * posted and an existing 2001 stays on screen.
     */
    fun lockScreenNotify(show: Boolean) {
        if (show) {
            val isSettingOn = SharePrefUtils.instance.isLockerNotify()
            val isDefault = SharePrefUtils.instance.isSettingLockerNotifyDefault
            if (isSettingOn && isDefault)
                scope.launch { showLockScreenNotify() }
        } else
            scope.launch { cancelLockNotify() }
    }

    /**
     * @param notifyId Used to distinguish different notifications
     */
    fun cancelNotify(service: Service?, notifyId: Int, clearForeground: Boolean) {
        if (notificationManager != null) {
            //-1 cancels all notifications
            if (-1 == notifyId)
                notificationManager!!.cancelAll()
            else
                notificationManager!!.cancel(notifyId)
        }

        if (foregroundStarted && !clearForeground) {
            foregroundStarted = false
            service!!.stopForeground(true)
        }
    }

    /**
     * Passes clearForeground true, so only notification 2000 is cancelled and the foreground state
     * is left as it is.
     */
    fun reset() {
        shownCount = 0
        cancelNotify(this.service, 2000, true)
    }

    /**
     * Both the permanent-notification switch and the reminder switch must be on; otherwise id 1000
     * is cancelled and, if the service was promoted, it leaves the foreground.
     */
    fun show(service: Service) {
        val prefUtils = SharePrefUtils.instance
        val isSwitchOn = prefUtils.isSettingPermentNotifyShow
        val isReminderOn = prefUtils.isSettingBlockReminder
        if (DebugFlags.isDebug())
            LogUtils.logDebug(PermanentNotify::class.java.simpleName, "show() : isSwitchOn = $isSwitchOn & isReminderOn = $isReminderOn")
        if (isSwitchOn && isReminderOn) {
            this.service = service
            scope.launch { updateNotify(false) }
        } else {
            // Uses the stored service rather than the argument, so only a service saved by an
            // earlier call is stopped.
            cancelNotify(this.service, 1000, false)
        }
    }

    /**
     * Needs the normal-notification switch and the reminder switch; otherwise the counter is
     * cleared and notification 2000 is removed through reset.
     */
    fun showNormalNotify(service: Service) {
        val prefUtils = SharePrefUtils.instance
        val isReminderOn = prefUtils.isSettingBlockReminder
        val isNormalOn = prefUtils.isSettingNormalNotifyShow
        if (DebugFlags.isDebug())
            LogUtils.logDebug(PermanentNotify::class.java.simpleName, "showNormalNotify() : isNormalOn = $isNormalOn & isReminderOn = $isReminderOn")
        if (isNormalOn && isReminderOn) {
            this.service = service
            scope.launch { updateNotify(true) }
        } else {
            shownCount = 0
            reset()
        }
    }

    /**
     * Re-read from the application on each access, so the instance holds no Activity context.
     */
    private val context: Context
        get() = MainApplication.getApplication().applicationContext

    private fun cancelLockNotify() {
        notificationManager!!.cancel(2001)
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile private var instance: PermanentNotify? = null

        /**
         * Slot order matches list order: the first group from getTodayList goes into hd, and so on
         * up to hh.
         */
        private val itemViewIds = intArrayOf(
            R.id.hd,
            R.id.he,
            R.id.hf,
            R.id.hg,
            R.id.hh
        )

        /**
         * Double-checked locking on the volatile field; the scope from the first caller is kept
         * and any later scope argument is ignored.
         */
        fun getOrCreate(coroutineScope: CoroutineScope): PermanentNotify {
            return instance ?: synchronized(this) {
                instance ?: PermanentNotify(coroutineScope).also { instance = it }
            }
        }
    }

}
