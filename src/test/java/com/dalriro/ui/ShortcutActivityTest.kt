/*
 * Creates ShortcutActivity and checks that, with no user input, it starts MainService with the
 * action action_clean_notify and is already finishing.
 */
package com.dalriro.ui

import com.dalriro.service.MainService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShortcutActivityTest {
    @Test
    fun oneTapClearAsksMainServiceToCleanAndCloses() {
        val activity = Robolectric.buildActivity(ShortcutActivity::class.java).create().get()
        // nextStartedService takes the oldest recorded service start, which must be this clean
        // request.
        val clean = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(MainService::class.java.name, clean.component!!.className)
        assertEquals("action_clean_notify", clean.action)
        assertTrue(activity.isFinishing)
    }
}
