/*
 * Starts Home, picks the settings entry from its toolbar menu, builds the settings screen from the
 * intent that pick started, then taps the auto-block row and checks that its switch and the stored
 * flag both turn off; tearDown puts prefs back after each test.
 */
package com.dalriro.ui.settings

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import com.dalriro.kt.ScreenTesting.app
import com.dalriro.kt.ScreenTesting.freshPrefs
import com.dalriro.kt.ScreenTesting.freshStart
import com.dalriro.kt.ScreenTesting.restorePrefs
import com.dalriro.kt.ui.home.HomeActivity
import com.dalriro.notifyblocker.R
import com.dalriro.utils.SharePrefUtils
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The older settings screen, opened from Home's menu. */
@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    @After
    fun tearDown() = restorePrefs()

    /** Its auto-block row stores the switch where the blocker reads it. */
    @Test
    fun autoBlockRowIsStoredForTheBlocker() {
        freshStart()
        freshPrefs()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Drops intents queued earlier, so nextStartedActivity below is the one the menu action
        // started.
        shadowOf(app).clearNextStartedActivities()
        home.findViewById<Toolbar>(R.id.m3).menu.performIdentifierAction(R.id.dz, 0)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The flag starts on, so the checks after the click show that the click turned it off, not
        // that it was off already.
        assertTrue(SharePrefUtils.getInstance().isSettingAutoBlock)

        // Clicks the row, not the switch itself, so this also checks that the row drives the
        // switch.
        settings.findViewById<View>(R.id.ih).performClick()
        assertFalse(settings.findViewById<SwitchCompat>(R.id.ii).isChecked)
        assertFalse(SharePrefUtils.getInstance().isSettingAutoBlock)
    }
}
