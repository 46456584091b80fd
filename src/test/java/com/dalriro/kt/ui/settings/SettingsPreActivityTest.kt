package com.dalriro.kt.ui.settings

import android.content.Context
import androidx.preference.SwitchPreferenceCompat
import com.dalriro.utils.SharePrefUtils
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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

    @Test
    fun flippingAutoBlockIsStoredForTheBlocker() {
        val app = RuntimeEnvironment.getApplication()
        prefsField.set(SharePrefUtils.instance, app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE))
        val controller = Robolectric.buildActivity(SettingsPreActivity::class.java).setup()
        ShadowLooper.idleMainLooper()
        val fragment = controller.get().supportFragmentManager
            .findFragmentByTag(SettingsPreFragment::class.java.simpleName) as SettingsPreFragment
        val autoBlock = fragment.findPreference<SwitchPreferenceCompat>("setting_auto_block")!!
        assertTrue(autoBlock.isChecked)
        assertTrue(SharePrefUtils.getInstance().isSettingAutoBlock)

        autoBlock.performClick()
        assertFalse(SharePrefUtils.getInstance().isSettingAutoBlock)
        controller.pause().stop().destroy()
    }
}
