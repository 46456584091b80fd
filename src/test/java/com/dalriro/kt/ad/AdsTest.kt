package com.dalriro.kt.ad

import ads.AdInitializer
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.dalriro.kt.ScreenTesting.app
import com.dalriro.kt.ScreenTesting.freshPrefs
import com.dalriro.kt.ScreenTesting.freshStart
import com.dalriro.kt.ScreenTesting.restorePrefs
import com.dalriro.kt.ScreenTesting.texts
import com.dalriro.kt.ScreenTesting.waitUntil
import com.dalriro.ui.app.AppListActivity
import com.dalriro.ui.settings.SettingsActivity
import com.dalriro.utils.SharePrefUtils
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The ads, as ActivityTracker and the screens join them, for a user past the new-user wait. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {

    @Before
    fun setUp() {
        // Preferences are replaced before the first-install time is backdated; tearDown restores
        // the app's own.
        freshStart()
        // Past new_user_ad_time (24 hours) since the first start.
        freshPrefs().edit().putLong("first_install_time", System.currentTimeMillis() - 25 * 3600_000L).commit()
    }

    @After
    fun tearDown() = restorePrefs()

    /**
     * The list with argument 1, where native ad cards appear.
     */
    private fun appList() = Robolectric.buildActivity(AppListActivity::class.java, AppListActivity.createIntent(app, 1))
        .setup().get().window.decorView

    private fun hasNativeAd(screen: android.view.View) = texts(screen).any { it.startsWith("Placeholder ad") }

    /** Interstitials loaded on an activity's creation, each counting its showings and its failures to show. */
    private fun loadedInterstitials(): IntArray {
        // Creating an activity starts the interstitial load.
        Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        @Suppress("UNCHECKED_CAST")
        val loaded = InsertAdManager::class.java.getDeclaredField("loadedAds").apply { isAccessible = true }
            .get(null) as List<InterstitialAd>
        waitUntil("an interstitial loaded") { loaded.isNotEmpty() }
        // Index 0 counts showings, 1 failures to show; the callbacks fill it after this returns.
        val shown = IntArray(2)
        // Set on every loaded ad, so the counts cover whichever one is shown.
        loaded.forEach { it.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() { shown[0]++ }
            override fun onAdFailedToShowFullScreenContent(error: AdError) { shown[1]++ }
        } }
        return shown
    }

    /**
     * The process goes to the background and comes back, as ProcessLifecycleOwner reports it. Its
     * activity counts live for the whole run, where earlier tests leave activities started, so the
     * events are sent to it here.
     */
    private fun backgroundAndReturn() {
        // The process lifecycle is a LifecycleRegistry, so events can be pushed into it directly.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        // Runs the work the observers posted on the foreground event.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun nativeAdCardIsAttachedInTheAppList() {
        AdInitializer.init()
        // The list is built only once a native ad is ready to be placed.
        waitUntil("native ads preloaded") { AdPreloader.getNativeAdCount() > 0 }
        val screen = appList()
        waitUntil("the ad card in the list") { hasNativeAd(screen) }
    }

    @Test
    fun interstitialIsShownOnceWhenScreensStart() {
        val shown = loadedInterstitials()
        Robolectric.buildActivity(SettingsActivity::class.java).setup()
        // Exactly one showing on the first screen.
        waitUntil("the interstitial shown") { shown[0] == 1 }
        // The next screen, past the wait between interstitials, does not show the used one again.
        SharePrefUtils.getInstance2().lastAppShowInsertAdTime = 0L
        Robolectric.buildActivity(SettingsActivity::class.java).setup()
        ShadowLooper.idleMainLooper()
        // No loaded ad failed to show on the second screen.
        assertEquals(0, shown[1])
    }

    @Test
    fun takenRewardedAdIsNotHandedOutAgain() {
        AdPreloader.loadRewardedAd()
        waitUntil("a rewarded ad preloaded") { AdPreloader.isRewardedReady(false) }
        val ad = AdPreloader.takeRewardedAd()
        // The second take may be null; it only must not be the same ad.
        assertNotSame(ad, AdPreloader.takeRewardedAd())
    }

    @Test
    fun appOpenAdIsShownOnReturnToTheForeground() {
        // A started screen for the app-open ad to show over.
        Robolectric.buildActivity(SettingsActivity::class.java).setup()
        // The first return loads the ad; the next shows it.
        repeat(2) { backgroundAndReturn() }
        // Set when the app-open ad is shown; any time above 0 passes.
        assertTrue(SharePrefUtils.getInstance().lastShowOpenAdTime > 0)
    }

    @Test
    fun noAdsInsideTheNoAdsWindow() {
        // As a rewarded video watched to the end leaves it.
        SharePrefUtils.getInstance().setLastNoAdsTime(System.currentTimeMillis())
        // Native preloading is started, so only the no-ads window can keep the card out.
        AdInitializer.init()
        val shown = loadedInterstitials()
        val screen = appList()
        // The same two returns that show the app-open ad outside the window.
        repeat(2) { backgroundAndReturn() }
        waitUntil("the list shown") { texts(screen).isNotEmpty() }
        assertEquals(0, shown[0])
        assertFalse(hasNativeAd(screen))
        // Still 0 from the fresh preferences: no app-open showing was recorded.
        assertEquals(0L, SharePrefUtils.getInstance().lastShowOpenAdTime)
        // A caller of the app-open ad goes on at once.
        var completed = false
        // completed is checked without running the looper, so onCompleted must be called before
        // showAd returns.
        AppOpenAdManager().showAd(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get(),
            object : AdCompletionListener { override fun onCompleted() { completed = true } })
        assertTrue(completed)
    }
}
