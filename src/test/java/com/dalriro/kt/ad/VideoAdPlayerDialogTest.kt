package com.dalriro.kt.ad

import androidx.appcompat.app.AppCompatActivity
import com.dalriro.kt.ScreenTesting.freshStart
import com.dalriro.kt.ScreenTesting.waitUntil
import com.dalriro.notificationblocker.DebugFlags
import com.dalriro.utils.SharePrefUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VideoAdPlayerDialogTest {

    /** The preferences are kept for the process: later tests start outside the no-ads window. */
    @After
    fun tearDown() = SharePrefUtils.getInstance().setLastNoAdsTime(0L)

    /** A rewarded video watched to the end (the ad stand-in reports the reward) opens the no-ads window. */
    @Test
    fun watchedRewardedVideoGrantsTheNoAdsWindow() {
        // The preferences outlive the test, so tearDown resets the no-ads time for later tests.
        freshStart()
        // The window starts closed, so the wait below sees only this test's reward.
        assertEquals(0L, SharePrefUtils.getInstance().getLastNoAdsTime())
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        VideoAdPlayerDialog.show(activity)
        // The reward writes the current time, so any value above 0 shows it was granted.
        waitUntil("the reward granted") { SharePrefUtils.getInstance().getLastNoAdsTime() > 0L }
        waitUntil("the dialog closed") { activity.supportFragmentManager.findFragmentByTag("VideoAdPlayerDialog") == null }
        // Checked only when DebugFlags.isDebug is false.
        if (!DebugFlags.isDebug) assertTrue(AdManager.isInNoAdWindow())
    }
}
