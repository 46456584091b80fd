package com.dalriro.kt.cp

import android.content.ClipData
import android.content.ClipboardManager
import android.widget.Button
import com.dalriro.kt.ScreenTesting.app
import com.dalriro.kt.ScreenTesting.freshStart
import com.dalriro.kt.ScreenTesting.texts
import com.dalriro.kt.ScreenTesting.waitUntil
import com.dalriro.notifyblocker.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ClipboardHistoryActivityTest {

    /** A copied text is listed on the clipboard screen; clean empties the clipboard. */
    @Test
    fun copiedTextIsListedAndCleanRemovesIt() {
        freshStart()
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        clipboard.setPrimaryClip(ClipData.newPlainText("", "meet at 5 pm"))
        val activity = Robolectric.buildActivity(ClipboardHistoryActivity::class.java).setup().get()
        val screen = activity.window.decorView
        waitUntil("the copied text listed") { texts(screen).contains("meet at 5 pm") }

        val clean = activity.findViewById<Button>(R.id.c6)
        clean.performClick()
        waitUntil("the clean button disabled") { !clean.isEnabled }
        assertEquals("", clipboard.primaryClip?.getItemAt(0)?.text?.toString().orEmpty())
    }
}
