package com.dalriro.kt.floatbox

import com.dalriro.kt.ScreenTesting.block
import com.dalriro.kt.ScreenTesting.freshStart
import com.dalriro.kt.ScreenTesting.texts
import com.dalriro.kt.ScreenTesting.waitUntil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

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
}
