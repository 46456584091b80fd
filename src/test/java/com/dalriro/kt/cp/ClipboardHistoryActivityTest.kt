/*
 * Drives the clipboard history screen under Robolectric. Each test first calls freshStart to drop
 * kept singletons, then puts a text on the system clipboard and builds ClipboardHistoryActivity.
 * It then polls the rendered text views with waitUntil until the text is listed. From there one
 * test presses the clean button, one recreates the activity through its controller, and one forces
 * SDK_INT to 29 around a tap on a row's more button before counting rows in the clipboard
 * database. Each wait runs the main looper in steps and sleeps between them, so background loading
 * and database writes can finish between checks.
 */
package com.dalriro.kt.cp

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Build
import android.view.View
import android.widget.Button
import com.dalriro.kt.ScreenTesting.app
import com.dalriro.kt.ScreenTesting.freshStart
import com.dalriro.kt.ScreenTesting.texts
import com.dalriro.kt.ScreenTesting.waitUntil
import com.dalriro.kt.db.database.ClipboardDatabase
import com.dalriro.notifyblocker.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class ClipboardHistoryActivityTest {

    /** A copied text is listed on the clipboard screen; clean empties the clipboard. */
    @Test
    fun copiedTextIsListedAndCleanRemovesIt() {
        // freshStart comes first so the clipboard database and ClipboardHistoryManager instances
        // left by an earlier test are dropped before this screen opens.
        freshStart()
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        // The clip is set before the activity is built, so it is already on the clipboard when the
        // screen starts.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "meet at 5 pm"))
        val activity = Robolectric.buildActivity(ClipboardHistoryActivity::class.java).setup().get()
        val screen = activity.window.decorView
        waitUntil("the copied text listed") { texts(screen).contains("meet at 5 pm") }

        val clean = activity.findViewById<Button>(R.id.c6)
        clean.performClick()
        // The clipboard is read only after the click has disabled the button. orEmpty makes a
        // missing clip, item or text count as empty as well.
        waitUntil("the clean button disabled") { !clean.isEnabled }
        assertEquals("", clipboard.primaryClip?.getItemAt(0)?.text?.toString().orEmpty())
    }

    /** A recreated screen lists the history again from the kept view model. */
    @Test
    fun aRecreatedScreenListsTheHistoryAgain() {
        freshStart()
        app.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("", "pick up keys"))
        val controller = Robolectric.buildActivity(ClipboardHistoryActivity::class.java).setup()
        waitUntil("the copied text listed") { texts(controller.get().window.decorView).contains("pick up keys") }
        // recreate destroys and rebuilds the activity, so the next wait reads the new activity's
        // window through controller.get() rather than the old one.
        controller.recreate()
        waitUntil("the copied text listed again") { texts(controller.get().window.decorView).contains("pick up keys") }
    }

    /** Below Android 11 a text copied again from the list is stored once. */
    @Test
    fun belowAndroid11ACopiedTextIsStoredOnce() {
        freshStart()
        app.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("", "call mum"))
        val activity = Robolectric.buildActivity(ClipboardHistoryActivity::class.java).setup().get()
        waitUntil("the copied text listed") { texts(activity.window.decorView).contains("call mum") }
        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is changed only around the click, and try/finally puts the real value back even
        // if the click throws, so later code and tests see the normal level.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 29)
        try {
            // findViewById returns the first view with this id, so this taps the more button of
            // the first row found in the hierarchy.
            activity.findViewById<View>(R.id.rv_item_right_more).performClick()
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
        val dao = ClipboardDatabase.getInstance(app).getClipboardDao()
        // dao.count is a suspending call, so runBlocking wraps it inside the polled condition.
        waitUntil("the copy stored") { runBlocking { dao.count() } > 0 }
        Thread.sleep(300) // a second listener would store it again by now
        // Exactly one row must remain: a second write of the same text would raise the count to 2.
        assertEquals(1, runBlocking { dao.count() })
    }
}
