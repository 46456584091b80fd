package com.dalriro.kt.ui.settings

import android.content.Context
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceGroupAdapter
import androidx.preference.PreferenceViewHolder
import androidx.preference.SwitchPreferenceCompat
import com.dalriro.utils.SharePrefUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/** A switch flipped on the settings screen is what the rest of the app reads. */
@RunWith(RobolectricTestRunner::class)
class SettingsPreActivityTest {
    // The store is made once per process, from the first test's application; here it reads this
    // test's application, as in the app, and is given back afterwards.
    private val prefsField = SharePrefUtils::class.java.getDeclaredField("prefs").apply { isAccessible = true }
    private val earlierPrefs = prefsField.get(SharePrefUtils.instance)

    @After
    fun tearDown() = prefsField.set(SharePrefUtils.instance, earlierPrefs)

    private lateinit var controller: ActivityController<SettingsPreActivity>

    private fun openSettings(): SettingsPreFragment {
        val app = RuntimeEnvironment.getApplication()
        prefsField.set(SharePrefUtils.instance, app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE))
        controller = Robolectric.buildActivity(SettingsPreActivity::class.java).setup()
        ShadowLooper.idleMainLooper()
        return controller.get().supportFragmentManager
            .findFragmentByTag(SettingsPreFragment::class.java.simpleName) as SettingsPreFragment
    }

    @Test
    fun flippingBlockSwitchesIsStoredForTheBlocker() {
        val fragment = openSettings()
        val autoBlock = fragment.findPreference<SwitchPreferenceCompat>("setting_auto_block")!!
        assertTrue(autoBlock.isChecked)
        assertTrue(SharePrefUtils.getInstance().isSettingAutoBlock)

        autoBlock.performClick()
        assertFalse(SharePrefUtils.getInstance().isSettingAutoBlock)
        fragment.findPreference<SwitchPreferenceCompat>("auto_block_ongoing_notify")!!.performClick()
        assertTrue(SharePrefUtils.getInstance().isAutoBlockOngoingNotify())
        controller.pause().stop().destroy()
        // Shown as stored when the screen opens again.
        assertTrue(openSettings().findPreference<SwitchPreferenceCompat>("auto_block_ongoing_notify")!!.isChecked)
        controller.pause().stop().destroy()
    }

    @Test
    fun floatBoxSwitchStaysOffWithoutTheOverlayPermission() {
        val floatBox = openSettings().findPreference<SwitchPreferenceCompat>("setting_float_msg_box")!!
        assertTrue(floatBox.isEnabled)
        floatBox.performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(floatBox.isChecked)
        assertFalse(SharePrefUtils.getInstance().isSettingFloatMsgBox)
        controller.pause().stop().destroy()
    }

    // The screen's classes read the test's clock, which stands still: the keys a fast device makes
    // for several windows within one millisecond.
    @Config(instrumentedPackages = ["com.dalriro.kt.ui.settings"])
    @Test
    fun eachTimeWindowsSwitchIsStoredForThatWindow() {
        val settings = openSettings()
        // Windows stored by an older version have no keys.
        SharePrefUtils.getInstance().blockTimes = listOf(BlockTime(60, 120, true), BlockTime(600, 720, false))
        settings.findPreference<Preference>("block_time_set")!!.performClick()
        ShadowLooper.idleMainLooper()
        val fragment = controller.get().supportFragmentManager
            .findFragmentByTag(TimeShareFragment::class.java.simpleName) as TimeShareFragment
        val container = fragment.findPreference<PreferenceCategory>("time_container")!!
        val (on, off) = (0..1).map { container.getPreference(it) as TimeSharePreferences }
        val adapter = fragment.listView.adapter as PreferenceGroupAdapter
        val position = { row: Preference -> (0 until adapter.itemCount).first { adapter.getItem(it) === row } }

        // The list binds the off window into the on window's row view, as when it reuses rows.
        val onRow = fragment.listView.findViewHolderForAdapterPosition(position(on)) as PreferenceViewHolder
        adapter.onBindViewHolder(onRow, position(off))
        off.performClick()
        assertEquals(listOf(true, true), SharePrefUtils.getInstance().blockTimes.map { it.isOpen })
        controller.pause().stop().destroy()
    }
}
