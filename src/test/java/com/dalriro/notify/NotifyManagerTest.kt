/*
 * Checks when NotifyManager.sendMissMsgNotify reports missed messages. One blocked notification is
 * stored at the current time. While the main screen's last-opened time is 0, the call must return
 * false. Once that time is a second ago, it must return true and leave notification id 1 in the
 * shadow notification manager.
 */
package com.dalriro.notify

import android.app.NotificationManager
import androidx.room.RoomDatabase
import com.dalriro.kt.db.database.BlockNotifyDatabase
import com.dalriro.utils.SharePrefUtils
import kotlinx.coroutines.runBlocking
import model.BlockNotify
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotifyManagerTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun missedMessagesAreCountedFromTheDayBeforeTheMainScreenWasLastOpened() = runBlocking {
        // Closes and clears the static database singleton by reflection, so getInstance below
        // opens a fresh database for this test's application rather than one left by an earlier
        // test.
        BlockNotifyDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.let { field ->
            (field.get(null) as RoomDatabase?)?.close()
            field.set(null, null)
        }
        val now = System.currentTimeMillis()
        BlockNotifyDatabase.getInstance(context).getBlockNotifyDao()
            .insert(BlockNotify(pkgName = "com.example.chat", notifyId = 1, postTime = now))
        // Never opened: nothing is reported, however much is stored.
        SharePrefUtils.instance.lastEnterMainTime = 0L
        assertFalse(NotifyManager.sendMissMsgNotify())
        SharePrefUtils.instance.lastEnterMainTime = now - 1000
        // The stored post time, now, lies after the last-opened time of now minus 1000 ms, so the
        // row falls in the counted range and the call returns true.
        assertTrue(NotifyManager.sendMissMsgNotify())
        assertNotNull(shadowOf(context.getSystemService(NotificationManager::class.java)).getNotification(1))
    }
}
