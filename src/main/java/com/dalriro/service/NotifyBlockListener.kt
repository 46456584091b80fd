/*
 * Tracks the notifications a notification listener service sees, and decides which of them to
 * block, record or snooze. A single shared instance holds the bound NotificationBlockerService,
 * which setBlockerService supplies, and every call to the system goes through it, after
 * ensureBlockerService has had a chance to restore it. addNotify parses each posted notification
 * and drops near-duplicates. Ongoing notifications are snoozed and handed to the hide list, and
 * default notifications are checked against the user's block days, the per-app choice and the time
 * slots. Blocked ones are written to the database with their icons and cancelled, while the others
 * go into notifyMap, guarded by lock, until removeNotify or a bulk cancel clears them.
 */
package com.dalriro.service

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Process
import android.os.RemoteException
import android.os.SystemClock
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.Log
import androidx.collection.ArrayMap
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import app.block.BlockNotify
import app.block.NotificationParser
import app.block.toBlockItem
import com.dalriro.kt.db.database.AppDetailDatabase
import com.dalriro.kt.db.database.BlockNotifyDatabase
import com.dalriro.kt.notify.NotifyUsageManager
import com.dalriro.kt.ui.hide.HideNotifyHelper
import com.dalriro.kt.ui.settings.BlockTime
import com.dalriro.kt.util.VibrationHelper
import com.dalriro.kt.util.report
import com.dalriro.notificationblocker.DebugFlags
import com.dalriro.notificationblocker.MainApplication
import com.dalriro.utils.CommonApi
import com.dalriro.utils.ImageSaver
import com.dalriro.utils.LogUtils
import com.dalriro.utils.PackageUtils
import com.dalriro.utils.SharePrefUtils
import coroutine.AppCoroutines
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import model.AppDetail
import java.util.Calendar

/**
 * Process-wide singleton; all state below is shared by every caller and by the coroutines launched
 * on scope.
 */
class NotifyBlockListener {
    companion object {
        @Volatile
        private var instance: NotifyBlockListener? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance exists, and
         * the second check inside synchronized stops two threads from each creating one.
         */
        fun getInstance(): NotifyBlockListener {
            return instance ?: synchronized(this) {
                instance ?: NotifyBlockListener().also { instance = it }
            }
        }
    }

    /**
     * Cache of live default notifications keyed by id plus package; read and written only while
     * holding lock, since coroutines and listener callbacks touch it from different threads.
     */
    private val notifyMap = ArrayMap<NotifyKey, StatusBarNotification>()
    private val lock = Any()
    private var blockerService: NotificationBlockerService? = null

    private val scope: CoroutineScope = AppCoroutines.createScope(AppCoroutines.defaultContext())

    /**
     * Parsed form of the last notification accepted by addNotify, compared against the next one to
     * drop repeats posted within a short window.
     */
    private var lastNotify: BlockNotify? = null

    /**
     * Records where the three images of a blocked notification will live, then fills those files
     * in the background, so write2DB can insert the row at once without waiting for bitmap
     * decoding.
     */
    private fun saveNotifyIcon(blockNotify: BlockNotify, notification: Notification) {
        val imageSaver = ImageSaver
        // File paths are stored in the summary, groupKey and category fields before the async
        // save, so the database row written next already points at them even if saving fails.
        // The notification id in the names keeps apart the icons of one app's notifications saved
        // in the same millisecond.
        blockNotify.summary = imageSaver.getSavePath(blockNotify.pkgName ?: "", "IMG_S${blockNotify.notifyId}_${System.currentTimeMillis()}.png")
        blockNotify.groupKey = imageSaver.getSavePath(blockNotify.pkgName ?: "", "IMG_L${blockNotify.notifyId}_${System.currentTimeMillis()}.png")
        blockNotify.category = imageSaver.getSavePath(blockNotify.pkgName ?: "", "IMG_B${blockNotify.notifyId}_${System.currentTimeMillis()}.png")
        // Passing a fresh SupervisorJob makes it, not the scope's job, the parent of this
        // coroutine, so a failure here stays inside it and cancelling scope does not stop it.
        scope.launch(SupervisorJob()) {
            val start = SystemClock.elapsedRealtime()
            try {
                // Icon resource ids belong to the posting app, so they are resolved through a
                // context for that package; if the package cannot be found the exception is
                // reported and no files are written, but the paths stay on the record.
                val context: Context = MainApplication.getInstance().createPackageContext(blockNotify.pkgName, 0)
                val smallIconDrawable: Bitmap? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    notification.smallIcon?.loadDrawable(context)?.toBitmap()
                } else {
                    // Before API 23 the small icon is only a resource id, so it is loaded as a
                    // drawable from the posting app's resources.
                    ContextCompat.getDrawable(context, notification.icon)?.toBitmap()
                }
                val smallPath = imageSaver.saveBitmap(smallIconDrawable, blockNotify.summary)
                val largeIconDrawable: Bitmap? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    notification.getLargeIcon()?.loadDrawable(context)?.toBitmap()
                } else {
                    notification.largeIcon
                }
                val largePath = imageSaver.saveBitmap(largeIconDrawable, blockNotify.groupKey)
                // The big picture of a BigPictureStyle notification is tried first as a Bitmap
                // extra; on API 31 and later it may instead arrive as an Icon extra.
                val picture = notification.extras.getParcelable<Bitmap>(Notification.EXTRA_PICTURE)
                    ?: if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        notification.extras.getParcelable<Icon>(Notification.EXTRA_PICTURE_ICON)
                            ?.loadDrawable(context)?.toBitmap()
                    } else {
                        null
                    }
                // No file is written when there is no picture; the empty string only keeps the
                // debug log readable.
                val bgPath = picture?.let {
                    imageSaver.saveBitmap(picture, blockNotify.category)
                } ?: ""
                LogUtils.logDebug(
                    "NotifyBlockListener",
                    "spend time = " + (SystemClock.elapsedRealtime() - start) + "ms" + " : smallPath = " + smallPath + ", largeIcon = " + largePath + ", bgPic = " + bgPath
                )
            } catch (e: Exception) {
                report(e)
            }
        }
    }

    /**
     * Persists one blocked notification: it parses it if no parsed form was given, caches it for
     * NotifyBlockJumper, saves icons, inserts the row, optionally asks MainService to refresh its
     * notification, and bumps today's block counter.
     */
    private suspend fun write2DB(
        notification: StatusBarNotification?,
        blockNotify: BlockNotify?,
        flag: Boolean
    ) {
        // A null notification records nothing and leaves the counter untouched.
        if (notification == null) {
            return
        }
        val notify: Notification = notification.notification
        val pkgName: String = notification.packageName
        var target: BlockNotify? = blockNotify
        var rank: NotificationListenerService.RankingMap? = null
        val inst = blockerService
        // Ranking is read only when the notification still has to be parsed here; callers that
        // pass blockNotify already parsed it.
        if (target == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && inst != null) {
            rank = inst.currentRanking
        }
        //解析的不是一条有效的通知
        if (target == null) {
            // If parsing yields nothing, the method ends before caching, saving or counting.
            target = BlockNotify.CREATOR.parse(notification, rank) ?: return
        }

        //缓存记录
        val item = NotifyBlockJumper.instance
        item.add(pkgName, target.notifyId, notify)

        //收集icon
        saveNotifyIcon(target, notify)
        try {
            val database = BlockNotifyDatabase.getInstance(MainApplication.getInstance())
            val dao = database.blockNotifyDao
            // Insert failures are reported and swallowed, so the UI update and the counter below
            // still run.
            dao.insert(target.toBlockItem())
        } catch (ex: Exception) {
            report(ex)
        }
        // cancelAllNotify passes false for each item and sends one update after the loop, rather
        // than one per notification.
        if (flag) {
            //通知调用者更新UI
            MainService.startAction(MainApplication.getInstance(), "action_update_permanent_notify")
        }
        val pi = SharePrefUtils.getInstance2()
        // Read-then-write of the counter, e.g. 7 becomes 8.
        val count = pi.getTodayBlockNotifyCount()
        pi.setTodayBlockNotifyCount(count + 1)
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun cacheActiveNotify() {
        if (notifyMap.isEmpty()) {
            val collect = ArrayList<StatusBarNotification>()
            val currentPkg = MainApplication.getInstance().packageName
            //debug模式下，需要看到所有常驻通知
            val debugPkg = if (LogUtils.isDebugEnabled()) "" else currentPkg
            // activeNotifications may itself bind the service and returns an empty list on
            // failure, in which case the map stays empty.
            for (sbn in activeNotifications) {
                val pkgName = sbn.packageName
                // Outside debug mode this app's own notifications are skipped.
                if (pkgName == debugPkg) {
                    continue
                }
                val notification = sbn.notification
                val id = sbn.id
                if (LogUtils.isDebugEnabled()) {
                    LogUtils.logError(
                        "NotifyBlockListener",
                        "pkgName : " + pkgName + " id = " + id + " & FLAG_AUTO_CANCEL & " + "isClearable = " + sbn.isClearable
                    )
                }
                // Only default (non-ongoing) notifications are cached; ongoing ones are handled
                // through snoozing instead.
                if (CommonApi.isDefaultNotify(notification)) {
                    collect.add(sbn)
                    val key = NotifyKey()
                    key.setId(id)
                    key.setPkgName(pkgName)
                    synchronized(lock) {
                        notifyMap.put(key, sbn)
                    }
                }
            }
        }
    }

    /**
     * Asks fixService to restore the listener when none is set, then rereads the field; if it is
     * still unset, null is returned and callers fall back to empty results or false.
     */
    private fun ensureBlockerService(): NotificationBlockerService? {
        var current = blockerService
        if (current == null) {
            NotificationBlockerService.fixService(MainApplication.getInstance())
            current = blockerService
        }
        return current
    }


    /**
     * Time of the last vibration reminder, shared by all blocked notifications so bursts cause a
     * single buzz.
     */
    private var lastShowTime: Long = 0
    /**
     * Returns true when the vibrate setting is on and at least 5000 ms have passed since the last
     * reminder; e.g. last at 10,000 and now 13,000 gives 3000, so no reminder.
     */
    private fun checkCooldown(): Boolean {
        // 检查设置是否关闭
        val shouldVibrate =
            SharePrefUtils.getInstance2().isBlockRemindVibrate
        if (!shouldVibrate) return false

        // If the clock moved back so the stored time is in the future, resetting to 0 makes the
        // next check pass instead of blocking reminders until the clock catches up.
        if (lastShowTime > System.currentTimeMillis()) {
            lastShowTime = 0
        }
        val currentTime = System.currentTimeMillis()
        return (currentTime - lastShowTime) >= 5000
    }

    /**
     * Returns copies of the cached default notifications, so callers can keep or change them after
     * the lock is released; empty when no service can be bound.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun getClonedCache(): List<StatusBarNotification> {
        val svc = ensureBlockerService() ?: return emptyList()
        cacheActiveNotify()

        val clonedList = ArrayList<StatusBarNotification>()
        synchronized(lock) {
            for (v in notifyMap.values) {
                // Rechecks the type under the lock, so entries that are no longer default
                // notifications are left out of the copy.
                if (v != null && CommonApi.isDefaultNotify(v.notification)) {
                    clonedList.add(v.clone())
                }
            }
        }
        return clonedList
    }

    /**
     * 隐藏全部
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Throws(RemoteException::class)
    fun cancelAllNotify(): Int {
        // The snapshot is taken before cancelling, because afterwards the tray no longer holds
        // these notifications and they could not be recorded.
        cacheActiveNotify()
        val sbns = getSnapshot()
        val svc = ensureBlockerService()
        if (svc != null) {
            try {
                // Cancel errors are only logged and reported; the snapshot is still written to the
                // database and its size returned.
                svc.cancelAllNotifications()
            } catch (xe: Exception) {
                if (DebugFlags.isDebug()) {
                    Log.d("NotifyBlockListener", "" + xe)
                }
                report(xe)
            }
        }

        if (sbns.isNotEmpty()) {
            // Writes happen off the caller's thread, so the returned count can come back before
            // any row is stored.
            scope.launch {
                for (cloned in sbns) {
                    write2DB(cloned, null, false)
                }
                MainService.startAction(MainApplication.getInstance(), "action_update_permanent_notify")

            }
        }
        return sbns.size
    }

    /**
     * 根据包名删除通知栏
     *
     * @param pkgName
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun removeNotifyByPkg(pkgName: String): Boolean {
        // Returns false for an empty package or an empty cache; otherwise true, whether or not any
        // cached notification matched.
        if (TextUtils.isEmpty(pkgName)) {
            return false
        }
        synchronized(lock) {
            val values = notifyMap.values
            if (values.isEmpty()) {
                return false
            }
            for (sbn in values) {
                if (sbn.packageName == pkgName) {
                    // Only cancels through the service; the map entry itself is left in place
                    // here.
                    cancelNotify(sbn)
                }
            }
        }
        return true
    }

    /**
     * True means a service was available to pass the request to, not that a notification was found
     * and removed.
     */
    fun cancelNotify(sbn: StatusBarNotification?): Boolean {
        val svc = ensureBlockerService()
        if (svc != null) {
            svc.removeSingleNotification(sbn)
            return true
        }
        return false
    }

    /**
     * Below API 26 nothing is sent, yet true is still returned when a service exists; any
     * exception from the update gives false.
     */
    fun updateChannel(pkgName: String, notificationChannel: NotificationChannel): Boolean {
        val svc = ensureBlockerService()
        if (svc != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Process.myUserHandle targets the channel of the package for the user this
                    // process runs as.
                    svc.updateNotificationChannel(pkgName, Process.myUserHandle(), notificationChannel);
                }
            } catch (xe: Exception) {
                return false
            }
            return true
        }
        return false
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun addNotify(notification: StatusBarNotification) {
        val packageName = notification.packageName
        // This app's own package is ignored before any parsing, usage logging or blocking.
        if ("com.dalriro.notifyblocker" == packageName) {
            return
        }
        if (DebugFlags.isDebug()) {
            // 解析通知属性
            NotificationParser.parse(notification.notification)
        }
        scope.launch {
            var rank: NotificationListenerService.RankingMap? = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val inst = blockerService
                if (inst != null) {
                    rank = inst.currentRanking
                }
            }
            // Parsed with the current ranking when the service is bound; the result may be null.
            val blockNotifyWrapper = BlockNotify.CREATOR.parse(notification, rank)

            //与上一条通知相同且时间相近时视为重复，直接不处理这条
            val last = lastNotify
            // A repeat within 1200 ms of the previous accepted one is dropped; e.g. post times
            // 1000 and 2100 differ by 1100, so the second is skipped and lastNotify is kept.
            if (last != null && last.isSameNotify(blockNotifyWrapper)) {
                val oldTime = last.postTime
                val newTime = blockNotifyWrapper?.postTime ?: 0L
                val sub = Math.abs(oldTime - newTime)
                if (sub < 1200) {
                    if (DebugFlags.isDebug()) {
                        LogUtils.logDebug(
                            "NotifyBlockListener",
                            "isSameNotify: " + "blockNotifyWrapper = " + blockNotifyWrapper
                        )
                    }
                    return@launch
                }
            }
            // Set before the ongoing/default split, so ongoing notifications also take part in
            // duplicate checks.
            lastNotify = blockNotifyWrapper
            val isDefaultNotify: Boolean = CommonApi.isDefaultNotify(notification.notification)
            // Usage is recorded for every non-duplicate notification, of either type, before any
            // blocking decision.
            NotifyUsageManager.insertNotifyUsage(isDefaultNotify, notification)
            if (!isDefaultNotify) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH
                    && SharePrefUtils.getInstance2().isAutoBlockOngoingNotify()
                ) {
                    //常驻通知，如果用户打开了隐藏常驻通知，那么需要记录
                    val blockNotify = BlockNotify.CREATOR.parse(notification) ?: return@launch
                    //常驻通知延后显示
                    snoozeNotify(notification.key)
                    HideNotifyHelper.instance.addNotify(blockNotify)
                    if (DebugFlags.isDebug()) {
                        LogUtils.logDebug(
                            "NotifyBlockListener",
                            "ongoing notify: $blockNotify"
                        )
                    }
                }
                // Ongoing notifications never reach the cache or the block checks, whether or not
                // auto-hiding is on.
                return@launch
            }

            //常规通知，根据用户的设置来是否访问隐藏通知列表
            //检查时间点是否在设置的静音时间内
            var isInBlockTimeRange = false
            // With auto-block off the notification skips all checks and is only cached at the end.
            var isSettingAutoBlock = SharePrefUtils.getInstance2().isSettingAutoBlock
            if (isSettingAutoBlock) {
                //用户打开了自主静音，那么根据用户的设置来拦截通知(本应用自己的通知不拦截，debug除外)
                val pkg = notification.packageName
                isSettingAutoBlock = DebugFlags.isDebug() || pkg != "com.dalriro.notifyblocker"
                if (!isSettingAutoBlock) {
                    return@launch
                }
                //检查今天是否在设置的静音日期内
                isInBlockTimeRange =
                    SharePrefUtils.getInstance2().blockDays.firstOrNull { it.isTodayBlocked() }?.checked ?: false
                if (!isInBlockTimeRange && DebugFlags.isDebug()) {
                    LogUtils.logDebug(
                        "NotifyBlockListener",
                        "today can not block..."
                    )
                }
                if (isInBlockTimeRange) {
                    //根据包名检查应用是否设置了静音
                    val database = AppDetailDatabase.getInstance(MainApplication.getInstance())
                    val dao = database.appDetailDao
                    var detail = dao.getByPackage(pkg)
                    // An app not yet in the database is stored with blocking off, so its first
                    // notifications pass through until the user turns it on.
                    if (detail == null) {
                        detail = AppDetail()
                        detail.isSysApp = (PackageUtils.isSystemApp(pkg) || PackageUtils.isUpdatedSystemApp(
                            pkg
                        ))
                        detail.isChecked = false
                        detail.pkg = pkg
                        try {
                            dao.insert(detail)
                        } catch (e: Exception) {
                            report(e, "insert app error!!")
                        }
                    }
                    isInBlockTimeRange = detail.isChecked
                }

                //满足用户设置的应用时间范围
                if (isInBlockTimeRange) {
                    val calendar = Calendar.getInstance()
                    val currentHour = calendar[Calendar.HOUR_OF_DAY]
                    val currentMin = calendar[Calendar.MINUTE]
                    // Minutes since midnight; e.g. 22:30 gives 22 * 60 + 30 = 1350.
                    val currentMinIndex = currentHour * 60 + currentMin
                    var blockTimes = SharePrefUtils.getInstance2().blockTimes
                        .toMutableList()
                    // The fallback slot is built from the separately stored [hour, minute] pairs;
                    // e.g. start [23, 0] and end [7, 0] become 1380 and 420.
                    if (blockTimes.isEmpty()) { //没有时间段集合时，使用单独保存的起止时间
                        val startIndex = SharePrefUtils.getInstance2().parseStartTime()
                        val endIndex = SharePrefUtils.getInstance2().parseEndTime()
                        val firstBlockTime = BlockTime(
                            startIndex[0] * 60 + startIndex[1],
                            endIndex[0] * 60 + endIndex[1],
                            true,
                            "block_time_first",
                            false
                        )
                        blockTimes.add(firstBlockTime)
                    }
                    // The first slot whose needBlock accepts the current minute decides; if none
                    // does, the notification is cached as unblocked.
                    val blockTime = blockTimes.firstOrNull { it.needBlock(currentMinIndex.toLong()) }
                    if (blockTime != null) {
                        // The parsed wrapper is passed along so write2DB does not parse again; the
                        // row is written before the notification leaves the tray.
                        write2DB(notification, blockNotifyWrapper, true)
                        cancelNotify(notification)
                        //通知调用者更新UI
                        MainService.startAction(MainApplication.getInstance(), "action_show_normal_notify")
                        // 全局节流震动
                        val shouldRemind = checkCooldown()
                        if (shouldRemind) {
                            // The timestamp is set before vibrating, so a second blocked
                            // notification right after sees the cooldown already running.
                            lastShowTime = System.currentTimeMillis() // 更新时间戳
                            VibrationHelper.vibrate() // 执行震动
                        }
                        return@launch
                    }
                }
            }
            // Reached by default notifications that were not blocked for any reason, including
            // when auto-block is off.
            putNotifyMap(notification)
        }
    }

    /**
     * Adding the same id and package again replaces the earlier entry, because NotifyKey compares
     * by value.
     */
    private fun putNotifyMap(sbn: StatusBarNotification) {
        // The key is local, so removeNotify running at the same time in another coroutine cannot
        // change it; only the insert is under the lock.
        val currentKey = NotifyKey()
        currentKey.setId(sbn.id)
        currentKey.setPkgName(sbn.packageName)
        synchronized(lock) {
            notifyMap[currentKey] = sbn
        }
    }

    @get:TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    val activeNotifications: List<StatusBarNotification>
        get() {
            // Empty when no service can be bound or the system call throws; the error is reported,
            // not rethrown.
            val svc = ensureBlockerService() ?: return emptyList()
            var active: Array<StatusBarNotification>? = null
            try {
                active = svc.activeNotifications
            } catch (xe: Exception) {
                if (DebugFlags.isDebug()) {
                    LogUtils.logError("NotifyBlockListener", "" + xe)
                }
                report(Exception("NotifyBlockListener getActiveNotifications() : $xe"))
            }
            if (active == null) {
                return emptyList()
            }
            return active.toList()
        }

    /**
     * Returns a new list copied from the service's snoozed notifications; empty when snoozing is
     * unsupported, no service is bound, or the call fails.
     */
    val snoozedNotifications: List<StatusBarNotification>
        get() {
            val result = ArrayList<StatusBarNotification>()
            if (CommonApi.supportSnooze()) {
                val service = ensureBlockerService()
                try {
                    val hiddenNotifications = service?.snoozedNotifications
                    if (hiddenNotifications != null && hiddenNotifications.isNotEmpty()) {
                        for (notification in hiddenNotifications) {
                            result.add(notification)
                        }
                    }
                } catch (e: Exception) {
                    report(e, "getHidedOngoingNotify: $e")
                }
            }
            return result
        }

    /**
     * A missing service, API below 26 and any exception all give an empty list, so callers cannot
     * tell failure from an app with no channels.
     */
    fun getNotificationChannels(pkgName: String): List<NotificationChannel> {
        val service = ensureBlockerService()
        val channels: List<NotificationChannel>? = if (service != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    service.getNotificationChannels(pkgName, Process.myUserHandle())
                } catch (exx: Exception) {
                    emptyList()
                }
            } else {
                emptyList()
            }
        } else {
            null
        }
        return channels ?: emptyList()

    }

    /**
     * Live notifications that are neither from this app nor default ones, i.e. the ongoing kind;
     * each is cloned so callers get copies.
     */
    val ongoingNotify: List<StatusBarNotification>
        get() {
            //获取全部常驻的通知
            //1.剔除本应用的通知
            //2.剔除默认通知
            return activeNotifications
                .filter { item ->
                    val packageName = item.packageName
                    if ("com.dalriro.notifyblocker" == packageName) return@filter false
                    val notification = item.notification
                    val defaultNotify = CommonApi.isDefaultNotify(notification)
                    !defaultNotify
                }.map {
                    it.clone()
                }
        }

    //通知延后，默认一天
    fun snoozeNotify(key: String?, duration: Long = DateUtils.DAY_IN_MILLIS): Boolean {
        if (CommonApi.supportSnooze()) {
            try {
                val instance = ensureBlockerService()
                instance?.snoozeNotification(key, duration)
            } catch (e: SecurityException) {
                return false
            }
            return true
        }
        return false
    }


    /**
     * firstBind is true on each change from no service to a service, so a rebind after being set
     * to null also cancels the whole tray again.
     */
    fun setBlockerService(svc: NotificationBlockerService?) {
        val firstBind = blockerService == null && svc != null

        blockerService = svc
        if (firstBind) {
            // Runs after blockerService is assigned, so cancelAllNotify reads and cancels the tray
            // through this service.
            cancelAllSafely()
        }
    }

    /**
     * Calls cancelAllNotify, which can throw RemoteException as declared; nothing is caught here.
     */
    private fun cancelAllSafely() {
        cancelAllNotify()
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun removeNotify(sbn: StatusBarNotification?) {
        scope.launch {
            // A fresh key of this call's own is made even when sbn is null.
            val currentKey = NotifyKey()
            if (sbn == null) {
                return@launch
            }
            currentKey.setId(sbn.id)
            currentKey.setPkgName(sbn.packageName)
            synchronized(lock) {
                // The containsKey check is done under the same lock as the remove, so no other
                // thread can change the map between them.
                if (notifyMap.containsKey(currentKey)) {
                    notifyMap.remove(currentKey)
                }
            }
        }
    }

    /**
     * Same as getClonedCache: may bind the service and fill the cache first, and returns copies.
     */
    fun getSnapshot(): List<StatusBarNotification> = getClonedCache()

    /**
     * Reading this property may call fixService as a side effect when no service is set.
     */
    val isServiceBound: Boolean
        get() = ensureBlockerService() != null

    /**
     * Map key made of notification id and package, compared by value; it is mutable, so a key must
     * not be changed after it has been put in notifyMap, or its hash would no longer match its
     * slot.
     */
    class NotifyKey {
        private var id: Int = 0
        private var pkgName: String? = null

        override fun equals(obj: Any?): Boolean {
            if (this === obj) {
                return true
            }
            // Requires the exact same class, so a subclass instance never equals a NotifyKey.
            if (obj == null || NotifyKey::class.java != obj.javaClass) {
                return false
            }
            val cacheKey = obj as NotifyKey
            return id == cacheKey.id && pkgName == cacheKey.pkgName
        }

        /**
         * Combines id and package as 31 * id + hash of the package; e.g. id 5 with a null package
         * gives 155.
         */
        override fun hashCode(): Int {
            var result = id
            result = 31 * result + (pkgName?.hashCode() ?: 0)
            return result
        }

        fun setId(id: Int) {
            this.id = id
        }

        fun setPkgName(pkgName: String?) {
            this.pkgName = pkgName
        }
    }

}
