package com.dalriro.kt.floatbox

import com.dalriro.kt.ScreenTesting.block
import com.dalriro.kt.ScreenTesting.clickRow
import com.dalriro.kt.ScreenTesting.findText
import com.dalriro.kt.ScreenTesting.freshStart
import com.dalriro.kt.ScreenTesting.texts
import com.dalriro.kt.ScreenTesting.waitUntil
import com.dalriro.kt.ui.main.NewMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FloatMsgActivityTest {

    /** The floating box lists what was blocked, from the block database through FloatViewModel. */
    @Test
    fun blockedNotificationsAppearInTheFloatList() {
        freshStart()
        block("com.example.chat", 1, "Ann", "Lunch at noon?")
        block("com.example.mail", 2, "Offer", "Half price today")
        val activity = Robolectric.buildActivity(FloatMsgActivity::class.java).setup().get()
        waitUntil("the blocked notifications listed") {
            texts(activity.window.decorView).containsAll(listOf("Ann", "Lunch at noon?", "Offer", "Half price today"))
        }
    }

    /** The list's footer opens the main list of blocked notifications and closes the box. */
    @Test
    fun tappingTheFooterOpensTheBlockedList() {
        freshStart()
        block("com.example.chat", 1, "Ann", "Lunch at noon?")
        val activity = Robolectric.buildActivity(FloatMsgActivity::class.java).setup().get()
        val screen = activity.window.decorView
        waitUntil("the footer shown") { findText(screen, "See all blocked notifications") != null }

        clickRow(screen, "See all blocked notifications")
        assertEquals(NewMainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }
}
