/*
 * Follows blocked notifications from a posted StatusBarNotification into the block history and
 * back out through PackageUsageRepository. posted builds a real Notification and wraps it with a
 * chosen package, id, tag and post time. block parses it with BlockNotify.CREATOR, inserts the row
 * and returns the parsed object, so the parser's output can be checked directly. Each test runs on
 * an in-memory BlockNotifyDatabase made in setUp and closed in tearDown, with MainApplication as
 * the application.
 */
package com.dalriro.kt.db.repository

import android.app.Notification
import android.os.Process
import android.service.notification.StatusBarNotification
import androidx.room.Room
import app.block.BlockNotify
import app.block.toBlockItem
import com.dalriro.kt.db.database.BlockNotifyDatabase
import com.dalriro.notificationblocker.MainApplication
import com.dalriro.notifyblocker.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import model.toNotifyRecord
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class PackageUsageRepositoryTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var database: BlockNotifyDatabase
    private lateinit var repository: PackageUsageRepository

    @Before
    fun setUp() {
        database = Room.inMemoryDatabaseBuilder(context, BlockNotifyDatabase::class.java)
            .allowMainThreadQueries().build()
        repository = PackageUsageRepository(database.blockNotifyDao)
    }

    @After
    fun tearDown() = database.close()

    /**
     * The tag is built from the id, so each post gets its own tag, such as tag2, which the first
     * test reads back.
     */
    private fun posted(pkg: String, id: Int, title: String?, text: String?, postTime: Long): StatusBarNotification {
        val notification = Notification.Builder(context, "chat")
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(title).setContentText(text).build()
        return StatusBarNotification(pkg, pkg, id, "tag$id", Process.myUid(), 0, notification,
            Process.myUserHandle(), null, postTime)
    }

    /** What NotifyBlockListener does with a blocked post: parse it and store the row. */
    private suspend fun block(sbn: StatusBarNotification): BlockNotify {
        // parse can return null; the !! makes a post that cannot be parsed fail the test at this
        // point.
        val parsed = BlockNotify.CREATOR.parse(sbn)!!
        database.blockNotifyDao.insert(parsed.toBlockItem())
        return parsed
    }

    @Test
    fun blockedNotificationsAreReadPerAppGroupedCountedAndDeletedByPackage() = runBlocking {
        // Three posts: chat at 1000 and 2000, and mail at 3000.
        block(posted("com.example.chat", 1, "Ann", "Hello", 1000))
        block(posted("com.example.chat", 2, "Bob", "Hi", 2000))
        block(posted("com.example.mail", 1, "News", "Today", 3000))

        // One app's rows, newest first, with what the parser read from the post.
        val chat = repository.getUsageByPackage("com.example.chat").first()
        // getUsageByPackage returns a Flow, and first() takes its current list. The list is newest
        // first, so Bob's post at 2000 comes before Ann's at 1000.
        assertEquals(listOf("Bob" to "Hi", "Ann" to "Hello"), chat.map { it.notifyTitle to it.notifyContent })
        assertEquals(listOf(2000L, 1000L), chat.map { it.postTime })
        assertEquals("tag2", chat[0].notifyTag)
        // One row per app for the float box, and the counts.
        assertEquals(setOf("com.example.chat", "com.example.mail"), repository.getRecentUsage(5).first().map { it.pkgName }.toSet())
        // The argument limits how many apps come back: with 1, only one of the two apps is
        // returned.
        assertEquals(1, repository.getRecentUsage(1).first().size)
        assertEquals(3, database.blockNotifyDao.count())
        // countAfter(2000) counts only the mail post at 3000, so a post at exactly 2000 is not
        // included.
        assertEquals(1, database.blockNotifyDao.countAfter(2000))

        // deleteByPackage returns the number of rows removed: here the two chat posts.
        assertEquals(2, repository.deleteByPackage("com.example.chat"))
        assertEquals(listOf("com.example.mail"), repository.getRecentUsage(5).first().map { it.pkgName })
    }

    @Test
    fun aPostWithoutTitleOrTextFallsBackToTheAppLabelAndUnknownText() = runBlocking {
        // The posts use the test app's own package, so its label can be looked up from the package
        // manager and compared.
        val label = context.packageManager.getApplicationLabel(context.applicationInfo).toString()
        // With only text present, the title falls back to the app label and the text stays the
        // content.
        val onlyText = block(posted(context.packageName, 1, null, "Hello", 1000))
        assertEquals(label to "Hello", onlyText.title to onlyText.content)
        // A title alone becomes the content.
        val onlyTitle = block(posted(context.packageName, 2, "Ann", null, 2000))
        assertEquals(label to "Ann", onlyTitle.title to onlyTitle.content)
        val neither = block(posted(context.packageName, 3, null, null, 3000))
        // With neither title nor text, the content falls back to the R.string.eb text.
        assertEquals(label to context.getString(R.string.eb), neither.title to neither.content)
    }

    @Test
    fun alertFlagsAndExtrasSurviveTheTripThroughTheRow() = runBlocking {
        // These fields are set after parsing, so the check covers the row mapping rather than the
        // parser: toBlockItem writes them and toNotifyRecord reads them back.
        val snapshot = BlockNotify.CREATOR.parse(posted("com.example.chat", 1, "Ann", "Hello", 1000))!!.apply {
            hasSound = true; isHeadsUp = true; isVibrate = false; isSysApp = true
            priority = 1; channelId = "chat"; summary = "2 new"; flags = 16
        }
        database.blockNotifyDao.insert(snapshot.toBlockItem())
        val back = database.blockNotifyDao.getAfter(0, 10).first().toNotifyRecord()
        assertTrue(back.hasSound && back.isHeadsUp && !back.isVibrate && back.isSysApp)
        // Priority 1 and flags 16 must survive the round trip unchanged.
        assertEquals(listOf(1, 16), listOf(back.priority, back.flags))
        assertEquals("chat" to "2 new", back.channelId to back.summary)
    }
}
