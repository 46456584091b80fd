/*
 * Checks NotifyBlockListener.addNotify's block rules against a NotificationBlockerService built by
 * Robolectric, whose shadow holds the active notifications the listener reads and cancels. setUp
 * resets the Room singletons and sets up blocking for the whole of today for the checked app
 * com.example.chat; each test then changes one condition. The blocked helper posts, waits until
 * the listener's coroutines have ended, and asserts that storing, cancelling and today's count
 * agree.
 */
package com.dalriro.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Vibrator
import android.service.notification.StatusBarNotification
import androidx.room.RoomDatabase
import com.dalriro.kt.db.database.AppDetailDatabase
import com.dalriro.kt.db.database.BlockNotifyDatabase
import com.dalriro.kt.db.database.NotifyUsageDatabase
import com.dalriro.kt.ui.hide.HideNotifyHelper
import com.dalriro.kt.ui.settings.BlockDay
import com.dalriro.kt.ui.settings.BlockTime
import com.dalriro.utils.SharePrefUtils
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import model.AppDetail
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVibrator

/**
 * The block rules of NotifyBlockListener.addNotify, driven with notifications posted to a
 * listener service, and the clean-all count through the binder pool.
 */
@RunWith(RobolectricTestRunner::class)
class NotifyBlockListenerTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val prefs = SharePrefUtils.instance
    private lateinit var service: NotificationBlockerService
    private lateinit var listener: NotifyBlockListener

    @Before
    fun setUp() {
        // Databases kept by an earlier test point at that test's files.
        for (holder in listOf(BlockNotifyDatabase::class.java, AppDetailDatabase::class.java, NotifyUsageDatabase::class.java)) {
            holder.getDeclaredField("instance").apply { isAccessible = true }.let { field ->
                (field.get(null) as RoomDatabase?)?.close()
                field.set(null, null)
            }
        }
        // get() without create(): the service object exists, but none of its lifecycle callbacks
        // have run.
        service = Robolectric.buildService(NotificationBlockerService::class.java).get()
        listener = NotifyBlockListener()
        // Bound while the service has no active notifications, so anything the bind does with the
        // tray finds nothing.
        listener.setBlockerService(service)
        context.getSystemService(NotificationManager::class.java)
            .createNotificationChannel(NotificationChannel("chat", "chat", NotificationManager.IMPORTANCE_DEFAULT))
        // Blocking on: today is a block day, the whole day is one open window, chat is checked.
        prefs.isSettingAutoBlock = true
        prefs.isBlockRemindVibrate = false
        prefs.blockDays = listOf(BlockDay(Calendar.getInstance().get(Calendar.DAY_OF_WEEK), true))
        // Times are minutes of the day, as onlyTheOpenTimeWindowBlocks computes them. An equal
        // start and end of 0 gives the whole-day window.
        prefs.blockTimes = listOf(BlockTime(0, 0, true, "all"))
        runBlocking { AppDetailDatabase.getInstance(context).getAppDetailDao().insert(AppDetail("com.example.chat", true)) }
    }

    private fun post(pkg: String, id: Int, ongoing: Boolean = false): StatusBarNotification {
        val notification = Notification.Builder(context, "chat")
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle("Hi $id")
            .setContentText("message $id")
            .setOngoing(ongoing)
            .build()
        // The shadow returns the key it gave the post, and the listener gets the
        // StatusBarNotification the service itself reports for that key.
        val key = shadowOf(service).addActiveNotification(pkg, id, notification)
        return service.activeNotifications.first { it.key == key }
    }

    /** Waits until the work the listener has started has ended. */
    private fun awaitWork(listener: NotifyBlockListener) = runBlocking {
        // Reads the listener's private scope by reflection. The children of its Job are the
        // coroutines still running in it.
        val scope = NotifyBlockListener::class.java.getDeclaredField("scope")
            .apply { isAccessible = true }.get(listener) as CoroutineScope
        // Loops instead of joining once, since running work may launch more work in the same
        // scope. It ends only when a snapshot finds no children.
        while (true) {
            val running = scope.coroutineContext[Job]!!.children.toList()
            if (running.isEmpty()) break
            running.joinAll()
        }
    }

    /** Posts and waits until the listener's work for it has ended; true when it was blocked. */
    private fun blocked(sbn: StatusBarNotification): Boolean = runBlocking {
        // Read before addNotify so the count can be compared against exactly one more block.
        val before = prefs.getTodayBlockNotifyCount()
        listener.addNotify(sbn)
        awaitWork(listener)
        val stored = BlockNotifyDatabase.getInstance(context).getBlockNotifyDao().getAfter(0, 100)
            .any { it.pkgName == sbn.packageName && it.notifyId == sbn.id }
        val active = service.activeNotifications.any { it.key == sbn.key }
        // A blocked notification is stored, cancelled and counted; any other is left as it was.
        assertEquals(stored, !active)
        // For example, with 3 blocks counted today beforehand, a stored post must leave 4 and a
        // passed one must leave 3.
        assertEquals(if (stored) before + 1 else before, prefs.getTodayBlockNotifyCount())
        stored
    }

    @Test
    fun checkedAppInOpenWindowOnBlockDayIsBlocked() {
        assertTrue(blocked(post("com.example.chat", 1)))
    }

    @Test
    fun autoBlockOffBlocksNothing() {
        prefs.isSettingAutoBlock = false
        assertFalse(blocked(post("com.example.chat", 2)))
    }

    @Test
    fun todayUncheckedBlocksNothing() {
        prefs.blockDays = listOf(BlockDay(Calendar.getInstance().get(Calendar.DAY_OF_WEEK), false))
        assertFalse(blocked(post("com.example.chat", 3)))
    }

    @Test
    fun uncheckedOrUnknownAppIsNotBlocked() {
        runBlocking { AppDetailDatabase.getInstance(context).getAppDetailDao().insert(AppDetail("com.example.mail", false)) }
        assertFalse(blocked(post("com.example.mail", 4)))
        // An app seen for the first time is stored unchecked, so its next notification passes too.
        assertFalse(blocked(post("com.example.news", 5)))
        assertFalse(blocked(post("com.example.news", 6)))
    }

    @Test
    fun ongoingNotificationIsOnlyHiddenWhenThatSettingIsOn() {
        // An ongoing post from the checked app passes. With the setting off, it is not given to
        // HideNotifyHelper either.
        assertFalse(blocked(post("com.example.chat", 13, ongoing = true)))
        assertTrue(HideNotifyHelper.instance.getNotifies().none { it.notifyId == 13 })
        // The setting's switch is on the settings screen; here its key is written as SharePrefUtils reads it.
        (SharePrefUtils::class.java.getDeclaredField("prefs").apply { isAccessible = true }.get(prefs) as SharedPreferences)
            .edit().putBoolean("auto_block_ongoing_notify", true).commit()
        // With the setting on, the post is still not blocked, but HideNotifyHelper now lists it.
        assertFalse(blocked(post("com.example.chat", 14, ongoing = true)))
        assertTrue(HideNotifyHelper.instance.getNotifies().any { it.notifyId == 14 })
    }

    @Test
    fun aFullScreenPostIsStoredAsHeadsUp() {
        // A post carrying a full-screen intent must be blocked like any other and stored with
        // isHeadUp set.
        val notification = Notification.Builder(context, "chat").setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle("Incoming call")
            .setFullScreenIntent(PendingIntent.getActivity(context, 0, Intent(), PendingIntent.FLAG_IMMUTABLE), true)
            .build()
        val key = shadowOf(service).addActiveNotification("com.example.chat", 15, notification)
        assertTrue(blocked(service.activeNotifications.first { it.key == key }))
        val stored = runBlocking { BlockNotifyDatabase.getInstance(context).getBlockNotifyDao().getAfter(0, 100) }
        assertTrue(stored.single { it.notifyId == 15 }.isHeadUp)
    }

    @Test
    fun blockVibratesAtMostOnceInFiveSeconds() {
        // The first block must vibrate. ShadowVibrator.reset then clears that state, so the second
        // block, within the same five seconds, must leave it off.
        prefs.isBlockRemindVibrate = true
        val vibrator = shadowOf(context.getSystemService(Vibrator::class.java))
        assertTrue(blocked(post("com.example.chat", 11)))
        assertTrue(vibrator.isVibrating)
        ShadowVibrator.reset()
        assertTrue(blocked(post("com.example.chat", 12)))
        assertFalse(vibrator.isVibrating)
    }

    @Test
    fun onlyTheOpenTimeWindowBlocks() {
        // Current time in minutes since midnight, e.g. 14:05 gives 845. Adding 1430 and taking mod
        // 1440 steps ten minutes back, so at 845 the closed window runs from 835 to 855. At 1435
        // the later window becomes 55 to 115, past midnight.
        val now = Calendar.getInstance().let { it.get(Calendar.HOUR_OF_DAY) * 60 + it.get(Calendar.MINUTE) }
        // A window starting an hour from now, and a closed one around now.
        prefs.blockTimes = listOf(
            BlockTime((now + 60) % 1440, (now + 120) % 1440, true, "later"),
            BlockTime((now + 1430) % 1440, (now + 10) % 1440, false, "closed"),
        )
        assertFalse(blocked(post("com.example.chat", 7)))
        // An open window around the current minute.
        prefs.blockTimes = listOf(BlockTime((now + 1430) % 1440, (now + 10) % 1440, true, "around"))
        // The open window now spans the current minute and wraps past midnight when near it, e.g.
        // at 1435 it runs from 1425 to 5.
        assertTrue(blocked(post("com.example.chat", 8)))
    }

    @Test
    fun firstBindClearsAndStoresWhatIsInTheTray() {
        val fresh = NotifyBlockListener()
        // Posted before the fresh listener is bound, so the bind itself must clear the tray and
        // store mail's post, even though mail has no checked row.
        post("com.example.mail", 16)
        fresh.setBlockerService(service)
        assertTrue(service.activeNotifications.isEmpty())
        // The tray was already empty when setBlockerService returned, but the stored rows appear
        // only after the work the bind launched has ended.
        awaitWork(fresh)
        val stored = runBlocking { BlockNotifyDatabase.getInstance(context).getBlockNotifyDao().getAfter(0, 100) }
        assertTrue(stored.any { it.pkgName == "com.example.mail" && it.notifyId == 16 })
    }

    @Test
    fun cleanAllThroughTheBinderPoolCountsWhatItCleared() {
        val shared = NotifyBlockListener.getInstance()
        // Bound so that the manager obtained through the binder pool acts on this service's tray.
        shared.setBlockerService(service)
        post("com.example.chat", 9)
        post("com.example.mail", 10)
        val manager = NotificationBlockerManager.NotificationBlockerManagerStub
            .asInterface(BinderPool.getInstance().queryBinder(1))
        // Both posts, one from the checked app and one from mail, are cleared and counted in the
        // returned 2.
        assertEquals(2, manager.cancelAllNotify())
        assertTrue(service.activeNotifications.isEmpty())
        // The cleared notifications are stored and counted after the call returns.
        awaitWork(shared)
    }
}
