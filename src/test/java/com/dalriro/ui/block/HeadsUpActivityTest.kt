/*
 * Posts a full-screen call notification to a NotificationBlockerService and checks that
 * HeadsUpActivity's window lists the calling package once the post is blocked. com.example.news,
 * blocked through the block helper, must stay out of the list. State is reset with the
 * ScreenTesting helpers freshStart and freshPrefs, and restorePrefs runs after each test.
 */
package com.dalriro.ui.block

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import com.dalriro.kt.ScreenTesting.app
import com.dalriro.kt.ScreenTesting.block
import com.dalriro.kt.ScreenTesting.findText
import com.dalriro.kt.ScreenTesting.freshPrefs
import com.dalriro.kt.ScreenTesting.freshStart
import com.dalriro.kt.ScreenTesting.restorePrefs
import com.dalriro.kt.ScreenTesting.waitUntil
import com.dalriro.kt.db.database.AppDetailDatabase
import com.dalriro.service.NotificationBlockerService
import kotlinx.coroutines.runBlocking
import model.AppDetail
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HeadsUpActivityTest {

    @After
    fun tearDown() = restorePrefs()

    /** An app whose post came as heads-up (a full-screen call) and was blocked is listed; other blocked apps are not. */
    @Test
    fun aBlockedHeadsUpPostListsItsApp() {
        freshStart()
        freshPrefs()
        block("com.example.news", 2, "News", "Not heads-up")
        // Storing com.example.call as a checked app is what lets its post be blocked.
        runBlocking { AppDetailDatabase.getInstance(app).getAppDetailDao().insert(AppDetail("com.example.call", true)) }
        val service = Robolectric.buildService(NotificationBlockerService::class.java).create().get()
        val call = Notification.Builder(app, "calls").setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle("Incoming call")
            .setFullScreenIntent(PendingIntent.getActivity(app, 0, Intent(), PendingIntent.FLAG_IMMUTABLE), true)
            .build()
        val key = shadowOf(service).addActiveNotification("com.example.call", 1, call)
        // Delivered through onNotificationPosted, as the system would deliver it, rather than by
        // calling the listener's addNotify directly.
        service.onNotificationPosted(service.activeNotifications.single { it.key == key })
        // The tray empties once the call has been cancelled as blocked.
        waitUntil("the call blocked") { service.activeNotifications.isEmpty() }

        val screen = Robolectric.buildActivity(HeadsUpActivity::class.java).setup().get().window.decorView
        // The list fills asynchronously, so the wait comes before the check that news is absent.
        waitUntil("the app listed") { findText(screen, "com.example.call") != null }
        assertNull(findText(screen, "com.example.news"))
    }
}
