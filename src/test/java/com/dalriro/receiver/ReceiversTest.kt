/*
 * Sends real broadcast intents to PackageReceiver and ScreenReceiver, then polls until the
 * receivers' work shows in the Room DAOs, the started activities or the shadow notification
 * manager. The tests cover installing and removing a package, an unlock followed by screen off,
 * the block choice made in the install notice, and the missed-messages reminder posted on unlock.
 */
package com.dalriro.receiver

import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import androidx.room.RoomDatabase
import com.dalriro.kt.db.database.AppDetailDatabase
import com.dalriro.kt.db.database.BlockNotifyDatabase
import com.dalriro.kt.db.database.TimeUsageDatabase
import com.dalriro.kt.install.InstallNoticeActivity
import com.dalriro.provider.AppDatabase
import com.dalriro.utils.SharePrefUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import model.BlockNotify
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

/**
 * PackageReceiver and ScreenReceiver, injected through the app's graph, writing through the real
 * repositories.
 */
@RunWith(RobolectricTestRunner::class)
class ReceiversTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun closeDatabasesOfEarlierTests() {
        // Each holder keeps its database in a static field named instance. Closing it and setting
        // it to null makes the next getInstance open a fresh database for this test.
        for (holder in listOf(AppDetailDatabase::class.java, BlockNotifyDatabase::class.java, TimeUsageDatabase::class.java)) {
            holder.getDeclaredField("instance").apply { isAccessible = true }.let { field ->
                (field.get(null) as RoomDatabase?)?.close()
                field.set(null, null)
            }
        }
    }

    /** The receivers write on the graph's background scope: read until done holds. */
    private fun <T> await(read: suspend () -> T, done: (T) -> Boolean): T = runBlocking {
        var value = read()
        // Makes at most 101 reads, 50 ms apart. A value that never satisfies done is returned
        // after about five seconds, and the caller's assertion then fails.
        repeat(100) {
            if (done(value)) return@runBlocking value
            delay(50)
            value = read()
        }
        value
    }

    @Test
    fun installAddsAnUnblockedRowAndRemovalDropsItWithItsBlockedNotifications() {
        val apps = AppDetailDatabase.getInstance(context).getAppDetailDao()
        val blocked = BlockNotifyDatabase.getInstance(context).getBlockNotifyDao()
        val receiver = PackageReceiver()
        receiver.onReceive(context, Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.new")))
        // If the row never appears, await returns null and the !! throws, failing the test here.
        val added = await({ apps.getByPackage("com.example.new") }) { it != null }!!
        assertFalse(added.isChecked)
        assertTrue(added.time > 0)

        // Inserted directly for the same package, so the removal must drop it along with the app
        // row.
        runBlocking { blocked.insert(BlockNotify(pkgName = "com.example.new", notifyId = 1, postTime = 1000)) }
        receiver.onReceive(context, Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.new")))
        assertNull(await({ apps.getByPackage("com.example.new") }) { it == null })
        assertTrue(await({ blocked.getAfter(0, 10) }) { it.isEmpty() }.isEmpty())
    }

    @Test
    fun unlockThenScreenOffStoresOneScreenTimePeriod() {
        val times = TimeUsageDatabase.getInstance(context).getTimeUsageDao()
        val receiver = ScreenReceiver()
        receiver.onReceive(context, Intent(Intent.ACTION_USER_PRESENT))
        // After unlock a row must exist under getByType(0, 0). After screen off exactly one row
        // must exist under getByType(1, 0), and none may remain under getByType(0, 0).
        await({ times.getByType(0, 0).first() }) { it.isNotEmpty() }
        receiver.onReceive(context, Intent(Intent.ACTION_SCREEN_OFF))
        val period = await({ times.getByType(1, 0).first() }) { it.isNotEmpty() }.single()
        assertTrue(period.endTime >= period.startTime)
        assertEquals(emptyList<Any>(), runBlocking { times.getByType(0, 0).first() })
    }

    @Test
    fun installAsksWhetherToBlockTheNewAppAndBlockStoresIt() {
        PackageReceiver().onReceive(context, Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.new")))
        // The install broadcast starts an activity whose intent opens InstallNoticeActivity.
        // Clicking its dialog's positive button and then idling the main looper lets the click's
        // work run.
        val notice = await({ shadowOf(context).nextStartedActivity }) { it != null }!!
        Robolectric.buildActivity(InstallNoticeActivity::class.java, notice).setup()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        // Read where the notice stores the choice.
        val checked = await({ AppDatabase.getInstance().getTableHandler().getDatabase()
            .rawQuery("SELECT checked FROM app_detail_2 WHERE pkg_name = ?", arrayOf("com.example.new"))
            .use { if (it.moveToFirst()) it.getInt(0) else 0 } }) { it == 1 }
        // A missing row reads as 0, so polling continues until the row exists with checked equal
        // to 1.
        assertEquals(1, checked)
    }

    @Test
    fun unlockWithTheMissedReminderOnPostsIt() {
        val prefs = SharePrefUtils.instance
        prefs.isSettingMissedReminder = true
        // The main screen was last opened a second ago and the reminder is on, so a blocked post
        // stored now counts as missed and the unlock must post notification 1.
        prefs.lastEnterMainTime = System.currentTimeMillis() - 1000
        runBlocking { BlockNotifyDatabase.getInstance(context).getBlockNotifyDao()
            .insert(BlockNotify(pkgName = "com.example.chat", notifyId = 1, postTime = System.currentTimeMillis())) }
        ScreenReceiver().onReceive(context, Intent(Intent.ACTION_USER_PRESENT))
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        assertNotNull(await({ notifications.getNotification(1) }) { it != null })
        prefs.isSettingMissedReminder = false
    }
}
