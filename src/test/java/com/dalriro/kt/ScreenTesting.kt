package com.dalriro.kt

import android.app.Application
import android.app.Notification
import android.content.ComponentName
import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import android.os.Process
import android.service.notification.StatusBarNotification
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.room.MultiInstanceInvalidationService
import app.block.BlockNotify
import app.block.toBlockItem
import com.dalriro.kt.cp.ClipboardHistoryManager
import com.dalriro.kt.db.database.AppDetailDatabase
import com.dalriro.kt.db.database.BlockNotifyDatabase
import com.dalriro.kt.db.database.ClipboardDatabase
import com.dalriro.kt.db.database.NotifyUsageDatabase
import com.dalriro.kt.db.database.TimeUsageDatabase
import com.dalriro.utils.SharePrefUtils
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.dalriro.ui.notify.PermanentNotify

/** What the screen tests share: fresh databases, Room's invalidation binder, waiting, what is on screen. */
object ScreenTesting {
    val app: Application get() = RuntimeEnvironment.getApplication()

    /**
     * Drops the databases, clip listener and permanent notification an earlier test kept, and
     * serves Room's invalidation binder.
     */
    fun freshStart() {
        // Each listed class keeps its single instance in a static field named instance, nulled
        // here so none carries over between tests.
        for (holder in listOf(BlockNotifyDatabase::class.java, AppDetailDatabase::class.java,
                NotifyUsageDatabase::class.java, TimeUsageDatabase::class.java, ClipboardDatabase::class.java,
                ClipboardHistoryManager::class.java, PermanentNotify::class.java)) {
            // Not closed: closing unbinds Room's invalidation service, which Robolectric answers with a null name.
            holder.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        // A night-mode change recreates every activity AppCompat knows; earlier tests' activities
        // are never destroyed, so they are forgotten.
        (androidx.appcompat.app.AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates")
            .apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()
        // FileProvider keeps the folders of the first test's application; each test has its own.
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache")
            .apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Room's multi-instance databases bind this service; Robolectric hands out its binder only
        // once it is registered below.
        val binder = Robolectric.buildService(MultiInstanceInvalidationService::class.java).create().get()
            .onBind(android.content.Intent())
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, MultiInstanceInvalidationService::class.java), binder)
    }

    private val prefsField = SharePrefUtils::class.java.getDeclaredField("prefs").apply { isAccessible = true }
    private var earlierPrefs: Any? = null

    /**
     * SharePrefUtils keeps the preferences of the process's first application: this gives it empty
     * ones, as a new user's start leaves them, until restorePrefs.
     */
    fun freshPrefs(): SharedPreferences = app.getSharedPreferences("fresh", Context.MODE_PRIVATE).also {
        // commit, not apply, so the clear is done before the preferences are handed over.
        it.edit().clear().commit()
        // ?: keeps the first preferences replaced, so two calls before restorePrefs still restore
        // the app's own.
        earlierPrefs = earlierPrefs ?: prefsField.get(SharePrefUtils.instance)
        prefsField.set(SharePrefUtils.instance, it)
        // Runs after the swap, so the first-install record lands in the fresh preferences.
        SharePrefUtils.instance.recordFirstInstall()
    }

    fun restorePrefs() {
        earlierPrefs?.let { prefsField.set(SharePrefUtils.instance, it) }
        // Cleared so a later freshPrefs saves the app's preferences again.
        earlierPrefs = null
    }

    /** Stores a blocked notification as NotifyBlockListener does: parsed from the post, then inserted. */
    fun block(pkg: String, id: Int, title: String, text: String) = runBlocking {
        val notification = Notification.Builder(app, "chat")
            .setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle(title).setContentText(text).build()
        val sbn = StatusBarNotification(pkg, pkg, id, "tag$id", Process.myUid(), 0, notification,
            Process.myUserHandle(), null, System.currentTimeMillis())
        // !! fails the test if the parser rejects the post.
        BlockNotifyDatabase.getInstance(app).getBlockNotifyDao().insert(BlockNotify.CREATOR.parse(sbn)!!.toBlockItem())
    }

    /** Runs the main looper (and lets background work go on) until the condition holds, at most 10 s. */
    fun waitUntil(what: String, condition: () -> Boolean) {
        // 200 rounds of 50 ms on the looper clock give the 10 s; the 20 ms sleeps give background
        // threads real time.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(20)
        }
        // A last check, failing with a message that names what was awaited.
        assertTrue("timed out waiting for $what", condition())
    }

    /** The texts of the shown text views under the view. */
    fun texts(view: View): List<String> = when {
        // isShown is false when the view or any parent is hidden, so hidden subtrees add nothing.
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The shown text view with exactly this text, if any. */
    fun findText(view: View, text: String): TextView? = when {
        !view.isShown -> null
        // The whole text must match, not a part of it.
        view is TextView -> view.takeIf { it.text.toString() == text }
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    /** The first view of the class under the view. */
    fun <T : View> firstOf(view: View, type: Class<T>): T? = when {
        // Unlike texts and findText, hidden views count here.
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { firstOf(view.getChildAt(it), type) }
        else -> null
    }

    /** Clicks the list row that shows the text, as a user tapping it does. */
    fun clickRow(view: View, text: String) {
        var row: View = findText(view, text) ?: error("no row shows $text")
        // Climbs to the RecyclerView's direct child, the row; a text outside any RecyclerView
        // fails with a cast error at the top of the tree.
        while ((row.parent as View) !is androidx.recyclerview.widget.RecyclerView) row = row.parent as View
        // performClick is true only when a click listener is set, so an unclickable row fails
        // here.
        assertTrue(row.performClick())
    }
}
