/*
 * Checks DarkModeActivity's options: choosing dark stores ThemeMode.Dark and sets night mode on,
 * and choosing the schedule picks night or day depending on the current local time. The fields
 * record the default night mode, the stored theme mode and the default time zone when the test
 * instance is created, and tearDown puts all three back.
 */
package com.dalriro.kt.ui.dark

import androidx.appcompat.app.AppCompatDelegate
import com.dalriro.kt.ScreenTesting.freshStart
import com.dalriro.utils.SharePrefUtils
import com.dalriro.utils.ThemeMode
import java.util.SimpleTimeZone
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DarkModeActivityTest {
    /**
     * JUnit creates a new instance for each test, so these values are read again before every
     * test.
     */
    private val nightMode = AppCompatDelegate.getDefaultNightMode()
    private val themeMode = SharePrefUtils.getInstance().themeMode
    private val timeZone = TimeZone.getDefault()

    @After
    fun tearDown() {
        AppCompatDelegate.setDefaultNightMode(nightMode)
        SharePrefUtils.getInstance().themeMode = themeMode
        TimeZone.setDefault(timeZone)
    }

    @Test
    fun choosingDarkStoresTheModeAndTurnsNightOn() {
        freshStart()
        val controller = Robolectric.buildActivity(DarkModeActivity::class.java).setup()
        controller.get().getBinding().secondOption.performClick()
        assertEquals(ThemeMode.Dark, SharePrefUtils.getInstance().themeMode)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // Runs work posted on the main looper before the activity is torn down.
        ShadowLooper.idleMainLooper()
        controller.pause().stop().destroy()
    }

    @Test
    fun theDefaultScheduleIsDarkWithinItAndLightOutside() {
        freshStart()
        // 21 * 60 is minute 1260 (21:00) and 12 * 60 is minute 720 (noon).
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, nightModeChosenAt(21 * 60))
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, nightModeChosenAt(12 * 60))
    }

    // Chooses the schedule where it is now the given minute of the day.
    private fun nightModeChosenAt(minuteOfDay: Int): Int {
        // Offset from UTC so that local time becomes minuteOfDay, kept in -720..719. For example,
        // at 600 (10:00 UTC) with target 1260: floorMod(1260 - 600 + 720, 1440) - 720 = 660, so
        // +11 h gives 21:00.
        val offsetMinutes = Math.floorMod(minuteOfDay - (System.currentTimeMillis() / 60000 % 1440).toInt() + 720, 1440) - 720
        TimeZone.setDefault(SimpleTimeZone(offsetMinutes * 60000, "schedule"))
        // Each call starts from ThemeMode.SYSTEM, so the previous call's choice does not carry
        // into this one.
        SharePrefUtils.getInstance().themeMode = ThemeMode.SYSTEM
        val controller = Robolectric.buildActivity(DarkModeActivity::class.java).setup()
        controller.get().getBinding().thirdOption.performClick()
        // Runs the posted work from choosing the schedule before the activity is destroyed and the
        // mode is read.
        ShadowLooper.idleMainLooper()
        controller.pause().stop().destroy()
        return AppCompatDelegate.getDefaultNightMode()
    }
}
