/*
 * Tests the hidden-notifications screen. In the first test, an ongoing notification goes through
 * NotifyBlockListener with auto-blocking of ongoing notifications on, and HideDetailActivity must
 * then list it. In the second, an active ongoing notification is listed, tapped and hidden for a
 * time picked in the dialog, and HideNotifyHelper must then record it. Both tests attach a
 * Robolectric NotificationBlockerService to the process-wide listener. tearDown removes the
 * setting and detaches the service.
 */
package com.dalriro.kt.ui.hide

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.SharedPreferences
import android.view.View
import android.widget.Spinner
import com.dalriro.kt.ScreenTesting.app
import com.dalriro.kt.ScreenTesting.clickRow
import com.dalriro.kt.ScreenTesting.freshStart
import com.dalriro.kt.ScreenTesting.texts
import com.dalriro.kt.ScreenTesting.waitUntil
import com.dalriro.notifyblocker.R
import com.dalriro.service.NotificationBlockerService
import com.dalriro.service.NotifyBlockListener
import com.dalriro.utils.SharePrefUtils
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class HideDetailActivityTest {

    // The setting's switch is on the settings screen; here its key is written as SharePrefUtils reads it. The
    // preferences are kept for the process, so the setting is put back afterwards,
    // and the process-wide listener lets go of this test's service.
    private val prefs = SharePrefUtils::class.java.getDeclaredField("prefs").apply { isAccessible = true }
        .get(SharePrefUtils.instance) as SharedPreferences

    @After
    fun tearDown() {
        // commit() writes synchronously, so the key is gone before the next test starts.
        prefs.edit().remove("auto_block_ongoing_notify").commit()
        NotifyBlockListener.getInstance().setBlockerService(null)
    }

    /** An ongoing notification the listener hides (that setting on) is shown on the hidden-notifications screen. */
    @Test
    fun whatTheListenerHidesIsShown() {
        freshStart()
        // The service is built but never created; the listener only needs it for its active
        // notifications.
        val service = Robolectric.buildService(NotificationBlockerService::class.java).get()
        val listener = NotifyBlockListener.getInstance()
        listener.setBlockerService(service)
        // The setting is committed before the notification is added, so the listener reads it as
        // on.
        prefs.edit().putBoolean("auto_block_ongoing_notify", true).commit()
        // The notification below is posted on the media channel, so that channel is created first.
        app.getSystemService(NotificationManager::class.java)
            .createNotificationChannel(NotificationChannel("media", "media", NotificationManager.IMPORTANCE_DEFAULT))
        val notification = Notification.Builder(app, "media").setSmallIcon(android.R.drawable.ic_media_play)
            .setContentTitle("Now playing").setContentText("Radio 4").setOngoing(true).build()
        // The returned key picks out this post from activeNotifications to hand to addNotify.
        val key = shadowOf(service).addActiveNotification("com.example.radio", 21, notification)
        listener.addNotify(service.activeNotifications.first { it.key == key })
        // Hiding is asynchronous, so the wait ends once id 21 appears among HideNotifyHelper's
        // notifies.
        waitUntil("the notification hidden") { HideNotifyHelper.instance.getNotifies().any { it.notifyId == 21 } }

        val activity = Robolectric.buildActivity(HideDetailActivity::class.java).setup().get()
        waitUntil("the hidden notification listed") {
            texts(activity.window.decorView).containsAll(listOf("Now playing", "Radio 4"))
        }
    }

    /** A listed ongoing notification is hidden for the time chosen in the dialog. */
    @Test
    fun aListedNotificationIsHiddenForTheChosenTime() {
        freshStart()
        val service = Robolectric.buildService(NotificationBlockerService::class.java).get()
        NotifyBlockListener.getInstance().setBlockerService(service)
        val notification = Notification.Builder(app, "media").setSmallIcon(android.R.drawable.ic_media_play)
            .setContentTitle("Podcast").setContentText("Episode 12").setOngoing(true).build()
        // The notification is only placed among the service's active notifications and is never
        // passed to the listener, yet the screen below lists it.
        shadowOf(service).addActiveNotification("com.example.podcast", 22, notification)
        val activity = Robolectric.buildActivity(HideDetailActivity::class.java).setup().get()
        waitUntil("the notification listed") { texts(activity.window.decorView).contains("Podcast") }

        clickRow(activity.window.decorView, "Podcast")
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<Spinner>(R.id.ol).setSelection(2) // 3 hours
        // Lets the spinner deliver its new selection before OK is clicked.
        ShadowLooper.idleMainLooper()
        dialog.findViewById<View>(R.id.ok).performClick()
        // Checked right after OK with no wait, so the record must already be stored when the click
        // returns.
        assertTrue(HideNotifyHelper.instance.getNotifies().any { it.notifyId == 22 })
    }
}
